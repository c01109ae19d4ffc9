/*
 * Defines the MVP contract for the last step of the register and find flows. Each Model resets the
 * password from a mobile number, the new password and a check code. Presenter handles Complete,
 * and View supplies two password entries and its Intent.
 */
package com.garlerel.mvp.contract;

import android.content.Intent;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvpbase.BasePresenter;
import com.garlerel.mvpbase.BaseView;

import io.reactivex.Observable;

import java.util.List;

public interface StepThreeContract {

    interface RegisterModel {
        Observable<YxResponse<List<String>>> registerResetPasswordGlobal(String mobile, String pwd, String checkCode);
    }

    interface FindModel {
        Observable<YxResponse<List<String>>> forgetPasswordByMobileResetAccount(String mobile, String pwd, String checkCode);
    }

    interface Presenter extends BasePresenter<View> {
        void onClickComplete();
    }

    interface View extends BaseView {
        void setHint(String hint);
        void finishThis();
        /**
         * The two password fields are read separately.
         */
        String getPwd1();
        String getPwd2();
        /**
         * Exposes the launching Intent so the presenter can read its extras.
         */
        Intent getIntent();
        void setCompleteClickable(boolean isClickable);
        void setProgressBarVisible(int progressBarVisible);
        /**
         * Shows a dialog with a separate title and content.
         */
        void showDialogHint(String title, String content);
    }
}
