/*
 * Checks the entered mobile number, then runs the subclass's send-code request off the main thread
 * and calls the view's next when a response arrives. While the request runs, the next button is
 * disabled and the progress bar shown; both are reset on error or on completion. The request's
 * disposable joins the base class's set, so it is disposed on detach. A bus event whose key_event
 * equals the flow's finish event closes the screen.
 */
package com.garlerel.mvp.presenter;

import android.view.View;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.contract.StepOneContract;
import com.garlerel.mvpbase.RxPresenter;
import com.garlerel.net.RxUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Step one of the SMS flows (register, find password, change mobile): checks the mobile number,
 * has a code sent to it, then lets the view open step two. Each flow sends the code through its
 * own model.
 */
public abstract class SmsStepOnePresenter extends RxPresenter<StepOneContract.View> implements StepOneContract.Presenter {

    /**
     * The bus event that closes this flow's screens, or null when the flow has none.
     */
    private final String finishEvent;

    protected SmsStepOnePresenter(String finishEvent) {
        this.finishEvent = finishEvent;
    }

    protected abstract Observable<YxResponse<List<String>>> sendCode(String mobile);

    @Override
    public void start() {
        mView.setProgressBarVisible(View.GONE);
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        // A subclass may pass null here for a flow with no finish event. An absent key reads as
        // null, and equals(null) is false.
        if (finishEvent != null && finishEvent.equals(event.getBundle().getString("key_event"))) {
            mView.finish();
        }
    }

    @Override
    public void onClickNext() {
        String mobile = mView.getAccount();
        if (StringUtils.isEmpty(mobile)) {
            mView.setHint("请输入手机号");
            return;
        }
        // The number passes if either StringUtils check accepts it.
        if (!StringUtils.isTelephoneNumber(mobile) && !StringUtils.isLittleSmart(mobile)) {
            mView.setHint("手机号不合法，请重新输入");
            return;
        }
        mView.setHint("");
        // Disabling the button keeps a second tap from starting a parallel send.
        mView.setNextClickable(false);
        mView.setProgressBarVisible(View.VISIBLE);
        sendCode(mobile)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<String>> response) {
                        // After a successful response, onComplete resets the button and the
                        // progress bar.
                        mView.next();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A null message clears the hint instead of showing "null".
                        mView.setHint(e.getMessage() == null ? "" : e.getMessage());
                        mView.setProgressBarVisible(View.GONE);
                        mView.setNextClickable(true);
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                        mView.setNextClickable(true);
                    }
                });
    }
}
