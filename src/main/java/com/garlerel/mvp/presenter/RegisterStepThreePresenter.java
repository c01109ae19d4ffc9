/*
 * Supplies registration's set-password request to the shared step-three presenter, which checks
 * both entries, reads the number and code from the intent extras named here, and then runs this
 * request.
 */
package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.RegisterModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Registration step three: sets the password through RegisterModel.
 */
public class RegisterStepThreePresenter extends SmsStepThreePresenter {

    private final RegisterModel mModel = new RegisterModel();

    public RegisterStepThreePresenter() {
        // These must be the keys under which the registration step-two screen stores the number
        // and code; with any other key, getStringExtra returns null and null is sent.
        super("PARAM_ACT_REGISTER_MOBILE", "PARAM_ACT_REGISTER_VERIFICATION_CODE", "event_finish_act_register");
    }

    @Override
    protected Observable<YxResponse<List<String>>> setPassword(String password, String code, String mobile) {
        return mModel.registerResetPasswordGlobal(password, code, mobile);
    }
}
