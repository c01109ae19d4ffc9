/*
 * Shows a dialog at the bottom of the screen with three photo actions (look, take, pick picture)
 * and a cancel row, and forwards the three actions to an OnItemClick callback. onCreate inflates
 * the layout, initUI binds and wires the views, then customParams stretches the window across the
 * bottom of the screen. All four views share one listener that dispatches by id. The cancel row
 * and the back key close the dialog without calling the callback.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garlerel.R;

public class SelectorHeadDialog extends Dialog {


    private TextView lookPhoto;
    private TextView takePhotoTxt;
    private TextView getImgeTxt;
    private TextView cancleBtn;

    public interface OnItemClick {         //当点击item时的点击事件，设置接口
        void lookPhotoClick();

        void takePhotoClick();

        void getPictureClick();
    }

    private OnItemClick onItemClick;

    public SelectorHeadDialog(@NonNull Context context) {
        super(context, R.style.no_title_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selector_head);
        initUI();
        customParams();
        initData();
    }

    private void initUI() {
        lookPhoto = findViewById(R.id.look_photo);
        takePhotoTxt = findViewById(R.id.take_photo);
        getImgeTxt = findViewById(R.id.get_img);
        cancleBtn = findViewById(R.id.cancel_txt);
        //设置监听
        lookPhoto.setOnClickListener(click);
        takePhotoTxt.setOnClickListener(click);
        getImgeTxt.setOnClickListener(click);
        cancleBtn.setOnClickListener(click);
    }

    private void initData() {
    }

    /**
     * Taps on the three actions are dropped while no callback is set, and none of them closes the
     * dialog; the callback has to dismiss it if that is wanted.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.look_photo) {
                if (onItemClick != null) {
                    onItemClick.lookPhotoClick();
                }
            } else if (view.getId() == R.id.take_photo) {
                if (onItemClick != null) {
                    onItemClick.takePhotoClick();
                }
            } else if (view.getId() == R.id.get_img) {
                if (onItemClick != null) {
                    onItemClick.getPictureClick();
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
        }
        return false;
    }

    @Override
    public void cancel() {
        super.cancel();
    }


    public void setItemClick(OnItemClick onItemClick) {
        //设置接口
        this.onItemClick = onItemClick;
    }
}
