/*
 * Builds a common hint dialog with a title, a content text and one button. The views exist from
 * the constructor on, so the chainable setters can be used before show(). The window takes its
 * width from ScreenUtil.screenWidth, closes on an outside touch and uses the popwin_anim_style
 * animations.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garlerel.R;
import com.garlerel.baseframe.utils.ScreenUtil;

public class DialogHint extends Dialog {
    private TextView tvDialogContent;
    private TextView tvDialogTitle;
    private TextView btnOk;

    public DialogHint(Context context) {
        super(context, R.style.MyDialog);
        initView(context);
    }

    private void initView(Context context) {
        // The title and content start as the placeholders "title" and "content" until setTitle and
        // setContent replace them.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
        tvDialogTitle = view.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText("title");
        tvDialogContent = view.findViewById(R.id.tv_dialog_content);
        btnOk = view.findViewById(com.garlerel.xiangcheng.student.R.id.btn_ok);
        tvDialogContent.setText("content");
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.screenWidth;

        window.setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        window.setWindowAnimations(R.style.popwin_anim_style);
    }

    public DialogHint setContent(String content) {
        tvDialogContent.setText(content);
        return this;
    }

    public DialogHint setTitle(String title) {
        tvDialogTitle.setText(title);
        return this;
    }

    public DialogHint setBtnText(String btnText) {
        btnOk.setText(btnText);
        return this;
    }

    /**
     * The button has no listener by default, so it does nothing until one is set here. Like the
     * other setters, this returns the dialog so calls can be chained.
     */
    public DialogHint setBtnOkOnClick(View.OnClickListener clickListener) {
        btnOk.setOnClickListener(clickListener);
        return this;
    }
}
