/*
 * Lets a user change their password with an SMS verification code. The click listener checks the
 * new password, its confirmation and the code, then calls modify(), which sends the new password
 * and code to the server and calls CommonUtils.logoutSet() on success. The code button calls
 * getCode() to request the SMS; on success it starts a 60-second TimeCount that shows the
 * remaining seconds on that button and re-enables it at the end. While a change request runs,
 * isSubmit makes the three password fields swallow touches. Both requests register their
 * Disposable through addDisposable(), and onDestroy() cancels any running countdown.
 */
package com.garlerel.yxsmarteducationlibrary.main.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.BaseActYx;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.baseprojectframelibrary.view.CommonTitleView;
import com.garlerel.h5frame.util.StringUtils;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestHttp;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 *  修改密码
 */
public class ActModifyPasswordNew extends BaseActYx {

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText comNewPasswordEdit;
    private EditText code;
    private TextView errorTxt;
    private TextView submitTv;
    private TextView codeTv;
    private ProgressBar progressBar;
    /**
     * Set to true at the start of modify() and back to false when the request errors or completes;
     * while it is true the touch listeners consume touches so the fields can't be edited
     * mid-request.
     */
    private boolean isSubmit = false;

    /**
     * Holds the running countdown; it is null when none has started or after onDestroy(), and
     * startTimeCount() replaces it.
     */
    private TimeCount timeCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_layout_new);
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
        // Cancelling stops later onTick/onFinish callbacks from writing to codeTv after the
        // activity is destroyed.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        super.onDestroy();
    }

    private void initView() {
        initTitle();
        oldPasswordEdit = (EditText) findViewById(R.id.old_passwd_etxt);
        newPasswordEdit = (EditText) findViewById(R.id.new_passwd_etxt);
        comNewPasswordEdit = (EditText) findViewById(R.id.renew_passwd_etxt);
        code =  (EditText) findViewById(R.id.verification_code_etxt);
        errorTxt = (TextView) findViewById(R.id.error_txt);
        submitTv = (TextView) findViewById(R.id.modify_tv);
        codeTv = (TextView) findViewById(R.id.code_tv);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        submitTv.setOnClickListener(click);
        codeTv.setOnClickListener(click);
        // Each of the three watchers hides the error once its field has text, so a validation
        // message clears as soon as the user starts typing again.
        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (oldPasswordEdit.getText().toString().length() > 0) {
                    errorTxt.setVisibility(View.INVISIBLE);
                }
            }
        });
        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (newPasswordEdit.getText().toString().length() > 0) {
                    errorTxt.setVisibility(View.INVISIBLE);
                }
            }
        });
        comNewPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (comNewPasswordEdit.getText().toString().length() > 0) {
                    errorTxt.setVisibility(View.INVISIBLE);
                }
            }
        });


        oldPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the field gets no focus or caret while a
                // submit is running; false lets normal touch handling go on.
                if (isSubmit) {
                    return true;
                }
                return false;
            }
        });
        newPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSubmit) {
                    return true;
                }
                return false;
            }
        });
        comNewPasswordEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isSubmit) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Puts the screen in its idle state: spinner gone, error hidden but still taking up its space
     * (INVISIBLE), submit label reset, fields unlocked.
     */
    private void initData() {
        progressBar.setVisibility(View.GONE);
        errorTxt.setVisibility(View.INVISIBLE);
        submitTv.setText(R.string.submit);
        isSubmit = false;
    }

    private void initTitle() {
        CommonTitleView titleView = (CommonTitleView) findViewById(R.id.common_title_view);
        titleView.setTiteText(R.string.mine_modify_passwd);
        titleView.setLfetRight(true, false);
        titleView.setTitleLeftBg(R.drawable.icon_left_arrow);
        titleView.setOnTitleButtonClickListener(new CommonTitleView.OnTitleClickListener() {
            @Override
            public void onLeftClick() {
                finish();
            }

            @Override
            public void onCenterClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
    }

    /**
     * 开始倒数计时
     */
    protected void startTimeCount() {
        // The old timer is cancelled first so two timers never write to codeTv at the same time.
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // Runs for 60000 ms with a tick every 1000 ms, so the label counts down from about "59s".
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    /**
     * 倒计时方法
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates; for example, 58400 ms left shows "58s".
            codeTv.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // After a successful send, this is the only place the code button becomes clickable
            // again.
            codeTv.setEnabled(true);
            codeTv.setText("获取验证码");
        }
    }


    /**
     * 获取短信验证码
     */
    private void getCode() {
        // Disabling the button before the request blocks duplicate SMS requests while one is in
        // flight.
        progressBar.setVisibility(View.VISIBLE);
        codeTv.setEnabled(false);
        // The request runs on the io scheduler and the callbacks on the main thread, because they
        // update views.
        RequestHttp.changePasswordSms()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YxResponse<List<Object>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<Object>> response) {
                        // The button stays disabled until TimeCount.onFinish(); the spinner is
                        // hidden in onComplete().
                        startTimeCount();
                        codeTv.setEnabled(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the message is toasted and the button is re-enabled, so the
                        // user can retry at once without waiting for a countdown.
                        ToastUtil.showShort(ActModifyPasswordNew.this, e.getMessage());
                        progressBar.setVisibility(View.GONE);
                        codeTv.setEnabled(true);
                    }

                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }


    /**
     * 修改密码
     */
    private void modify() {
        progressBar.setVisibility(View.VISIBLE);
        // Set before the request starts so the fields lock straight away.
        isSubmit = true;
        // Only the new password text and the code are sent; RxUtils.io2main() is applied to the
        // observable before subscribing.
        RequestHttp.changePasswordNew(newPasswordEdit.getText().toString(),code.getText().toString()).compose(RxUtils.io2main()).subscribe(
                new Observer<YxResponse<List<Object>>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        addDisposable(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<Object>> response) {
                        ToastUtil.showShort(getApplicationContext(),
                                getString(R.string.mine_modify_passwd_success), R.drawable.icon_toast_success);
                        // The success toast uses the application context, so it can outlive this
                        // activity once intentToLogin() runs.
                        intentToLogin();

                    }

                    @Override
                    public void onError(Throwable t) {
                        // Shows the failure message inline and clears isSubmit so the fields can
                        // be edited and the form sent again.
                        errorTxt.setVisibility(View.VISIBLE);
                        errorTxt.setText(t.getMessage());
                        progressBar.setVisibility(View.GONE);
                        isSubmit = false;
                    }

                    @Override
                    public void onComplete() {
                        progressBar.setVisibility(View.GONE);
                        isSubmit = false;
                    }
                }
        );

    }

    public void intentToLogin() {
        CommonUtils.logoutSet();
    }

    /**
     * A single listener for both the submit and code buttons, dispatching on the view id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.modify_tv) {
                // The checks run in order and stop at the first failure, so only one message is
                // shown; because of trim(), a value such as "   " counts as empty.
                if (newPasswordEdit.getText().toString().trim().length()
                        <= 0) {
                    errorTxt.setVisibility(View.VISIBLE);
                    errorTxt.setText(R.string.new_passwd_not_null);
                    return;
                }
                if (comNewPasswordEdit.getText().toString().trim().length()
                        <= 0) {
                    errorTxt.setVisibility(View.VISIBLE);
                    errorTxt.setText(R.string.comfirm_new_passwd_not_null);
                    return;
                }
                // Uses StringUtils.isBlank rather than a length check, so a whitespace-only code
                // is rejected too.
                if(StringUtils.isBlank(code.getText().toString())){
                    errorTxt.setVisibility(View.VISIBLE);
                    errorTxt.setText("验证码不能为空");
                    return;
                }

                // The comparison uses the untrimmed text, so "abc " and "abc" differ and fail
                // here; the untrimmed new password is what modify() sends.
                if (!comNewPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())) {
                    errorTxt.setVisibility(View.VISIBLE);
                    errorTxt.setText(R.string.two_input_unaccord);
                    return;
                }

                modify();
            }  else if(v.getId() == R.id.code_tv){
                getCode();
            }
        }
    };
}
