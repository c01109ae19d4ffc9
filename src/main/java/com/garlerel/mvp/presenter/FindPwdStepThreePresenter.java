/*
 * Ends the find-password flow: setPassword, overridden for the base SmsStepThreePresenter, sends
 * the new password, code and mobile to FindPwdModel to reset the password.
 */
package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.FindPwdModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Find-password step three: sets the new password through FindPwdModel.
 */
public class FindPwdStepThreePresenter extends SmsStepThreePresenter {

    private final FindPwdModel mModel = new FindPwdModel();

    public FindPwdStepThreePresenter() {
        // Two parameter names come first, then the same finish event string that find-password
        // steps one and two pass.
        super("PARAM_ACT_FIND_PWD_MOBILE", "PARAM_ACT_FIND_PWD_VERIFICATION_CODE", "event_finish_act_find_pwd");
    }

    @Override
    protected Observable<YxResponse<List<String>>> setPassword(String password, String code, String mobile) {
        return mModel.forgetPasswordByMobileResetAccount(password, code, mobile);
    }
}
