/*
 * Defines the MVP contract for the middle step of the change-mobile, register and find flows. Each
 * Model checks a code against a mobile number and emits YxResponse<List<String>>. Presenter
 * handles re-requesting the code and the Next click. View shows the countdown text, toggles the
 * countdown and re-get controls, and hands the mobile and code on through next.
 */
package com.garlerel.mvp.contract;

import android.content.Intent;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvpbase.BasePresenter;
import com.garlerel.mvpbase.BaseView;

import io.reactivex.Observable;

import java.util.List;

public interface StepTwoContract {

    interface ChangeMobileModel {
        Observable<YxResponse<List<String>>> bindMobileCheckVerifyCodeAccount(String mobile, String code);
    }

    interface RegisterModel {
        Observable<YxResponse<List<String>>> registerCheckVerifyCodeGlobal(String mobile, String code);
    }

    interface FindModel {
        Observable<YxResponse<List<String>>> forgetPasswordByMobileCheckAccount(String mobile, String code);
    }

    interface Presenter extends BasePresenter<View> {
        void onClickReGetCode();
        void onClickNext();
    }

    interface View extends BaseView {
        void setHint(String hint);

        Intent getIntent();

        /**
         * The countdown text is passed in as a ready-made String.
         */
        void setTime(String time);

        String getAccount();

        String getCode();

        /**
         * The countdown and the re-get control are toggled separately, each with an int.
         */
        void setTimeVisible(int visible);

        void setAccount(String account);

        void setReGetCodeVisible(int gone);

        /**
         * Unlike StepOneContract's next(), this passes the mobile and code on to the next step.
         */
        void next(String mobile, String code);

        void setNextClickable(boolean isClickable);

        void setProgressBarVisible(int progressBarVisible);
    }
}
