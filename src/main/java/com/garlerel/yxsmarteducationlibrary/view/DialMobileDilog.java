/*
 * Shows a dialog at the bottom of the screen with a phone number and actions on it, and reports
 * taps to a caller-supplied OnItemClick. onCreate inflates the layout, then initUI binds the
 * views, optionally hides the send-message row and wires all four views to one shared listener.
 * customParams then stretches the window to full width at the bottom. The callback can be set at
 * any time, because the listener checks it for null on every tap; the cancel text and the back key
 * close the dialog without calling it.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garlerel.R;

/**
 * 拨打电话对话框
 */
public class DialMobileDilog extends Dialog {


    private TextView txtPhoneNum;
    private TextView txtDialPhone;
    private TextView txtSendMsm;
    private TextView cancleBtn;
    private LinearLayout lyTop;
    private String height;
    private String phoneNum;

    public interface OnItemClick {         //当点击item时的点击事件，设置接口
        void phoneNum();

        void dialPhone();

        void sendMessage();
    }

    private OnItemClick onItemClick;
    private boolean isShowSendMessage = true;


    /**
     * isShowSendMessage and phoneNum are only stored here; they take effect in initUI when the
     * dialog is first created.
     */
    public DialMobileDilog(@NonNull Context context, boolean isShowSendMessage, String phoneNum) {
        super(context, R.style.no_title_dialog);
        this.isShowSendMessage = isShowSendMessage;
        this.phoneNum = phoneNum;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dial_mobile);
        initUI();
        customParams();
        initData();
    }

    private void initUI() {
        lyTop = findViewById(R.id.ly_top);
        txtPhoneNum = findViewById(R.id.txt_phone_num);
        txtDialPhone = findViewById(R.id.txt_dial_phone);
        txtSendMsm = findViewById(R.id.txt_send_message);
        cancleBtn = findViewById(R.id.cancel_txt);
        if (!isShowSendMessage) {
            // When the send-message row is hidden, the top block is given the fixed height
            // dialog_dial_mobile_height instead of the height from its layout.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.dialog_dial_mobile_height));
            lyTop.setLayoutParams(layoutParams);
            txtSendMsm.setVisibility(View.GONE);
        }
        txtPhoneNum.setText(phoneNum);
        //设置监听
        txtPhoneNum.setOnClickListener(click);
        txtDialPhone.setOnClickListener(click);
        txtSendMsm.setOnClickListener(click);
        cancleBtn.setOnClickListener(click);
    }

    private void initData() {
    }

    /**
     * One listener serves all four views and dispatches by view id. Taps made before setItemClick
     * is called are ignored, except cancel, which always closes the dialog.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.txt_phone_num) {
                if (onItemClick != null) {
                    onItemClick.phoneNum();
                }
            } else if (view.getId() == R.id.txt_dial_phone) {
                if (onItemClick != null) {
                    onItemClick.dialPhone();
                }
            } else if (view.getId() == R.id.txt_send_message) {
                if (onItemClick != null) {
                    onItemClick.sendMessage();
                }
            } else if (view.getId() == R.id.cancel_txt) {
                cancel();
            }
        }
    };

    private void customParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置横向
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        //设置居下
        params.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(params);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the dialog through cancel(), the same path as the cancel text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    /**
     * txtPhoneNum is assigned only in initUI, which runs from onCreate. Call this after the dialog
     * has been created, for example after show(); an earlier call throws a NullPointerException.
     */
    public void setTxtPhoneNum(String phoneNumStr) {
        txtPhoneNum.setText(phoneNumStr);
    }

    public void setItemClick(OnItemClick onItemClick) {
        //设置接口
        this.onItemClick = onItemClick;
    }
}
