package com.garlerel.mvp.view;

import android.content.Intent;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.mvp.presenter.FindPwdStepOnePresenter;
import com.garlerel.mvp.presenter.SmsStepOnePresenter;

/**
 * First find-password step. It collects the mobile number, has a code sent to it and opens step
 * two with it. It is the first registration step with its own presenter, title and step two.
 */
public class FindPwdStepOneActivity extends RegisterStepOneActivity {

    @Override
    protected void initDataAndView() {
        super.initDataAndView();
        initTitle(getString(R.string.find_pwd));
    }

    @Override
    protected SmsStepOnePresenter getPresenter() {
        return new FindPwdStepOnePresenter();
    }

    @Override
    public String getAccount() {
        return super.getAccount().trim();
    }

    @Override
    public void next() {
        Intent intent = new Intent(this, FindPwdStepTwoActivity.class);
        intent.putExtra("PARAM_ACT_FIND_PWD_MOBILE", getAccount());
        // Step two returns RESULT_OK once the new password is set; under the request code of the
        // registration step one, that closes this screen too.
        startActivityForResult(intent, AppConfig.REQUEST_NEXT_STEP);
    }
}
