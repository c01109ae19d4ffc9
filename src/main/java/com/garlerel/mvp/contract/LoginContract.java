/*
 * Defines the MVP contract for the login screen. Model returns each network call as an RxJava
 * Observable of a YxResponse, Presenter receives the view's events, and View supplies the user's
 * input along with UI and navigation hooks. Presenter is tied to this contract's View through
 * BasePresenter<View>.
 */
package com.garlerel.mvp.contract;

import android.content.Context;
import android.view.MotionEvent;

import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.env.EnvEnum;
import com.garlerel.mvpbase.BasePresenter;
import com.garlerel.mvpbase.BaseView;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudListGlobalBean;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudResultBean;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.LoginEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.SelectCloudResultBean;
import com.garlerel.yxsmarteducationlibrary.launch.newlogin.ChannelClickListener;

import io.reactivex.Observable;

import java.util.List;

public interface LoginContract {
    /**
     * Each call returns an Observable whose YxResponse carries a list of the bean type named in
     * its signature.
     */
    interface Model {

        /**
         * Takes an account and a password.
         */
        Observable<YxResponse<List<LoginEntity>>> loginanon(String account, String pwd);

        /**
         * Takes a mobile number and a code.
         */
        Observable<YxResponse<List<LoginEntity>>> smsLoginanon(String mobile, String code);

        /**
         * Ticket login takes tenant and cloud ids and emits the same LoginEntity list as the
         * password and code logins.
         */
        Observable<YxResponse<List<LoginEntity>>> verifyticket(String ticket, String tenantId, String cloudId);

        /**
         * The global and account cloud queries both take only a mobile number but emit different
         * bean types.
         */
        Observable<YxResponse<List<CloudListGlobalBean>>> inquireCloudListGlobal(String mobile);

        Observable<YxResponse<List<CloudResultBean>>> inquireCloudListAccount(String mobile);

        /**
         * Selecting a cloud is keyed by mobile number in the global variant and by userAccountId
         * in the account variant.
         */
        Observable<YxResponse<List<SelectCloudResultBean>>> selectCloudGlobal(String mobile, String cloudId);

        Observable<YxResponse<List<SelectCloudResultBean>>> selectCloudAccount(String userAccountId, String cloudId);

        /**
         * Takes no arguments.
         */
        Observable<YxResponse<List<FamilyStudentEntity>>> inquireFamilyStudentListAccount();

        /**
         * The student id is passed as a String and the response is untyped.
         */
        Observable<YxResponse<Object>> selectFamilyStudent(String studentId);

        Observable<YxResponse<List<CurrentAccountInfoEntity>>> inquireCurrentAccountInfo();

        Observable<YxResponse<List<Object>>> smsLoginSendAnon(String mobile);
    }

    interface Presenter extends BasePresenter<View> {
        void onClickLogin();

        void onEnvChange(EnvEnum envEnum);

        void getCode();

        void changeLoginType();

        /**
         * Returns a boolean as a touch listener does. android.view.View is written out in full
         * because View inside this contract means the nested interface.
         */
        boolean onTouch(android.view.View v, MotionEvent event);

        void setPasswordSuccess(String ticket);
    }

    /**
     * Inside LoginContract this name hides android.view.View.
     */
    interface View extends BaseView {
        String getAccount();

        String getPwd();

        /**
         * Navigation hooks receive the lists to be shown on the next screen.
         */
        void startToActSelectChild(List<FamilyStudentEntity> student);

        void startToBindChild(List<CloudListGlobalBean> cloud);

        void startToActNoSchoolTip();

        void setLoginClickable(boolean clickable);

        void setAccount(String account);

        void setPwd(String password);

        void updateView(int editType);

        void setHint(String inputAccountOrMobile);

        void setTime(String times);

        void setProgressBarVisible(int gone);

        void setCodeClickable(boolean clickable);

        /**
         * This getter reads the entered code. Presenter.getCode() is a void action with the same
         * name.
         */
        String getCode();

        void intentToMain();

        Context getApplicationContext();

        void toSetPasswordActivity(String mobile, String ticket);

        /**
         * Opens a channel dialog with a global flag, the CloudResultBean list and a click
         * listener; dismissChannelDialogFragment closes it.
         */
        void showChannelDialog(boolean isGlobal, List<CloudResultBean> list, ChannelClickListener channelClickListener);

        void dismissChannelDialogFragment();
    }
}
