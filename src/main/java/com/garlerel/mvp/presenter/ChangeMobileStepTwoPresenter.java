package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.ChangeMobileModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Change-mobile step two: resends the code and checks it through ChangeMobileModel; a passed
 * check binds the new number.
 */
public class ChangeMobileStepTwoPresenter extends SmsStepTwoPresenter {

    private final ChangeMobileModel mModel = new ChangeMobileModel();

    public ChangeMobileStepTwoPresenter() {
        super("PARAM_ACT_CHANGE_MOBILE_MOBILE", null);
    }

    @Override
    protected Observable<YxResponse<List<String>>> sendCode(String mobile) {
        return mModel.bindMobileSendVerifyCodeAccount(mobile);
    }

    @Override
    protected Observable<YxResponse<List<String>>> checkCode(String code, String mobile) {
        return mModel.bindMobileCheckVerifyCodeAccount(code, mobile);
    }
}
