package com.garlerel.mvp.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.mvp.contract.StepOneContract;
import com.garlerel.mvp.presenter.FindPwdStepOnePresenter;
import com.garlerel.mvpbase.BaseMvpAct;

/**
 * First find-password step. It collects the mobile number, has a code sent to it and opens step
 * two with it. It shares its layout with the first registration step.
 */
public class FindPwdStepOneActivity extends BaseMvpAct<FindPwdStepOnePresenter> implements StepOneContract.View {
    private EditText mAccount;
    private ProgressBar mProgressBar;
    private TextView mHint;
    private TextView mNext;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_step_one;
    }

    @Override
    protected void initDataAndView() {
        mAccount = (EditText) findViewById(R.id.account);
        mProgressBar = (ProgressBar) findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        mHint = (TextView) findViewById(R.id.hint);
        mNext = (TextView) findViewById(R.id.next);
        initTitle(getString(R.string.find_pwd));

        mNext.setOnClickListener(v -> mPresenter.onClickNext());
    }

    @Override
    protected FindPwdStepOnePresenter getPresenter() {
        return new FindPwdStepOnePresenter();
    }

    @Override
    public String getAccount() {
        return mAccount.getText().toString().trim();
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
    public void next() {
        Intent intent = new Intent(this, FindPwdStepTwoActivity.class);
        intent.putExtra("PARAM_ACT_FIND_PWD_MOBILE", getAccount());
        // Step two returns RESULT_OK once the new password is set; that closes this screen too.
        startActivityForResult(intent, 12290);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12290 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
