package com.garlerel.mvp.view;

import android.content.Intent;
import android.widget.EditText;

import com.garlerel.R;
import com.garlerel.application.AppConfig;
import com.garlerel.mvp.presenter.ChangeMobileStepOnePresenter;
import com.garlerel.mvp.presenter.SmsStepOnePresenter;

/**
 * First step of changing the account's mobile number: takes the new number, has a code sent to
 * it and opens step two. It is the first registration step with its own presenter, title, input
 * hint and step two.
 */
public class ChangeMobileStepOneActivity extends RegisterStepOneActivity {

    @Override
    protected void initDataAndView() {
        super.initDataAndView();
        ((EditText) findViewById(R.id.account)).setHint(R.string.input_new_mobile);
        initTitle(getString(R.string.change_mobile));
    }

    @Override
    protected SmsStepOnePresenter getPresenter() {
        return new ChangeMobileStepOnePresenter();
    }

    @Override
    public String getAccount() {
        return super.getAccount().trim();
    }

    @Override
    public void next() {
        Intent intent = new Intent(this, ChangeMobileStepTwoActivity.class);
        intent.putExtra("PARAM_ACT_CHANGE_MOBILE_MOBILE", getAccount());
        // Step two returns RESULT_OK once the new number is bound; under the request code of the
        // registration step one, that closes this screen too.
        startActivityForResult(intent, AppConfig.REQUEST_NEXT_STEP);
    }
}
