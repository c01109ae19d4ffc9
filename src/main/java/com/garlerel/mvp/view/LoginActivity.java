/*
 * Drives the login screen as the view half of a presenter pair. initDataAndView binds the widgets,
 * attaches the listeners, starts in SMS mode, selects the environment radio button and may show
 * the privacy dialog. Clicks, touches and environment changes go to LoginPresenter. The presenter
 * reads the account, password and code back through the getters and updates hints, countdown text,
 * the progress bar and clickability through the setters. Navigation methods open the set-password,
 * bind-child, select-child, no-child-tip and main screens, and onActivityResult sends the results
 * of the first two back to the presenter or closes this screen.
 */
package com.garlerel.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlerel.application.AppConfig;
import com.jaeger.library.StatusBarUtil;
import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxOaApplication;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.env.EnvEnum;
import com.garlerel.env.EnvUtils;
import com.garlerel.mvp.contract.LoginContract;
import com.garlerel.mvp.presenter.LoginPresenter;
import com.garlerel.mvpbase.BaseMvpAct;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.noChildTip.view.ActNoChildTip;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.view.ActSelectChild;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudListGlobalBean;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudResultBean;
import com.garlerel.yxsmarteducationlibrary.launch.newlogin.ChannelClickListener;
import com.garlerel.yxsmarteducationlibrary.launch.newlogin.ChannelDialogFragment;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseMvpAct<LoginPresenter> implements LoginContract.View, View.OnClickListener {
    /**
     * Tag under which showChannelDialog adds each channel dialog to the fragment manager.
     */
    private static final String BLANK_FRAGMENT_TAG = "FRAGMENT_TAG";
    /**
     * updateView tests only for LOGIN_TYPE_PASSWORD, so this value and any other value other than
     * 1 select SMS mode.
     */
    public static final int LOGIN_TYPE_SMS = 0;
    public static final int LOGIN_TYPE_PASSWORD = 1;
    private TextView mLoginIcon;
    private EditText mAccount;
    private EditText mPwd;
    private EditText mSms;
    private TextView mHintText;
    private TextView mCodeTv;
    private TextView mLogin;
    private TextView mRegister;
    private TextView mForgetPwd;
    private ProgressBar mProgressBar;
    private TextView mLoginTypeTv;
    private LinearLayout mSmsLay;
    private LinearLayout mPwdLay;
    private TextView mMessageHint;
    private RadioGroup mRgEnv;
    private View mPrivacy;
    private ChannelDialogFragment channelDialogFragment;
    /**
     * Request code for the set-password screen. onActivityResult's parameter has the same name, so
     * the code there uses this.requestCode to reach the field.
     */
    private final int requestCode = 100;
    /**
     * Created lazily and shared by the startup prompt and the privacy link, so both show one
     * instance with the same callbacks.
     */
    private PrivacyPolicyFragment privacyPolicyFragment;


    @Override
    protected int getLayout() {
        return R.layout.activity_act_login;
    }

    @Override
    protected void initDataAndView() {
        // On API 23 and above the status bar is coloured white with dark icons. setTransparent
        // then runs on every version, after that colouring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//白色状态栏
            StatusBarUtil.setColor(this, getColor(R.color.color_ffffff));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        StatusBarUtil.setTransparent(this);
        mLoginIcon = (TextView) findViewById(R.id.login_icon);
        mAccount = (EditText) findViewById(R.id.account);
        mPwd = (EditText) findViewById(R.id.et_login_pwd);
        mSms = (EditText) findViewById(R.id.et_login_sms);
        mHintText = (TextView) findViewById(R.id.tv_login_hint);
        mCodeTv = (TextView) findViewById(R.id.code_tv);
        mLogin = (TextView) findViewById(R.id.login);
        mRegister = (TextView) findViewById(R.id.btn_login_register);
        mForgetPwd = (TextView) findViewById(R.id.tv_login_forget_pwd);
        // The progress bar id comes from a different package's R class than the other views.
        mProgressBar = (ProgressBar) findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        mLoginTypeTv = (TextView) findViewById(R.id.login_type);
        mSmsLay = (LinearLayout) findViewById(R.id.sms_lay);
        mPwdLay = (LinearLayout) findViewById(R.id.pwd_lay);
        mMessageHint = (TextView) findViewById(R.id.message_hint);
        mRgEnv= (RadioGroup)findViewById(R.id.rg_env);
        mPrivacy= findViewById(R.id.tv_login_privacy);

        // The listeners must be attached before the switch below. The radio-group listener is then
        // live, so mRgEnv.check fires onCheckedChanged, and so reaches the presenter, whenever it
        // changes the checked button.
        initListener();
        // Every launch starts in SMS-code mode. The presenter's changeLoginType can switch it
        // later.
        updateView(LOGIN_TYPE_SMS);

        mLoginIcon.setText(EnvUtils.INSTANCE.getEnvName());
        // UNKNOWN falls through to the release button, so an unrecognised environment is shown as
        // release.
        switch (EnvUtils.INSTANCE.getCurrEnv()){
            case UNKNOWN:
            case ENV_RELEASE:
                mRgEnv.check(R.id.rb_release);
                break;
            case ENV_TEST:
                mRgEnv.check(R.id.rb_test);
                break;
            case ENV_PRE:
                mRgEnv.check(R.id.rb_pre);
                break;
        }

        //弹出隐私政策
        if (!SharePreferencesManagers.INSTANCE.getPrivacyFlag()){
            // Runs only while the stored privacy flag is false. Cancelling the dialog finishes the
            // activity, and tapping its text opens PrivacyPolicyActivity.
            if (privacyPolicyFragment == null) {
                privacyPolicyFragment = new PrivacyPolicyFragment();
                privacyPolicyFragment.setItemClick(new PrivacyPolicyFragment.OnItemClick() {
                    @Override
                    public void onTextClick() {
                        Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancelClick() {
                        finish();
                    }
                });
            }
            privacyPolicyFragment.show(getSupportFragmentManager(), "隐私政策提醒");
        }

    }

    @Override
    public void updateView(int type) {
        // The label names the mode the user can switch to, not the current one. Password mode
        // shows the password layout and hides the SMS layout and message hint; every other type
        // reverses this.
        mLoginTypeTv.setText(type == LOGIN_TYPE_PASSWORD ? "短信验证码快速登陆" : "使用密码登陆");
        mPwdLay.setVisibility(type == LOGIN_TYPE_PASSWORD ? View.VISIBLE : View.GONE);
        mSmsLay.setVisibility(type == LOGIN_TYPE_PASSWORD ? View.GONE : View.VISIBLE);
        mMessageHint.setVisibility(type == LOGIN_TYPE_PASSWORD ? View.GONE : View.VISIBLE);

    }

    @Override
    public void setCodeClickable(boolean enable) {
        mCodeTv.setEnabled(enable);
    }

    @Override
    public void setTime(String time) {
        mCodeTv.setText(time);
    }

    @Override
    public String getCode() {
        // The SMS code is upper-cased, so "ab12" is returned as "AB12". It is not trimmed, unlike
        // the account and password.
        return mSms.getText().toString().toUpperCase();
    }

    @Override
    public void startToBindChild(List<CloudListGlobalBean> cloudListGlobalBeans) {
        Intent intent = new Intent(this, BindChildActivity.class);
        // The list is attached only when non-null. The cast needs the runtime list to implement
        // Serializable, or it throws ClassCastException.
        intent.putExtra("comefrom", 1);
        if (cloudListGlobalBeans != null) {
            intent.putExtra("cloudResultBeans", (Serializable) cloudListGlobalBeans);
        }
        startActivity(intent);
    }

    @Override
    public void toSetPasswordActivity(String account, String code) {
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        // The result comes back in onActivityResult under the requestCode field, and its
        // sessionUuid goes to the presenter.
        startActivityForResult(intent, requestCode);
    }

    private void initListener() {
        mLoginIcon.setOnClickListener(this);
        mLogin.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        mForgetPwd.setOnClickListener(this);
        mLoginTypeTv.setOnClickListener(this);
        mCodeTv.setOnClickListener(this);
        mPrivacy.setOnClickListener(this);
        mAccount.setOnFocusChangeListener((view, b) -> {
            // Validation runs only when the account field loses focus. The hint is cleared if the
            // text is a telephone number or passes isLittleSmart; otherwise the invalid-number
            // message is shown.
            if (!b) {
                setHint(StringUtils.isTelephoneNumber(getAccount()) || StringUtils.isLittleSmart(getAccount()) ? "" : "手机号不合法，请重新输入");
            }
        });
        // The presenter's return value becomes the listener's result, so returning true consumes
        // the touch before the EditText handles it.
        mAccount.setOnTouchListener((view, motionEvent) -> mPresenter.onTouch(view, motionEvent));
        mPwd.setOnTouchListener((view, motionEvent) -> mPresenter.onTouch(view, motionEvent));
        mRgEnv.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches no case passes UNKNOWN to the presenter. The title
                // label is refreshed from EnvUtils after the presenter has handled the change.
                EnvEnum envEnum = EnvEnum.UNKNOWN;
                switch (checkedId){
                    case R.id.rb_release:
                        envEnum = EnvEnum.ENV_RELEASE;
                        break;
                    case R.id.rb_test:
                        envEnum = EnvEnum.ENV_TEST;
                        break;
                    case R.id.rb_pre:
                        envEnum = EnvEnum.ENV_PRE;
                        break;
                }
                mPresenter.onEnvChange(envEnum);
                mLoginIcon.setText(EnvUtils.INSTANCE.getEnvName());
            }
        });

        // Release is pushed to the presenter each time listeners are set up. initDataAndView then
        // checks the button for EnvUtils' current environment.
        mPresenter.onEnvChange(EnvEnum.ENV_RELEASE);
    }

    @Override
    protected LoginPresenter getPresenter() {
        return new LoginPresenter();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: the application's clear() runs, and returning true stops the
        // default back handling from finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            YxOaApplication.getInstance().clear();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        // ACT_LOGIN_TO_ACT_SELECT_CHILD_REQUESTCODE is the request code used by startToActSelectChild. A successful child selection
        // closes the login screen.
        if (requestCode == AppConfig.ACT_LOGIN_TO_ACT_SELECT_CHILD_REQUESTCODE) {
            finish();
        } else if (requestCode == this.requestCode) {
            // data is read without a null check, so the set-password screen must return an Intent
            // along with RESULT_OK.
            String sessionUuid = data.getStringExtra("sessionUuid");
            mPresenter.setPasswordSuccess(sessionUuid);
        }
    }

    @Override
    public void showChannelDialog(boolean cancelable, List<CloudResultBean> entityList, ChannelClickListener listener) {
        // Each call builds a new dialog, and the field keeps only the latest one, which is the one
        // dismissChannelDialogFragment closes.
        channelDialogFragment = new ChannelDialogFragment();
        channelDialogFragment.setChannelListener(listener);
        channelDialogFragment.setData(entityList);
        channelDialogFragment.setCancelable(cancelable);
        channelDialogFragment.show(getSupportFragmentManager(), BLANK_FRAGMENT_TAG);
    }

    @Override
    public void dismissChannelDialogFragment() {
        // The null check covers a dismiss before any channel dialog has been shown.
        if (channelDialogFragment != null) {
            channelDialogFragment.dismiss();
        }
    }

    @Override
    public void startToActNoSchoolTip() {
        startActivity(new Intent(this, ActNoChildTip.class));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login_privacy:
                // Uses the same lazy creation and callbacks as the startup prompt, so cancelling
                // here also finishes the activity.
                if (privacyPolicyFragment == null) {
                    privacyPolicyFragment = new PrivacyPolicyFragment();
                    privacyPolicyFragment.setItemClick(new PrivacyPolicyFragment.OnItemClick() {
                        @Override
                        public void onTextClick() {
                            Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                            startActivity(intent);
                        }

                        @Override
                        public void onCancelClick() {
                            finish();
                        }
                    });
                }
                privacyPolicyFragment.show(getSupportFragmentManager(), "隐私政策提醒");


                break;
            case R.id.login_icon:
                break;
            case R.id.login:
                mPresenter.onClickLogin();
                break;
            case R.id.btn_login_register:
                startActivity(new Intent(this, RegisterStepOneActivity.class));
                break;
            case R.id.tv_login_forget_pwd:
                // Forget password
                startActivity(new Intent(this, FindPwdStepOneActivity.class));
                break;
            case R.id.login_type:
                // The presenter chooses the new mode and calls back into updateView.
                mPresenter.changeLoginType();
                break;
            case R.id.code_tv:
                mPresenter.getCode();
                break;
        }

    }

    @Override
    public void setLoginClickable(boolean enable) {
        // Guarded so the call is harmless if it comes before initDataAndView has bound mLogin.
        if (mLogin != null) {
            mLogin.setClickable(enable);
        }
    }

    @Override
    public String getAccount() {
        // Leading and trailing spaces are stripped, so " 13800000000 " passes the focus check and
        // reaches the presenter as "13800000000".
        return mAccount.getText().toString().trim();
    }

    @Override
    public void setAccount(String account) {
        mAccount.setText(account);
    }

    @Override
    public void setHint(String message) {
        mHintText.setText(message);
    }

    @Override
    public String getPwd() {
        return mPwd.getText().toString().trim();
    }

    @Override
    public void intentToMain() {
        // The launching intent is handed on so CommonUtils can use its extras when opening the
        // main screen.
        CommonUtils.goToMain(this, getIntent());
    }

    @Override
    public void setProgressBarVisible(int visible) {
        mProgressBar.setVisibility(visible);
    }

    @Override
    public void setPwd(String pwd) {
        mPwd.setText(pwd);
    }

    @Override
    public void startToActSelectChild(List<FamilyStudentEntity> childListAccountEntityList) {
        Intent intent = new Intent(this, ActSelectChild.class);
        // The cast needs the caller's list to be an ArrayList of Parcelable items. The typed phone
        // number travels with it as phoneNum.
        intent.putParcelableArrayListExtra("childListAccountEntityList", (ArrayList<? extends Parcelable>) childListAccountEntityList);
        intent.putExtra("phoneNum", getAccount());
        // CommonUtils.intentFilter is given both the new intent and this screen's launching intent
        // before the select-child screen starts.
        CommonUtils.intentFilter(intent, getIntent());
        startActivityForResult(intent, AppConfig.ACT_LOGIN_TO_ACT_SELECT_CHILD_REQUESTCODE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Login is made clickable again on every resume, for example after returning from a screen
        // the presenter opened with login disabled.
        setLoginClickable(true);
    }

}
