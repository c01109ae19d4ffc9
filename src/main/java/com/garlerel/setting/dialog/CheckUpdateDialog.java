/*
 * Shows a one-button notice dialog without a title, sized to a fixed width from resources and
 * centered. onCreate loads the dialog_login_alarm layout, finds the views and wires the ok button
 * to an optional OnItemClick callback. contentTxt is assigned only in onCreate, which Android runs
 * on the first show() or create(), so setContent must be called after that.
 */
package com.garlerel.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlerel.R;

public class CheckUpdateDialog extends Dialog {
    private TextView contentTxt;
    private TextView okBtn;

    /**
     * May stay null; the ok button then does nothing and the dialog stays open.
     */
    private OnItemClick onItemClick;

    public interface OnItemClick {
        void okClick();
    }

    public CheckUpdateDialog(Context context) {
        super(context, R.style.no_title_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_alarm);
        initUI();
        customParams();
        initData();
    }

    private void initUI() {
        contentTxt = findViewById(R.id.content_txt);
        okBtn = findViewById(R.id.ok_txt);
        okBtn.setOnClickListener(click);

    }

    private void customParams() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // getDimension returns pixels as a float, which is truncated to an int width.
        params.width = (int) getContext().getResources().getDimension(R.dimen.dialog_login_alarm_width);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                onItemClick.okClick();
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back cancels the dialog, but false is returned for every key, so the event is still
        // reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.cancel();
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    /**
     * Throws if called before onCreate has assigned contentTxt.
     */
    public void setContent(String text) {
        contentTxt.setText(text);
    }

    public void setItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }



    private void initData() {

    }

}
