/*
 * Runs the first registration step, which collects a phone number. The Next button goes to the
 * presenter. The presenter reports back through setHint, the progress bar and setNextClickable,
 * and it calls next() to open step two with the number. When step two returns RESULT_OK this
 * activity finishes too, so completing registration clears every step screen.
 */
package com.garlerel.mvp.view;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.mvp.contract.StepOneContract;
import com.garlerel.mvp.presenter.RegisterStepOnePresenter;
import com.garlerel.mvp.presenter.SmsStepOnePresenter;
import com.garlerel.mvpbase.BaseMvpAct;

public class RegisterStepOneActivity extends BaseMvpAct<SmsStepOnePresenter> implements StepOneContract.View {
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
        // The title text is the same one that steps two and three use.
        initTitle(getString(R.string.register_account));

        mNext.setOnClickListener(v -> mPresenter.onClickNext());
    }

    @Override
    protected SmsStepOnePresenter getPresenter() {
        // The field is typed as SmsStepOnePresenter, but registration supplies the
        // RegisterStepOnePresenter subclass.
        return new RegisterStepOnePresenter();
    }


    @Override
    public String getAccount() {
        // The account is returned untrimmed, unlike on the login screen, so surrounding spaces
        // reach the presenter and step two.
        return mAccount.getText().toString();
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
        Intent intent = new Intent(this, RegisterStepTwoActivity.class);
        intent.putExtra("PARAM_ACT_REGISTER_MOBILE", getAccount());
        // Step two returns RESULT_OK only after step three succeeds, which triggers the check in
        // onActivityResult below.
        startActivityForResult(intent, AppConfig.REQUEST_NEXT_STEP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and RESULT_OK must match. Backing out of step two leaves this
        // screen open to edit the number.
        if (requestCode == AppConfig.REQUEST_NEXT_STEP && resultCode == RESULT_OK) {
            finish();
        }
    }

}
