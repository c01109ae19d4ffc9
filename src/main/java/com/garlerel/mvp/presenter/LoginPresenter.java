/*
 * Drives the login screen as an MVP presenter: it checks input, logs in by password or SMS code,
 * and then runs a chain of network calls in which each step starts from the previous step's
 * success. The chain is login, cloud account list, cloud selection with ticket check, child list,
 * child selection and current account info. After the last step, session, account and child data
 * go to SharePreferencesManagers and a local database, and the view opens the main screen. Some
 * results leave the chain for another screen: a first SMS login goes to password setup, several
 * clouds or several children open a picker, and no cloud or no child opens child binding. Fields
 * carry state between steps: tempSessionUuid holds the login session, and isLogin marks that a
 * chain is running.
 */
package com.garlerel.mvp.presenter;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.JsonUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.NetObserver;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.env.EnvEnum;
import com.garlerel.env.EnvUtils;
import com.garlerel.mvp.contract.LoginContract;
import com.garlerel.mvp.model.LoginModel;
import com.garlerel.mvp.view.LoginActivity;
import com.garlerel.mvpbase.RxPresenter;
import com.garlerel.net.RxUtils;
import com.garlerel.remoteservice.RequestConfig;
import com.garlerel.yxsmarteducationlibrary.db.entity.Company;
import com.garlerel.yxsmarteducationlibrary.launch.login.childModule.selectChild.model.FamilyStudentEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.ChannelEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudListGlobalBean;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CloudResultBean;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.CurrentAccountInfoEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.LoginEntity;
import com.garlerel.yxsmarteducationlibrary.launch.login.model.SelectCloudResultBean;
import com.garlerel.yxsmarteducationlibrary.launch.newlogin.ChannelClickListener;
import com.garlerel.yxsmarteducationlibrary.main.contact.entity.SearchBean;
import com.garlerel.yxsmarteducationlibrary.utils.CommonUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import org.litepal.crud.DataSupport;

/**
 * Handles every callback with the view in mView; start must run first because it creates
 * mLoginModel, which every network method uses.
 */
public class LoginPresenter extends RxPresenter<LoginContract.View> implements LoginContract.Presenter {

    /**
     * Holds LoginActivity.LOGIN_TYPE_PASSWORD or LOGIN_TYPE_SMS; it decides which fields
     * onClickLogin checks and which login call it makes.
     */
    private int currentLoginType;
    /**
     * Set to true when a login chain starts and back to false on each error and each exit to
     * another screen; onTouch returns it.
     */
    private boolean isLogin = false;
    /**
     * Session id returned by the first login, or by setPasswordSuccess; the cloud list, the cloud
     * selection and the ticket check all send it.
     */
    private String tempSessionUuid;
    /**
     * Countdown for the resend-code button; startTimeCount keeps at most one running.
     */
    private TimeCount timeCount;
    private LoginModel mLoginModel;
    /**
     * Result of the cloud selection, kept so the observer in selectCloudAccount can read its URIs
     * after the ticket check.
     */
    private SelectCloudResultBean mSelectCloudResultBean;
    /**
     * Full child list from the last query; afterInquireMineSuccess saves it to the database as
     * JSON.
     */
    private List<FamilyStudentEntity> mFamilyStudentEntities;

    @Override
    public void start() {
        // Created here rather than in a constructor, so calling any request method before start
        // would dereference null.
        mLoginModel = new LoginModel();
        mView.setProgressBarVisible(View.GONE);
        // An existing login skips the form: the database is set up and the main screen opens
        // straight away.
        if (CommonUtils.isLogin()) {
            CommonUtils.initDb();
            mView.intentToMain();
        } else {
            mView.setAccount(SharePreferencesManagers.INSTANCE.getPreLoginAccount());
            // The screen opens in SMS mode when no account was saved before and in password mode
            // otherwise; selectCloudAccount saves the account after a successful login.
            if (StringUtils.isEmpty(SharePreferencesManagers.INSTANCE.getPreLoginAccount())) {
                mView.updateView(LoginActivity.LOGIN_TYPE_SMS);
                currentLoginType = LoginActivity.LOGIN_TYPE_SMS;
            } else {
                mView.updateView(LoginActivity.LOGIN_TYPE_PASSWORD);
                currentLoginType = LoginActivity.LOGIN_TYPE_PASSWORD;
            }
        }
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        Bundle bundle = event.getBundle();
        //收到开始登录的事件时填入账号密码并登录
        if (bundle.getString("key_event").equals("event_start_login")) {
            // The event carries a password, so the login runs in password mode.
            currentLoginType = LoginActivity.LOGIN_TYPE_PASSWORD;
            mView.updateView(LoginActivity.LOGIN_TYPE_PASSWORD);
            // onClickLogin reads account and password back from the view, so both must be written
            // into the view before the call below.
            mView.setAccount(bundle.getString("key_event_start_login_username"));
            mView.setPwd(bundle.getString("key_event_start_login_password"));
            onClickLogin();
        }
    }

    /**
     * Posts an event tagged "event_finish_act_register" on the app event bus; every exit and error
     * path of the chain calls it together with finishActFindPwd.
     */
    public void finishActRegister() {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_finish_act_register");
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    public void finishActFindPwd() {
        Bundle bundle = new Bundle();
        bundle.putString("key_event", "event_finish_act_find_pwd");
        MyEventBusUtil.post(new MyEventBusUtil.MyEvent(bundle));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return isLogin;
    }

    @Override
    public void onClickLogin() {
        final String account = mView.getAccount();
        final String code = mView.getCode();
        final String pwd = mView.getPwd();

        // Checks run in a fixed order: empty account, then the field for the current mode, then
        // the account format, and the first failure sets its hint and stops.
        if (TextUtils.isEmpty(account)) {
            mView.setHint("请输入手机号");
            return;
        }

        if (currentLoginType == LoginActivity.LOGIN_TYPE_PASSWORD) {
            if (TextUtils.isEmpty(pwd)) {
                mView.setHint("请输入密码");
                return;
            }

            // Only the space character is rejected; a password such as "ab c" stops here, while a
            // tab or other whitespace passes.
            if (pwd.contains(" ")) {
                mView.setHint("密码不能包含空格");
                return;
            }
        } else {
            if (TextUtils.isEmpty(code)) {
                mView.setHint("请输入验证码");
                return;
            }
        }

        // The empty branch means a pass: the account is accepted if either format check succeeds,
        // and otherwise the hint is set and the method returns.
        if (StringUtils.isTelephoneNumber(account) || StringUtils.isLittleSmart(account)) {

        } else {
            mView.setHint("手机号不合法，请重新输入");
            return;
        }

        // From here the login is committed: the hint is cleared, the button is disabled and
        // isLogin is set until an error or a later step resets them.
        mView.setHint("");
        isLogin = true;
        mView.setLoginClickable(false);
        this.finishActRegister();
        this.finishActFindPwd();
        mView.setProgressBarVisible(View.VISIBLE);
        Observable<YxResponse<List<LoginEntity>>> loginObservable = null;
        if (currentLoginType == LoginActivity.LOGIN_TYPE_PASSWORD) {
            loginObservable = mLoginModel.loginanon(account, pwd);
        } else {
            loginObservable = mLoginModel.smsLoginanon(account, code);
        }
        // The request runs on the io scheduler, and the callbacks run on the main thread because
        // they touch the view; only the first entry of datas is used.
        loginObservable.subscribeOn(Schedulers.io())
                .map(listYxResponse -> listYxResponse.datas.get(0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<LoginEntity>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base presenter through addSubscribe, as
                        // every request in this class does.
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(LoginEntity loginEntity) {
                        // A registerStatus of 0 counts only in SMS mode: the account has no
                        // password yet, so the user goes to set one with the same account and
                        // code, and setPasswordSuccess resumes the chain later.
                        if (currentLoginType != LoginActivity.LOGIN_TYPE_PASSWORD && loginEntity.getRegisterStatus() == 0) {
                            //代表第一次登陆
                            isLogin = false;
                            mView.toSetPasswordActivity(account, code);
                        } else {
                            // The session id is kept in the field for the next steps and also
                            // stored as the base session, which inquireCloudListGlobal reads back.
                            tempSessionUuid = loginEntity.getSessionUuid();
                            SharePreferencesManagers.INSTANCE.setBaseSessionUuid(tempSessionUuid);
                            inquireCloudListAccount();
                        }
                    }

                    @Override
                    public void onErrors(Throwable e) {
                        // Every error handler in the chain resets the same state: hint, progress
                        // bar, login button, isLogin and the two finish events.
                        mView.setHint(getErrorInfo(e));
                        mView.setProgressBarVisible(View.GONE);
                        mView.setLoginClickable(true);
                        isLogin = false;
                        finishActRegister();
                        finishActFindPwd();
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                    }
                });
    }

    private void inquireCloudListAccount() {
        mLoginModel.inquireCloudListAccount(tempSessionUuid).subscribeOn(Schedulers.io())
                .map(listYxResponse -> listYxResponse.datas)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetObserver<List<CloudResultBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(List<CloudResultBean> list) {
                        // Three cases: several clouds open a picker and wait for the user, none
                        // leads to the global cloud list, and exactly one is selected with no
                        // prompt.
                        if (list.size() > 1) { //只有一级服务器或则无服务器就不用显示选服务器弹窗
                            isLogin = false;
                            showChannelDialog(true, list);
                        } else if (list.size() == 0) {
                            // The account is saved even though no cloud was chosen, so the next
                            // start opens in password mode with it filled in.
                            SharePreferencesManagers.INSTANCE.setPreLoginAccount(mView.getAccount());
                            inquireCloudListGlobal();
                        } else {
                            selectCloudAccount(list.get(0).getCloudId());
                        }
                    }

                    @Override
                    public void onErrors(@NonNull Throwable e) {
                        mView.setHint(getErrorInfo(e));
                        mView.setProgressBarVisible(View.GONE);
                        mView.setLoginClickable(true);
                        isLogin = false;
                        finishActRegister();
                        finishActFindPwd();
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                    }
                });
    }

    private void inquireCloudListGlobal() {
        // Sends the stored base session rather than the field; both hold the same id after a login
        // or setPasswordSuccess.
        mLoginModel.inquireCloudListGlobal(SharePreferencesManagers.INSTANCE.getBaseSessionUuid())
                .map(listYxResponse -> listYxResponse.datas)
                .compose(RxUtils.io2main())
                .subscribe(new NetObserver<List<CloudListGlobalBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(List<CloudListGlobalBean> data) {
                        // Child binding opens only for a non-empty list, but isLogin is cleared in
                        // both cases; the login button is not re-enabled on this path.
                        if (data != null && data.size() > 0) {
                            mView.startToBindChild(data);
                        }
                        isLogin = false;
                    }

                    @Override
                    public void onErrors(@NonNull Throwable e) {
                        mView.setHint(getErrorInfo(e));
                        mView.setProgressBarVisible(View.GONE);
                        mView.setLoginClickable(true);
                        isLogin = false;
                        finishActRegister();
                        finishActFindPwd();
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                    }
                });
    }

    @Override
    public void changeLoginType() {
        // Toggles between the two modes; for example, SMS becomes password and the view redraws
        // for password.
        if (currentLoginType == LoginActivity.LOGIN_TYPE_PASSWORD) {
            currentLoginType = LoginActivity.LOGIN_TYPE_SMS;
        } else {
            currentLoginType = LoginActivity.LOGIN_TYPE_PASSWORD;
        }
        mView.updateView(currentLoginType);
    }

    /**
     * Cancels any running countdown before starting a new one, so two timers never update the same
     * button.
     */
    protected void startTimeCount() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
        }
        // 60000 ms in steps of 1000 ms, so the label counts down in whole seconds for one minute.
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    @Override
    public void getCode() {
        // Only the format is checked here; an empty code field does not matter because this call
        // requests a code.
        if (StringUtils.isTelephoneNumber(mView.getAccount()) || StringUtils.isLittleSmart(mView.getAccount())) {

        } else {
            mView.setHint("手机号不合法，请重新输入");
            return;
        }
        // The code button stays disabled from the request until the countdown ends, or until the
        // request fails.
        mView.setCodeClickable(false);
        mView.setProgressBarVisible(View.VISIBLE);
        mLoginModel.smsLoginSendAnon(mView.getAccount()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<YxResponse<List<Object>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<Object>> listYxResponse) {
                        // A successful send starts the one-minute countdown; TimeCount.onFinish
                        // re-enables the button.
                        startTimeCount();
                        mView.setCodeClickable(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setHint(getErrorInfo(e));
                        mView.setProgressBarVisible(View.GONE);
                        // A failed send re-enables the button at once so the user can retry
                        // without waiting.
                        mView.setCodeClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                        mView.setHint("");
                    }
                });
    }

    @Override
    public void setPasswordSuccess(String mTempSessionUuid) {
        // Resumes the chain after password setup at the same step a password login reaches, using
        // the session id from setup in place of the login one.
        tempSessionUuid = mTempSessionUuid;
        SharePreferencesManagers.INSTANCE.setBaseSessionUuid(tempSessionUuid);
        inquireCloudListAccount();
    }

    @Override
    public void onEnvChange(EnvEnum env) {
        // Only switches the environment in EnvUtils; requests already running keep their old
        // target.
        EnvUtils.INSTANCE.setEnv(env);
    }

    /* 选择服务器 */
    private void selectCloudAccount(String cloudId) {
        // The cloud id is stored before the request, so it is still stored if the selection fails.
        SharePreferencesManagers.INSTANCE.setCloudId(cloudId);
        mView.setProgressBarVisible(View.VISIBLE);
        mLoginModel.selectCloudAccount(tempSessionUuid, cloudId)
                .map(yxResponse -> yxResponse.datas.get(0))
                .compose(RxUtils.io2main())
                .flatMap(mSelectCloudResultBean -> {
                    // The selection result is stored in the field because the observer below needs
                    // its URIs after the ticket check has replaced the stream value.
                    LoginPresenter.this.mSelectCloudResultBean = mSelectCloudResultBean;
                    // The verify address is plain concatenation of the two fields; for example,
                    // cloud URI "U" and verify path "V" give "UV".
                    return mLoginModel.verifyticket(
                            mSelectCloudResultBean.getCloudUri()
                                    + mSelectCloudResultBean.getCloudVerifyApi(),
                            tempSessionUuid,  //登录成功后会返回临时的SessionUuid
                            mSelectCloudResultBean.getTicket());
                })
                .map(yxResponse -> yxResponse.datas).compose(RxUtils.io2main())
                .subscribe(new Observer<List<LoginEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(List<LoginEntity> loginEntities) {
                        // An empty result counts as a failed server connection; a non-empty one is
                        // accepted and only its first entry is used.
                        if (loginEntities.size() > 0) {
                            // Removes all old channel rows before saving the new cloud URI, so one
                            // channel row remains.
                            DataSupport.deleteAll(ChannelEntity.class);
                            ChannelEntity.saveData(mSelectCloudResultBean.getCloudUri());
                            // A null mobile URI leaves any value stored earlier in place.
                            if (mSelectCloudResultBean.getCloudMUri() != null) {
                                SharePreferencesManagers.INSTANCE.setCloudMUri(mSelectCloudResultBean.getCloudMUri());
                            }
                            // Runs after the new channel row is written.
                            RequestConfig.setServerAddress();    //重新设置Uri
                            LoginEntity dto = loginEntities.get(0);
                            // Stores the session id from the ticket check as the working session;
                            // the base session from login stays as it was.
                            SharePreferencesManagers.INSTANCE.setSessionUuid(dto.getSessionUuid());
                            // Saving the account here is what makes the next start prefill it and
                            // open in password mode.
                            SharePreferencesManagers.INSTANCE.setPreLoginAccount(mView.getAccount());
                            inquireFamilyStudentListAccount();
                        } else {
                            mView.setHint("服务器连接失败");
                            mView.setLoginClickable(true);
                            isLogin = false;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setHint(getErrorInfo(e));
                        mView.setProgressBarVisible(View.GONE);
                        mView.setLoginClickable(true);
                        isLogin = false;
                        finishActRegister();
                        finishActFindPwd();
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                    }
                });
    }

    /* 查询孩子列表信息 */
    private void inquireFamilyStudentListAccount() {
        mLoginModel.inquireFamilyStudentListAccount().map(yxResponse -> yxResponse.datas).compose(RxUtils.io2main())
                .subscribe(new Observer<List<FamilyStudentEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(List<FamilyStudentEntity> familyStudentEntities) {
                        mFamilyStudentEntities = familyStudentEntities;
                        // Clears all SearchBean rows before the branch, so stored search data is
                        // reset for every child count.
                        DataSupport.deleteAll(SearchBean.class);
                        // Two or more children open the child picker, exactly one is selected with
                        // no prompt, and none opens child binding with a null list.
                        if (familyStudentEntities.size() >= 2) {
                            mView.setProgressBarVisible(View.GONE);
                            isLogin = false;
                            mView.startToActSelectChild(familyStudentEntities);
                            finishActRegister();
                            finishActFindPwd();
                        } else if (familyStudentEntities.size() == 1) {
                            selectFamilyStudent(familyStudentEntities.get(0));
                        } else {
                            mView.setProgressBarVisible(View.GONE);
                            isLogin = false;
                            mView.startToBindChild(null);
                            finishActRegister();
                            finishActFindPwd();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setProgressBarVisible(View.GONE);
                        mView.setHint(getErrorInfo(e));
                        mView.setLoginClickable(true);
                        isLogin = false;
                        finishActRegister();
                        finishActFindPwd();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /* 选择孩子*/

    private void selectFamilyStudent(FamilyStudentEntity familyStudentEntity) {
        // Sends the child's familyStudentId as a string; the response body is ignored and success
        // only moves on to inquireMine.
        mLoginModel.selectFamilyStudent(familyStudentEntity.familyStudentId.toString()).compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(YxResponse<Object> yxResponse) {
                        inquireMine(familyStudentEntity);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setProgressBarVisible(View.GONE);
                        mView.setHint(getErrorInfo(e));
                        mView.setLoginClickable(true);
                        isLogin = false;
                        finishActRegister();
                        finishActFindPwd();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void inquireMine(FamilyStudentEntity familyStudentEntity) {
        // The account info is needed last because afterInquireMineSuccess stores it together with
        // the chosen child.
        mLoginModel.inquireCurrentAccountInfo().map(CurrentAccountInfoYxResponse -> CurrentAccountInfoYxResponse.datas)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<List<CurrentAccountInfoEntity>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(List<CurrentAccountInfoEntity> currentAccountInfoEntities) {
                        // An empty list skips saving and the main screen, yet still hides progress
                        // and posts the finish events.
                        if (currentAccountInfoEntities.size() > 0) {
                            afterInquireMineSuccess(familyStudentEntity, currentAccountInfoEntities.get(0));
                        }
                        mView.setProgressBarVisible(View.GONE);
                        finishActRegister();
                        finishActFindPwd();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setHint(getErrorInfo(e));
                        mView.setProgressBarVisible(View.GONE);
                        mView.setLoginClickable(true);
                        isLogin = false;
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                        mView.setLoginClickable(true);
                        isLogin = false;
                        finishActRegister();
                        finishActFindPwd();
                    }
                });
    }

    /**
     * Writes the account and child data that the main screen reads, then opens it; the view is
     * checked for null first.
     */
    private void afterInquireMineSuccess(FamilyStudentEntity familyStudentEntity, CurrentAccountInfoEntity currentAccountInfoEntity) {

        // The account-derived ids and the class id are written only when account info exists; the
        // child fields below are written in all cases.
        if (currentAccountInfoEntity != null) {
            SharePreferencesManagers.INSTANCE.setCurrentAccountInfo(JsonUtil.toJSON(currentAccountInfoEntity));
            SharePreferencesManagers.INSTANCE.setTenantId(currentAccountInfoEntity.tenantId);
            SharePreferencesManagers.INSTANCE.setAccountId(currentAccountInfoEntity.accountId);
            SharePreferencesManagers.INSTANCE.setClassId(familyStudentEntity.classId);
        }

        // Resets the stored dynamics counters to zero, an empty photo and not new for the account
        // that just logged in.
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsCount("0");
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsPhoto("");
        SharePreferencesManagers.INSTANCE.setCurrentAccountDynamicsNew(false);
        SharePreferencesManagers.INSTANCE.setStudentId(familyStudentEntity.studentId);
        SharePreferencesManagers.INSTANCE.setSchoolName(familyStudentEntity.schoolName);
        SharePreferencesManagers.INSTANCE.setStudentName(familyStudentEntity.getStudentName());
        // Grade and class are joined with a null shown as empty; for example, grade "3" and class
        // "2" give "32", and a null grade with class "2" gives "2".
        SharePreferencesManagers.INSTANCE.setClassName(Objects.toString(familyStudentEntity.getStudentGrade(), "") + Objects.toString(familyStudentEntity.getStudentClass(), ""));

        // The database is set up only after the account and student ids above have been stored.
        CommonUtils.initDb();

        /* 保存孩子数据到数据库 */
        if (mFamilyStudentEntities != null) {
            // Stores the whole child list as JSON under the chosen student's id, using
            // insertOrUpdate so a later login replaces the row.
            Company dbCompany = new Company(familyStudentEntity.studentId, JsonUtil.toJSON(mFamilyStudentEntities));
            YxDbUtils.getYxEducationDbHelper().insertOrUpdate(dbCompany);
        }

        if (mView != null) mView.intentToMain();

    }


    /**
     * Shows the cloud picker; choosing a cloud closes the dialog and continues the chain with
     * selectCloudAccount.
     */
    public void showChannelDialog(boolean isSelf, List<CloudResultBean> list) {
        mView.showChannelDialog(isSelf, list, new ChannelClickListener() {
            @Override
            public void onChannelSelected(String cloudId) {
                mView.dismissChannelDialogFragment();
                selectCloudAccount(cloudId);
            }

            @Override
            public void onDismiss() {
                mView.dismissChannelDialogFragment();
                // Runs after a choice too; without it a cancelled picker leaves login disabled.
                mView.setLoginClickable(true);
            }
        });
    }

    /**
     * Inner class so it can reach mView; each callback checks mView for null because the timer can
     * outlive the view.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Shows whole seconds left, truncated; for example, 45500 ms remaining displays "45s".
            if (mView != null) mView.setTime((millisUntilFinished / 1000) + "s");
        }

        @Override
        public void onFinish() {
            if (mView != null) {
                mView.setCodeClickable(true);
                // Restores the button label and makes it clickable again when the minute is over.
                mView.setTime("获取验证码");
            }
        }
    }

    /**
     * Any message containing "connect" becomes the connection-failed text, and other messages are
     * returned as they are.
     */
    public String getErrorInfo(Throwable e) {
        String exception;
        try {
            // A null message makes contains throw; the catch below handles it and the method
            // returns an empty string.
            exception = e.getMessage();
            if (exception.contains("connect")) {
                return "服务器连接失败";
            } else {
                return e.getMessage();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return "";
    }
}
