package com.garlerel.mvp.view;

import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.baseprojectframelibrary.utils.ToastUtil;
import com.garlerel.mvp.presenter.ChangeMobileStepTwoPresenter;
import com.garlerel.mvp.presenter.SmsStepTwoPresenter;

/**
 * Second step of changing the mobile number: takes the code sent to the new number, can have it
 * sent again, and finishes the change once the server accepts the code. It is the second
 * registration step with its own presenter and title, and with "complete" in place of a next step.
 */
public class ChangeMobileStepTwoActivity extends RegisterStepTwoActivity {

    @Override
    protected void initDataAndView() {
        super.initDataAndView();
        ((TextView) findViewById(R.id.btn_next_step)).setText(R.string.complete);
        initTitle(getString(R.string.change_mobile));
    }

    @Override
    protected SmsStepTwoPresenter getPresenter() {
        return new ChangeMobileStepTwoPresenter();
    }

    /**
     * The server has bound the new number. It becomes the account the login screen offers next
     * time, and both steps close.
     */
    @Override
    public void next(String mobile, String verificationCode) {
        SharePreferencesManagers.INSTANCE.setPreLoginAccount(mobile);
        ToastUtil.showShort(this, getString(R.string.change_mobile_success));
        setResult(RESULT_OK);
        finish();
    }
}
