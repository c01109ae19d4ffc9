/*
 * Second find-password step: resends the code signed with SmsSignature, exactly as step one does,
 * and checks a code against FindPwdModel, both as overrides for SmsStepTwoPresenter.
 */
package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.FindPwdModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Find-password step two: resends and checks the code through FindPwdModel.
 */
public class FindPwdStepTwoPresenter extends SmsStepTwoPresenter {

    private final FindPwdModel mModel = new FindPwdModel();

    public FindPwdStepTwoPresenter() {
        super("PARAM_ACT_FIND_PWD_MOBILE", "event_finish_act_find_pwd");
    }

    @Override
    protected Observable<YxResponse<List<String>>> sendCode(String mobile) {
        // Builds a fresh signature and timestamp on every resend instead of reusing step one's.
        SmsSignature sign = SmsSignature.of(mobile);
        return mModel.forgetPasswordByMobileSendAccount(sign.signature, sign.timestamp, mobile);
    }

    @Override
    protected Observable<YxResponse<List<String>>> checkCode(String code, String mobile) {
        // The check sends only the code and the mobile, without a signature.
        return mModel.forgetPasswordByMobileCheckAccount(code, mobile);
    }
}
