/*
 * Supplies registration's resend and check requests to the shared step-two presenter, which reads
 * the number from the intent extra named here, runs the countdown and hands the number and code on
 * once the check succeeds.
 */
package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.RegisterModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Registration step two: resends and checks the code through RegisterModel.
 */
public class RegisterStepTwoPresenter extends SmsStepTwoPresenter {

    private final RegisterModel mModel = new RegisterModel();

    public RegisterStepTwoPresenter() {
        super("PARAM_ACT_REGISTER_MOBILE", "event_finish_act_register");
    }

    @Override
    protected Observable<YxResponse<List<String>>> sendCode(String mobile) {
        SmsSignature sign = SmsSignature.of(mobile);
        // Signed the same way as step one's first send, with a fresh timestamp for each resend.
        return mModel.registerSendSmsGlobal(sign.signature, sign.timestamp, mobile);
    }

    @Override
    protected Observable<YxResponse<List<String>>> checkCode(String code, String mobile) {
        return mModel.registerCheckVerifyCodeGlobal(code, mobile);
    }
}
