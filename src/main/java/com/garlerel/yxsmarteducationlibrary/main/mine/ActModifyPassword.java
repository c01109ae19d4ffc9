/*
 * Screen where the user changes their password by typing the old one and the new one twice.
 * Tapping the submit button checks the fields in order and, if all checks pass, sends the change
 * request. While the request runs, isSubmit makes the three fields ignore touches and the progress
 * bar is shown. Success shows a toast and calls CommonUtils.logoutSet; failure shows the error
 * message under the fields.
 */
package com.garlerel.yxsmarteducationlibrary.main.mine;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class ActModifyPassword extends BaseActYx {
	
	private EditText oldPasswordEtxt;//旧密码
	private EditText newPasswordEtxt;//新密码
	private EditText comNewPasswordEtxt;//新密码2次确认
	private TextView errorTxt;//错误提示
	private TextView submitTv;//提交按钮
	private ProgressBar progressBar;

	/**
	 * True from the moment a request is sent until it errors or completes; the touch listeners
	 * read it to lock input.
	 */
	private boolean isSubmit = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_layout);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private void initView(){
		initTitle();
		oldPasswordEtxt = (EditText) findViewById(R.id.old_passwd_etxt);
		newPasswordEtxt = (EditText) findViewById(R.id.new_passwd_etxt);
		comNewPasswordEtxt = (EditText) findViewById(R.id.renew_passwd_etxt);
		errorTxt = (TextView) findViewById(R.id.error_txt);
		submitTv = (TextView) findViewById(R.id.modify_tv);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);

		submitTv.setOnClickListener(click);
		oldPasswordEtxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Hides an earlier error once this field has any text; the other two fields do the
				// same.
				if(oldPasswordEtxt.getText().toString().length() > 0){
					errorTxt.setVisibility(View.INVISIBLE);
				}
			}
		});
		newPasswordEtxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(newPasswordEtxt.getText().toString().length() > 0){
					errorTxt.setVisibility(View.INVISIBLE);
				}
			}
		});
		comNewPasswordEtxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(comNewPasswordEtxt.getText().toString().length() > 0){
					errorTxt.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Returning true consumes the touch, so the field does not receive it while a request is
		// running.
		oldPasswordEtxt.setOnTouchListener((v, event)->{
				if(isSubmit){
					return true;
				}
				return false;
			}
		);

		newPasswordEtxt.setOnTouchListener((v, event)->{
				if(isSubmit){
					return true;
				}
				return false;
			}
		);

		comNewPasswordEtxt.setOnTouchListener((v, event)->{
				if(isSubmit){
					return true;
				}
				return false;
			}
		);
	}
	
	/**
	 * Resets the screen to its idle state: no progress bar, no error shown, and input unlocked.
	 */
	private void initData(){
		progressBar.setVisibility(View.GONE);
		errorTxt.setVisibility(View.INVISIBLE);
		submitTv.setText(R.string.submit);
		isSubmit = false;
	}
	
	private void initTitle(){
		CommonTitleView titleView = (CommonTitleView) findViewById(R.id.common_title_view);
		titleView.setTiteText(R.string.mine_modify_passwd);
		titleView.setLfetRight(true, false);
		titleView.setTitleLeftBg(R.drawable.icon_left_arrow);
		titleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
			
			@Override
			public void onRightClick() {
			}
			
			@Override
			public void onLeftClick() {
				ActModifyPassword.this.finish();
			}
			
			@Override
			public void onCenterClick() {
				
			}
		});
	}
	
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.modify_tv){//点击修改按钮
				// Checks run in order: old, new, then confirmation, and only the first failure is
				// shown. The emptiness checks trim spaces, so a field holding only spaces counts
				// as empty.
				if(oldPasswordEtxt.getText().toString().trim().length() > 0){
					if(newPasswordEtxt.getText().toString().trim().length() > 0){
						if(comNewPasswordEtxt.getText().toString().trim().length() > 0){
							// The match compares the untrimmed text, so "abc" and "abc " differ
							// and show the mismatch message.
							if(newPasswordEtxt.getText().toString().equals(comNewPasswordEtxt.getText().toString())){//两次新密码输入一致
								modify();//修改密码
							}else{
								errorTxt.setVisibility(View.VISIBLE);
								errorTxt.setText(R.string.two_input_unaccord);
							}
						}else{
							errorTxt.setVisibility(View.VISIBLE);
							errorTxt.setText(R.string.comfirm_new_passwd_not_null);
						}
					}else{
						errorTxt.setVisibility(View.VISIBLE);
						errorTxt.setText(R.string.new_passwd_not_null);
					}
				}else{
					errorTxt.setVisibility(View.VISIBLE);
					errorTxt.setText(R.string.old_password_not_null);
				}
			}
		}
	};
	
	/**
	 * 执行修改密码
	 */
	private void modify(){
		progressBar.setVisibility(View.VISIBLE);
		isSubmit = true;
		// The new password is passed first and the old one second. The subscription is handed to
		// addDisposable from the base class.
		RequestHttp.changePassword(newPasswordEtxt.getText().toString(), oldPasswordEtxt.getText().toString())
				.compose(RxUtils.io2main())
				.subscribe(new Observer<YxResponse<List<Object>>>() {
					@Override
					public void onSubscribe(Disposable d) {
						addDisposable(d);
					}

					@Override
					public void onNext(YxResponse<List<Object>> listYxResponse) {
						ToastUtil.showShort(getApplicationContext(), getString(R.string.mine_modify_passwd_success), R.drawable.icon_toast_success);
						intentToLogin();
					}

					@Override
					public void onError(Throwable e) {
						// The error's message is shown as it is, and input is unlocked so the user
						// can try again.
						errorTxt.setVisibility(View.VISIBLE);
						errorTxt.setText(e.getMessage());
						progressBar.setVisibility(View.GONE);
						isSubmit = false;
					}

					@Override
					public void onComplete() {
						progressBar.setVisibility(View.GONE);
						isSubmit = false;
					}
				});
	}

	/**
	 * 跳转登录页面
	 */
	public void intentToLogin(){
		// Runs only from onNext, once the request succeeds; everything that follows is done in
		// CommonUtils.logoutSet.
		CommonUtils.logoutSet();
	}
}
