package com.garlerel.mvp.presenter;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.model.ChangeMobileModel;

import io.reactivex.Observable;

import java.util.List;

/**
 * Change-mobile step one: the code goes to the new number through ChangeMobileModel (a
 * logged-in call, so no signature).
 */
public class ChangeMobileStepOnePresenter extends SmsStepOnePresenter {

    private final ChangeMobileModel mModel = new ChangeMobileModel();

    public ChangeMobileStepOnePresenter() {
        super(null);
    }

    @Override
    protected Observable<YxResponse<List<String>>> sendCode(String mobile) {
        return mModel.bindMobileSendVerifyCodeAccount(mobile);
    }
}
