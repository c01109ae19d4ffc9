package com.garlerel.mvp.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.mvp.contract.StepOneContract;
import com.garlerel.mvp.presenter.ChangeMobileStepOnePresenter;
import com.garlerel.mvpbase.BaseMvpAct;

/**
 * First step of changing the account's mobile number: takes the new number, has a code sent to
 * it and opens step two. It shares its layout with the first registration step.
 */
public class ChangeMobileStepOneActivity extends BaseMvpAct<ChangeMobileStepOnePresenter> implements StepOneContract.View {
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
        mAccount.setHint(R.string.input_new_mobile);
        initTitle(getString(R.string.change_mobile));

        mNext.setOnClickListener(v -> mPresenter.onClickNext());
    }

    @Override
    protected ChangeMobileStepOnePresenter getPresenter() {
        return new ChangeMobileStepOnePresenter();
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
        Intent intent = new Intent(this, ChangeMobileStepTwoActivity.class);
        intent.putExtra("PARAM_ACT_CHANGE_MOBILE_MOBILE", getAccount());
        // Step two returns RESULT_OK once the new number is bound; that closes this screen too.
        startActivityForResult(intent, 12291);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12291 && resultCode == RESULT_OK) {
            finish();
        }
    }
}
