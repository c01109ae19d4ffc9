package com.garlerel.mvp.view;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.mvp.contract.StepThreeContract;
import com.garlerel.mvp.presenter.FindPwdStepThreePresenter;
import com.garlerel.mvpbase.BaseMvpAct;
import com.garlerel.yxsmarteducationlibrary.view.DialogHint;

/**
 * Last find-password step. It reads the new password twice; once it is set, a dialog offers to
 * log in with it through the login screen's "event_start_login". It shares its layout with the
 * last registration step.
 */
public class FindPwdStepThreeActivity extends BaseMvpAct<FindPwdStepThreePresenter>
        implements StepThreeContract.View {
    private EditText mPwd1;
    private EditText mPwd2;
    private TextView mComplete;
    private ProgressBar mProgressBar;
    private TextView mHint;

    @Override
    protected int getLayout() {
        return R.layout.activity_register_step_three;
    }

    @Override
    protected void initDataAndView() {
        mPwd1 = (EditText) findViewById(R.id.pwd1);
        mPwd2 = (EditText) findViewById(R.id.pwd2);
        mComplete = (TextView) findViewById(R.id.btn_register_complete);
        mProgressBar = (ProgressBar) findViewById(com.garlerel.xiangcheng.student.R.id.progress_bar);
        mHint = (TextView) findViewById(R.id.hint);
        initTitle(getString(R.string.find_pwd));
        mComplete.setOnClickListener(view -> mPresenter.onClickComplete());
    }

    @Override
    protected FindPwdStepThreePresenter getPresenter() {
        return new FindPwdStepThreePresenter();
    }

    @Override
    public String getPwd1() {
        return mPwd1.getText().toString();
    }

    @Override
    public String getPwd2() {
        return mPwd2.getText().toString();
    }

    @Override
    public void setHint(String hint) {
        mHint.setText(hint);
    }

    @Override
    public void setCompleteClickable(boolean isClickable) {
        mComplete.setClickable(isClickable);
    }

    @Override
    public void setProgressBarVisible(int visible) {
        mProgressBar.setVisibility(visible);
    }

    @Override
    public void finishThis() {
        // RESULT_OK cascades back through steps two and one, closing each.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showDialogHint(String username, String password) {
        DialogHint hint = new DialogHint(this);
        hint.setTitle("密码重置成功")
                .setContent("请使用新密码登录")
                .setBtnText("立即登录")
                .setBtnOkOnClick(view -> {
                    hint.dismiss();
                    postToActLogin(username, password);
                }).show();
    }

    /**
     * Asks the login screen to log in with the number and the new password. The login it starts
     * posts "event_finish_act_find_pwd", which closes these screens.
     */
    private void postToActLogin(String username, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_start_login");
        bundle.putString("key_event_start_login_username", username);
        bundle.putString("key_event_start_login_password", password);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }
}
