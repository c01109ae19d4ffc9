/*
 * Reads the number from the intent into mMobile in start, and both the resend and the check
 * requests use it, so start must run before either click handler. start also begins a 60-second
 * countdown, and each successful resend restarts it. detachView cancels the countdown before the
 * base class clears mView and disposes pending requests. The countdown's tick and finish callbacks
 * touch the view only while it is attached. When the check succeeds, the number and the entered
 * code go to the view, which picks the next screen.
 */
package com.garlerel.mvp.presenter;

import android.os.CountDownTimer;
import android.view.View;

import com.garlerel.baseframe.eventbusutil.MyEventBusUtil;
import com.garlerel.baseframe.utils.StringUtils;
import com.garlerel.baseprojectframelibrary.callback.YxResponse;
import com.garlerel.mvp.contract.StepTwoContract;
import com.garlerel.mvpbase.RxPresenter;
import com.garlerel.net.RxUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * Step two of the SMS flows: shows the number the code went to, counts 60 s before the code can
 * be sent again, and checks the entered code before handing number and code to the view.
 */
public abstract class SmsStepTwoPresenter extends RxPresenter<StepTwoContract.View> implements StepTwoContract.Presenter {

    /**
     * Intent extra holding the mobile number step one sent the code to.
     */
    private final String mobileExtra;
    /**
     * Bus key that closes this screen; null means no flow event closes it.
     */
    private final String finishEvent;
    /**
     * Set in start from the intent extra; null if that extra is missing.
     */
    private String mMobile;
    /**
     * The running countdown, kept so that a restart or detach can cancel it; null until start.
     */
    private TimeCount timeCount;

    protected SmsStepTwoPresenter(String mobileExtra, String finishEvent) {
        this.mobileExtra = mobileExtra;
        this.finishEvent = finishEvent;
    }

    protected abstract Observable<YxResponse<List<String>>> sendCode(String mobile);

    protected abstract Observable<YxResponse<List<String>>> checkCode(String code, String mobile);

    @Override
    public void start() {
        mView.setProgressBarVisible(View.GONE);
        mMobile = mView.getIntent().getStringExtra(mobileExtra);
        mView.setAccount(mMobile);
        // Step one has just sent a code, so the countdown starts at once.
        startTimeCount();
    }

    @Override
    public void onEvent(MyEventBusUtil.MyEvent event) {
        if (finishEvent != null && finishEvent.equals(event.getBundle().getString("key_event"))) {
            mView.finish();
        }
    }

    @Override
    public void detachView() {
        // Cancelled before super.detachView clears mView, so no further tick reaches this
        // presenter.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.detachView();
    }

    @Override
    public void onClickReGetCode() {
        // The link stays hidden while the request runs, so it can't be tapped twice. On success
        // the countdown brings it back when it ends.
        mView.setReGetCodeVisible(View.GONE);
        mView.setProgressBarVisible(View.VISIBLE);
        sendCode(mMobile)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<String>> response) {
                        mView.setHint("");
                        // A successful resend starts a new 60-second wait.
                        startTimeCount();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.setHint(e.getMessage() == null ? "" : e.getMessage());
                        mView.setProgressBarVisible(View.GONE);
                        // A failed send offers the resend link again at once.
                        mView.setReGetCodeVisible(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        mView.setProgressBarVisible(View.GONE);
                    }
                });
    }

    @Override
    public void onClickNext() {
        String code = mView.getCode();
        if (StringUtils.isEmpty(code)) {
            mView.setHint("请输入验证码");
            return;
        }
        mView.setHint("");
        // Disabling the button keeps a second tap from sending a parallel check.
        mView.setNextClickable(false);
        mView.setProgressBarVisible(View.VISIBLE);
        checkCode(code, mMobile)
                .compose(RxUtils.io2main())
                .subscribe(new Observer<YxResponse<List<String>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        addSubscribe(d);
                    }

                    @Override
                    public void onNext(YxResponse<List<String>> response) {
                        // code is the local captured from the enclosing method, so the view
                        // receives exactly the value that was checked.
                        mView.next(mMobile, code);
                    }

                    @Override
                    public void onError(Throwable e) {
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

    /**
     * Shows the countdown in place of the resend link; the link comes back when it ends.
     */
    private void startTimeCount() {
        // Cancelling the old timer first keeps two countdowns from writing to the same label.
        if (timeCount != null) {
            timeCount.cancel();
        }
        mView.setReGetCodeVisible(View.GONE);
        mView.setTimeVisible(View.VISIBLE);
        // 60000 ms in all, with a tick every 1000 ms. The label shows whole seconds rounded down:
        // 59500 ms left gives 59500 / 1000 = 59, shown as "59s".
        timeCount = new TimeCount(60000, 1000);
        timeCount.start();
    }

    /**
     * An inner class, so its callbacks read the presenter's current mView.
     */
    class TimeCount extends CountDownTimer {

        TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // mView is null after detach, so a late tick is dropped.
            if (mView != null) mView.setTime((millisUntilFinished / 1000) + "s后重新获取");
        }

        @Override
        public void onFinish() {
            if (mView != null) {
                // Swaps the countdown label back for the resend link.
                mView.setTimeVisible(View.GONE);
                mView.setReGetCodeVisible(View.VISIBLE);
            }
        }
    }
}
