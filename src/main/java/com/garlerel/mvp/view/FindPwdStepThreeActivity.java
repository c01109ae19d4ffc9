package com.garlerel.mvp.view;

import com.garlerel.R;
import com.garlerel.mvp.presenter.FindPwdStepThreePresenter;
import com.garlerel.mvp.presenter.SmsStepThreePresenter;
import com.garlerel.yxsmarteducationlibrary.view.DialogHint;

/**
 * Last find-password step. It reads the new password twice; once it is set, a dialog offers to
 * log in with it through the login screen's "event_start_login". It is the last registration step
 * with its own presenter, title and dialog text.
 */
public class FindPwdStepThreeActivity extends RegisterStepThreeActivity {

    @Override
    protected void initDataAndView() {
        super.initDataAndView();
        initTitle(getString(R.string.find_pwd));
    }

    @Override
    protected SmsStepThreePresenter getPresenter() {
        return new FindPwdStepThreePresenter();
    }

    /**
     * The login the dialog starts posts "event_finish_act_find_pwd", which closes these screens.
     */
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
}
