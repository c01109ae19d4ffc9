package com.garlerel.mvp.view;

import android.content.Intent;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.mvp.presenter.FindPwdStepTwoPresenter;
import com.garlerel.mvp.presenter.SmsStepTwoPresenter;

/**
 * Second find-password step. It shows the number the code went to, takes the code, can have it
 * sent again, and passes number and code to step three. It is the second registration step with
 * its own presenter, title and step three.
 */
public class FindPwdStepTwoActivity extends RegisterStepTwoActivity {

    @Override
    protected void initDataAndView() {
        super.initDataAndView();
        initTitle(getString(R.string.find_pwd));
    }

    @Override
    protected SmsStepTwoPresenter getPresenter() {
        return new FindPwdStepTwoPresenter();
    }

    @Override
    public void next(String mobile, String verificationCode) {
        Intent intent = new Intent(this, FindPwdStepThreeActivity.class);
        intent.putExtra("PARAM_ACT_FIND_PWD_MOBILE", mobile);
        intent.putExtra("PARAM_ACT_FIND_PWD_VERIFICATION_CODE", verificationCode);
        // Under the registration step two's request code, step three's RESULT_OK closes this screen
        // and step one as well.
        startActivityForResult(intent, AppConfig.REQUEST_NEXT_STEP);
    }
}
