package com.garlerel.mvp.view;

import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.mvp.contract.StepTwoContract;
import com.garlerel.mvp.presenter.ChangeMobileStepTwoPresenter;
import com.garlerel.mvpbase.BaseMvpAct;

/**
 * Second step of changing the mobile number: takes the code sent to the new number, can have it
 * sent again, and finishes the change once the server accepts the code. It shares its layout with
 * the second registration step.
 */
public class ChangeMobileStepTwoActivity extends BaseMvpAct<ChangeMobileStepTwoPresenter> implements StepTwoContract.View {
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
        mAccount = (TextView) findViewById(R.id.tv_register_send_to);
        mCode = (EditText) findViewById(R.id.et_register_verification_code);
        mTime = (TextView) findViewById(R.id.tv_register_time);
        mReGetCode = (TextView) findViewById(R.id.tv_register_resend);
        mHint = (TextView) findViewById(R.id.tv_register_hint);
        mProgressBar = (ProgressBar) findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        mNext = (TextView) findViewById(R.id.btn_next_step);
        mNext.setText(R.string.complete);
        initTitle(getString(R.string.change_mobile));
        mReGetCode.setOnClickListener(view -> mPresenter.onClickReGetCode());
        mNext.setOnClickListener(view -> mPresenter.onClickNext());
    }

    @Override
    protected ChangeMobileStepTwoPresenter getPresenter() {
        return new ChangeMobileStepTwoPresenter();
    }

    @Override
    public String getAccount() {
        return mAccount.getText().toString().trim();
    }

    @Override
    public void setAccount(String account) {
        mAccount.setText(account);
    }

    @Override
    public String getCode() {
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

    /**
     * The server has bound the new number. It becomes the account the login screen offers next
     * time, and both steps close.
     */
    @Override
    public void next(String mobile, String verificationCode) {
        SharePreferencesManagers.INSTANCE.setPreLoginAccount(mobile);
        ToastUtil.showShort(this, getString(R.string.change_mobile_success));
        setResult(RESULT_OK);
        finish();
    }
}
