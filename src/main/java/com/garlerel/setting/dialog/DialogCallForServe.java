/*
 * Shows a two-button dialog, centered with a width taken from resources, that reports taps to an
 * OnItemClick with separate call and cancel methods. Neither button closes the dialog; the
 * callback must dismiss it if needed. The text view can be written with setContent and read back
 * with getContent. Both work only after onCreate, which runs on the first show() or create(), has
 * found the views.
 */
package com.garlerel.setting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.garlerel.xiangcheng.student.R;

public class DialogCallForServe extends Dialog {
    private TextView contentETxt;
    private Button okBtn;
    private Button cancelBtn;


    /**
     * If null, both buttons do nothing and the dialog remains open.
     */
    private OnItemClick onItemClick;

    /**
     * cancel here is the listener's own method, separate from Dialog.cancel, and runs only from
     * the cancel button.
     */
    public interface OnItemClick {
        void call();
        void cancel();
    }

    public DialogCallForServe(Context context) {
        super(context, com.garlerel.R.style.no_title_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and content_txt come from com.garlerel.R while the buttons use the student
        // app's R, so this layout must hold ids from both.
        setContentView(com.garlerel.R.layout.dialog_call_for_serve);
        initUI();
        customParams();
        initData();
    }

    private void initUI() {
        contentETxt = findViewById(com.garlerel.R.id.content_txt);
        okBtn = findViewById(R.id.btn_ok);
        cancelBtn = findViewById(R.id.btn_cancel);

        okBtn.setOnClickListener(click);
        cancelBtn.setOnClickListener(click);

    }

    private void customParams() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // The width reuses the same dimension as the login alarm dialog; getDimension gives pixels
        // and the cast truncates them.
        params.width = (int) getContext().getResources().getDimension(com.garlerel.R.dimen.dialog_login_alarm_width);
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched by the same student-app ids used to find them in initUI.
            if(v.getId() == R.id.btn_ok){
                if (onItemClick != null) {
                    onItemClick.call();
                }
            }else if(v.getId() == R.id.btn_cancel){
                if (onItemClick != null) {
                    onItemClick.cancel();
                }
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back dismisses through Dialog.cancel and does not call OnItemClick.cancel, so the
            // listener is not told about a back-key dismissal.
            this.cancel();
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    public void setContent(String text) {
        contentETxt.setText(text);
    }

    /**
     * Returns the current text of the content view; it fails with a null reference if onCreate has
     * not run yet.
     */
    public String getContent(){
        return contentETxt.getText().toString();
    }


    public void setItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }



    private void initData() {

    }


}
