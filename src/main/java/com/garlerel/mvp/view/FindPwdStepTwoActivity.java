package com.garlerel.mvp.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.mvp.contract.StepTwoContract;
import com.garlerel.mvp.presenter.FindPwdStepTwoPresenter;
import com.garlerel.mvpbase.BaseMvpAct;

/**
 * Second find-password step. It shows the number the code went to, takes the code, can have it
 * sent again, and passes number and code to step three. It shares its layout with the second
 * registration step.
 */
public class FindPwdStepTwoActivity extends BaseMvpAct<FindPwdStepTwoPresenter> implements StepTwoContract.View {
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
        initTitle(getString(R.string.find_pwd));
        mReGetCode.setOnClickListener(view -> mPresenter.onClickReGetCode());
        mNext.setOnClickListener(view -> mPresenter.onClickNext());
    }

    @Override
    protected FindPwdStepTwoPresenter getPresenter() {
        return new FindPwdStepTwoPresenter();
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

    @Override
    public void next(String mobile, String verificationCode) {
        Intent intent = new Intent(this, FindPwdStepThreeActivity.class);
        intent.putExtra("PARAM_ACT_FIND_PWD_MOBILE", mobile);
        intent.putExtra("PARAM_ACT_FIND_PWD_VERIFICATION_CODE", verificationCode);
        startActivityForResult(intent, 12290);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12290 && resultCode == RESULT_OK) {
            // Passed on so step one closes as well.
            setResult(RESULT_OK);
            finish();
        }
    }
}
