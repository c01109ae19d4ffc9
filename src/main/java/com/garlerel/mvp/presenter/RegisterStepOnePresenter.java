/*
 * Supplies the registration flow's send-code request to the shared step-one presenter, which
 * checks the number and runs the request; this class only signs the request and names the event
 * that closes registration.
 */
package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.RegisterModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Registration step one: the code is sent through RegisterModel with a signed timestamp.
 */
public class RegisterStepOnePresenter extends SmsStepOnePresenter {

    private final RegisterModel mModel = new RegisterModel();

    public RegisterStepOnePresenter() {
        // The registration step-two and step-three presenters pass this same event string, so one
        // post of it reaches every registration step.
        super("event_finish_act_register");
    }

    @Override
    protected Observable<YxResponse<List<String>>> sendCode(String mobile) {
        // A new signature is built on each call, so every send carries its own timestamp.
        SmsSignature sign = SmsSignature.of(mobile);
        return mModel.registerSendSmsGlobal(sign.signature, sign.timestamp, mobile);
    }
}
