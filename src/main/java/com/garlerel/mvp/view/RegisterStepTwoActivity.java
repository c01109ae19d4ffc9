/*
 * Runs the middle registration step. It shows the number the code was sent to, takes the
 * verification code, and offers resend with a countdown label. The presenter fills the number,
 * drives the countdown and resend visibility, and calls next() with the mobile and code to open
 * step three. When step three returns RESULT_OK, this activity returns RESULT_OK and finishes, and
 * step one then finishes too.
 */
package com.garlerel.mvp.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.mvp.contract.StepTwoContract;
import com.garlerel.mvp.presenter.RegisterStepTwoPresenter;
import com.garlerel.mvp.presenter.SmsStepTwoPresenter;
import com.garlerel.mvpbase.BaseMvpAct;

public class RegisterStepTwoActivity extends BaseMvpAct<SmsStepTwoPresenter> implements StepTwoContract.View {
    private TextView mAccount;
    private EditText mCode;
    private TextView mTime;
    private TextView mReGetCode;
    private ProgressBar mProgressBar;
    private TextView mHint;
    private TextView mNext;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_step_two;
    }

    @Override
    protected void initDataAndView() {
        // This is a read-only TextView. The presenter fills it through setAccount, and getAccount
        // reads the shown number back.
        mAccount = (TextView) findViewById(R.id.tv_register_send_to);
        mCode = (EditText) findViewById(R.id.et_register_verification_code);
        mTime = (TextView) findViewById(R.id.tv_register_time);
        mReGetCode = (TextView) findViewById(R.id.tv_register_resend);
        mHint = (TextView) findViewById(R.id.tv_register_hint);
        mProgressBar = (ProgressBar) findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        mNext = (TextView) findViewById(R.id.btn_next_step);
        initTitle(getString(R.string.register_account));
        // The resend link and the Next button only forward to the presenter. Timing and validation
        // live there.
        mReGetCode.setOnClickListener(view -> mPresenter.onClickReGetCode());
        mNext.setOnClickListener(view -> mPresenter.onClickNext());
    }

    @Override
    protected SmsStepTwoPresenter getPresenter() {
        return new RegisterStepTwoPresenter();
    }

    @Override
    public String getAccount() {
        // Trimmed, so the number read back matches what setAccount displayed without padding.
        return mAccount.getText().toString().trim();
    }

    @Override
    public void setAccount(String account) {
        mAccount.setText(account);
    }

    @Override
    public String getCode() {
        // The code is trimmed but its case is kept, whereas the login screen upper-cases its SMS
        // code.
        return mCode.getText().toString().trim();
    }

    @Override
    public void setTime(String time) {
        mTime.setText(time);
    }

    @Override
    public void setTimeVisible(int visible) {
        mTime.setVisibility(visible);
    }

    @Override
    public void setReGetCodeVisible(int visible) {
        mReGetCode.setVisibility(visible);
    }

    @Override
    public void setProgressBarVisible(int visible) {
        mProgressBar.setVisibility(visible);
    }

    @Override
    public void setHint(String hint) {
        mHint.setText(hint);
    }

    @Override
    public void setNextClickable(boolean isClickable) {
        mNext.setClickable(isClickable);
    }

    @Override
    public void next(String mobile,String verificationCode) {
        Intent intent = new Intent(this, RegisterStepThreeActivity.class);
        intent.putExtra("PARAM_ACT_REGISTER_MOBILE", mobile);
        intent.putExtra("PARAM_ACT_REGISTER_VERIFICATION_CODE", verificationCode);
        // Reuses REQUEST_NEXT_STEP, as step one does. Each activity checks only its own results, so the two
        // don't clash.
        startActivityForResult(intent, AppConfig.REQUEST_NEXT_STEP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is passed on here, so a success in step three also closes this screen and then
        // step one. Any other result keeps this screen open.
        if (requestCode == AppConfig.REQUEST_NEXT_STEP && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
