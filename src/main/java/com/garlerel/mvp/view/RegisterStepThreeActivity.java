/*
 * Runs the last registration step, which collects a password twice. The Complete button goes to
 * the presenter, which reads both fields, updates the hint, progress bar and button, and then
 * calls finishThis or showDialogHint. finishThis returns RESULT_OK, which starts the chain that
 * closes steps two and one. The success dialog's button posts an event-bus event carrying the
 * username and password.
 */
package com.garlerel.mvp.view;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.mvp.contract.StepThreeContract;
import com.garlerel.mvp.presenter.RegisterStepThreePresenter;
import com.garlerel.mvp.presenter.SmsStepThreePresenter;
import com.garlerel.mvpbase.BaseMvpAct;
import com.garlerel.yxsmarteducationlibrary.view.DialogHint;

public class RegisterStepThreeActivity extends BaseMvpAct<SmsStepThreePresenter>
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
        initTitle(getString(R.string.register_account));
        // Every tap reaches the presenter. Repeat submissions are blocked only if the presenter
        // calls setCompleteClickable(false).
        mComplete.setOnClickListener(view -> {
            mPresenter.onClickComplete();
        });
    }

    @Override
    protected SmsStepThreePresenter getPresenter() {
        return new RegisterStepThreePresenter();
    }

    @Override
    public String getPwd1() {
        // Neither password field is trimmed, so spaces count toward the comparison and the stored
        // password.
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
        // RESULT_OK must be set before finish so RegisterStepTwoActivity's onActivityResult sees
        // it and finishes in turn.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showDialogHint(String username, String password) {
        // The dialog is dismissed before the event is posted. Only dismissing the dialog and
        // posting the event are bound to the button; this activity is not finished here.
        DialogHint hint = new DialogHint(this);
        hint.setTitle("注册成功")
                .setContent("恭喜您成功注册！")
                .setBtnText("立即体验")
                .setBtnOkOnClick(view -> {
                    hint.dismiss();
                    postToActLogin(username, password);
                }).show();
    }

    /**
     * 跳转登录页
     */
    public void postToActLogin(String username, String password) {
        // Receivers find this event by "key_event" equal to "event_start_login" and read the
        // credentials under the two username and password keys, so these strings must match on
        // both sides.
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_start_login");
        bundle.putString("key_event_start_login_username", username);
        bundle.putString("key_event_start_login_password", password);
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }
}
