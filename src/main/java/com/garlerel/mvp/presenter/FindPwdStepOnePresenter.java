/*
 * Sends the find-password SMS code. The sendCode override signs the mobile with SmsSignature and
 * passes signature, timestamp and mobile to FindPwdModel for the base SmsStepOnePresenter.
 */
package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.FindPwdModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Find-password step one: the code is sent through FindPwdModel with a signed timestamp.
 */
public class FindPwdStepOnePresenter extends SmsStepOnePresenter {

    private final FindPwdModel mModel = new FindPwdModel();

    public FindPwdStepOnePresenter() {
        // The same event string is passed by the find-password step two and step three presenters.
        super("event_finish_act_find_pwd");
    }

    @Override
    protected Observable<YxResponse<List<String>>> sendCode(String mobile) {
        SmsSignature sign = SmsSignature.of(mobile);
        return mModel.forgetPasswordByMobileSendAccount(sign.signature, sign.timestamp, mobile);
    }
}
