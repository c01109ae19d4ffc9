/*
 * Shows a centred confirmation dialog with a message and OK/cancel buttons. OK is forwarded to an
 * OnItemClick callback, and cancel closes the dialog. onCreate inflates the layout, then initUI
 * binds the views, wires the buttons and requests the soft keyboard, and customParams sizes the
 * window from dialog_login_alarm_width. setContent and getContent use a view found in initUI, so
 * the dialog must be created first.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garlerel.xiangcheng.student.R;

public class DialogEixtSchool extends Dialog {


    private TextView contentETxt;
    private TextView okBtn;
    private TextView cancelBtn;

    public interface OnItemClick {         //当点击item时的点击事件，设置接口
        void okClick();
    }

    private OnItemClick onItemClick;

    public DialogEixtSchool(@NonNull Context context) {
        super(context, com.garlerel.R.style.no_title_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.garlerel.R.layout.dialog_exit_school_alarm);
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
        // SOFT_INPUT_STATE_VISIBLE makes the window ask for the keyboard when it takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);   //显示软键盘
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentETxt, 0);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    private void customParams() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        //设置横向
        params.width = (int) getContext().getResources().getDimension(com.garlerel.R.dimen.dialog_login_alarm_width);
        //设置居中
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }

    private void initData() {
    }

    /**
     * OK only calls the callback and leaves closing to it, while cancel and the back key close the
     * dialog directly. With no callback set, OK does nothing.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_ok) {
                if (onItemClick != null) {
                    onItemClick.okClick();
                }
            } else if (view.getId() == R.id.btn_cancel) {
                cancel();
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    public void setContent(String content) {
        contentETxt.setText(content);
    }

    /**
     * Returns the current text of the message view. It throws a NullPointerException if called
     * before the dialog has been created.
     */
    public String getContent() {
        return contentETxt.getText().toString();
    }

    public void setItemClick(OnItemClick onItemClick){
        //设置接口
        this.onItemClick = onItemClick;
    }
}
