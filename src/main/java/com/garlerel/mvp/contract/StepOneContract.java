/*
 * Defines the MVP contract for the first step of three mobile flows: changing the bound mobile,
 * registering and recovering a password. Each flow's Model has one call for a mobile that emits
 * YxResponse<List<String>>. Presenter handles the Next click, and View supplies the account and
 * toggles its controls.
 */
package com.garlerel.mvp.contract;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvpbase.BasePresenter;
import com.garlerel.mvpbase.BaseView;

import io.reactivex.Observable;

import java.util.List;

public interface StepOneContract {

    interface ChangeMobileModel {
        Observable<YxResponse<List<String>>> bindMobileSendVerifyCodeAccount(String mobile);
    }

    interface RegisterModel {
        /**
         * The register and find variants take code and codeNum besides the mobile, while the
         * change-mobile variant takes only the mobile.
         */
        Observable<YxResponse<List<String>>> registerSendSmsGlobal(String mobile, String code, String codeNum);
    }

    interface FindModel {
        Observable<YxResponse<List<String>>> forgetPasswordByMobileSendAccount(String mobile, String code, String codeNum);
    }

    interface Presenter extends BasePresenter<View> {
        void onClickNext();
    }

    /**
     * View.next() takes no arguments, unlike StepTwoContract's next.
     */
    interface View extends BaseView {
        void setHint(String hint);
        String getAccount();
        void next();
        void setNextClickable(boolean isClickable);
        void setProgressBarVisible(int progressBarVisible);
    }
}
