package com.garlerel.mvp.presenter;

import android.view.View;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.contract.StepThreeContract;
import com.garlerel.mvpbase.RxPresenter;
import com.garlerel.net.RxUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Step three of the register and find-password flows: checks the two password entries and sets
 * the password with the number and the code checked in step two (read from the intent). On
 * success the view offers to log in with them.
 */
public abstract class SmsStepThreePresenter extends RxPresenter<StepThreeContract.View> implements StepThreeContract.Presenter {

    private final String mobileExtra;
    private final String codeExtra;
    private final String finishEvent;

    protected SmsStepThreePresenter(String mobileExtra, String codeExtra, String finishEvent) {
        this.mobileExtra = mobileExtra;
        this.codeExtra = codeExtra;
        this.finishEvent = finishEvent;
    }

    protected abstract Observable<YxResponse<List<String>>> setPassword(String password, String code, String mobile);

    @Override
    public void start() {
        mView.setProgressBarVisible(View.GONE);
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        // LoginPresenter posts this when the login started from the success dialog begins;
        // RESULT_OK then closes steps two and one as well.
        if (finishEvent.equals(event.getBundle().getString("key_event"))) {
            mView.finishThis();
        }
    }

    @Override
    public void onClickComplete() {
        String pwd = mView.getPwd1();
        String hint = checkPassword(pwd, mView.getPwd2());
        if (hint != null) {
            mView.setHint(hint);
            return;
        }
        String mobile = mView.getIntent().getStringExtra(mobileExtra);
        String code = mView.getIntent().getStringExtra(codeExtra);
        mView.setHint("");
        mView.setCompleteClickable(false);
        mView.setProgressBarVisible(View.VISIBLE);
        setPassword(pwd, code, mobile)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<String>> response) {
                        mView.showDialogHint(mobile, pwd);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setHint(e.getMessage() == null ? "" : e.getMessage());
                        mView.setProgressBarVisible(View.GONE);
                        mView.setCompleteClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                        mView.setCompleteClickable(true);
                    }
                });
    }

    /**
     * The hint for the first rule the entries break, or null when they pass: not empty, the same
     * twice, at least six characters, no spaces.
     */
    private static String checkPassword(String pwd1, String pwd2) {
        if (StringUtils.isEmpty(pwd1)) {
            return "请输入密码";
        }
        if (!pwd1.equals(pwd2)) {
            return "两次输入的密码不一致";
        }
        if (pwd1.length() < 6) {
            return "密码不能少于6位";
        }
        if (pwd1.contains(" ")) {
            return "密码不能包含空格";
        }
        return null;
    }
}
