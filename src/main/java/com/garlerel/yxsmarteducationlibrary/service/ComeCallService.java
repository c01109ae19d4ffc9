/*
 * While the service runs, it listens for call-state changes. On ringing it looks up the number in
 * the stored employees and, if there is a match, adds one floating card to the window manager; any
 * other state removes the card. callView is the single card currently attached, and it is shared
 * by showCaller, hideCaller and onDestroy. A DragListener moves the card and saves its position,
 * so the next call opens the card where it was last dropped.
 */
package com.garlerel.yxsmarteducationlibrary.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.application.SharePreferencesManagers;
import com.garlerel.application.YxDbUtils;
import com.garlerel.yxsmarteducationlibrary.db.dao.EmployeeDao;
import com.garlerel.yxsmarteducationlibrary.db.entity.Employee;

import java.util.List;

import de.greenrobot.dao.query.QueryBuilder;
import timber.log.Timber;

/**
 * Caller display: while it runs, an incoming call from a number in the stored address book
 * (Employee.mobile) shows a small floating card with the caller's name and positions. The card
 * can be dragged; its place is kept (comeCallToastStartX/Y). Only shown when the "coming phone"
 * setting is on and the app may draw over other apps.
 */
public class ComeCallService extends Service {
    private static final String TAG = "ComeCallService";

    private TelephonyManager telephonyManager;
    private WindowManager windowManager;
    /**
     * Holds the attached card or null. There is at most one card, because showCaller always calls
     * hideCaller first.
     */
    private View callView;

    /**
     * The same listener instance must be passed both to register and to unregister with
     * LISTEN_NONE.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                showCaller(phoneNumber);
            } else {
                hideCaller();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // listen can throw SecurityException without the phone-state permission. The service then
        // keeps running but never shows a card.
        try {
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (SecurityException e) {
            Timber.tag(TAG).e(e, "no phone state permission");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after killing it, and the intent is
        // never read.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no further callback reaches showCaller on a destroyed service.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        hideCaller();
        super.onDestroy();
    }

    private Employee findEmployee(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        // Keeps only digits and '+', then strips a leading +86. For example, "+86 139-1234-5678"
        // becomes "+8613912345678" and then "13912345678"; other country codes stay in the number.
        String number = phoneNumber.replaceAll("[^0-9+]", "");
        if (number.startsWith("+86")) {
            number = number.substring(3);
        }
        QueryBuilder<Employee> builder = YxDbUtils.getYxEducationDbHelper().queryBuilder(new Employee());
        // A missing database helper is treated as no match.
        if (builder == null) {
            return null;
        }
        // Matching is exact against the stored mobile value. If several employees share the
        // number, the first one is used.
        List<Employee> employees = builder.where(EmployeeDao.Properties.Mobile.eq(number)).limit(1).list();
        return employees.isEmpty() ? null : employees.get(0);
    }

    private void showCaller(String phoneNumber) {
        // Removing first keeps repeated ringing callbacks from stacking cards.
        hideCaller();
        if (!SharePreferencesManagers.INSTANCE.isComingPhoneShow() || windowManager == null) {
            return;
        }
        // From API 23, drawing over other apps needs this permission; without it addView would
        // fail.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        Employee employee = findEmployee(phoneNumber);
        if (employee == null) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.view_come_call, null);
        ((TextView) view.findViewById(R.id.come_call_name_txt)).setText(employee.getName());
        ((TextView) view.findViewById(R.id.come_call_position_txt)).setText(
                employee.getPositionNames() == null ? "" : employee.getPositionNames());

        // TYPE_PHONE is not allowed for apps from API 26, so TYPE_APPLICATION_OVERLAY is used
        // there. FLAG_NOT_FOCUSABLE leaves key input with the dialer, and FLAG_SHOW_WHEN_LOCKED
        // places the card over the lock screen.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, x and y are offsets from the top-left corner, so the stored
        // values map straight to the position.
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = SharePreferencesManagers.INSTANCE.getComeCallToastStartX();
        params.y = SharePreferencesManagers.INSTANCE.getComeCallToastStartY();
        view.setOnTouchListener(new DragListener(params));
        try {
            windowManager.addView(view, params);
            callView = view;
        } catch (RuntimeException e) {
            Timber.tag(TAG).e(e, "cannot show caller");
        }
    }

    private void hideCaller() {
        if (callView != null && windowManager != null) {
            try {
                windowManager.removeView(callView);
            } catch (RuntimeException e) {
                // removeView throws when the view is no longer attached; that case is only logged.
                Timber.tag(TAG).d(e, "caller view already gone");
            }
        }
        // Cleared even when removal failed, so the old card is never removed twice.
        callView = null;
    }

    /**
     * Moves the card with the finger and stores where it was let go.
     */
    private class DragListener implements View.OnTouchListener {
        private final WindowManager.LayoutParams params;
        private float touchX;
        private float touchY;
        private int startX;
        private int startY;

        DragListener(WindowManager.LayoutParams params) {
            this.params = params;
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw coordinates are screen-relative, so they stay correct while the card
                    // moves under the finger.
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // For example, with a press at (100,200) on a card at (30,40), moving the
                    // finger to (150,260) puts the card at (80,100).
                    params.x = startX + (int) (event.getRawX() - touchX);
                    params.y = startY + (int) (event.getRawY() - touchY);
                    windowManager.updateViewLayout(v, params);
                    return true;
                case MotionEvent.ACTION_UP:
                    // The position is saved only on release, not on each move.
                    SharePreferencesManagers.INSTANCE.setComeCallToastStartX(params.x);
                    SharePreferencesManagers.INSTANCE.setComeCallToastStartY(params.y);
                    return true;
                default:
                    // Other actions, such as cancel, are not consumed, and the position is not
                    // saved for them.
                    return false;
            }
        }
    }
}
