/*
 * Shows a dialog at the bottom of the screen offering take photo, pick picture and, optionally,
 * pick file, plus a cancel row, and reports the chosen action to an OnItemClick callback. The
 * isShowFileSelector flag passed at construction is read in initUI during onCreate. When it is
 * false, the file option and its separator are hidden and the option block gets a fixed height.
 * customParams then widens the window to full width at the bottom; cancel and back close the
 * dialog without the callback.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garlerel.R;

public class SelectorImageUploadDialog extends Dialog {


    private LinearLayout imgCameraFileLayout;
    private TextView takePhotoTxt;
    private TextView getImgeTxt;
    private TextView getFileTxt;
    private TextView cancleBtn;
    private RelativeLayout secondLine;

    public interface OnItemClick {         //当点击item时的点击事件，设置接口
        void takePhotoClick();

        void getPictureClick();

        void getFileClick();
    }

    private OnItemClick onItemClick;
    /**
     * Read only in initUI, so changing it after the dialog has been created does not change what
     * is shown.
     */
    boolean isShowFileSelector;

    public SelectorImageUploadDialog(@NonNull Context context, boolean isShowFileSelector) {
        super(context, R.style.no_title_dialog);
        this.isShowFileSelector = isShowFileSelector;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selector_image_upload);
        initUI();
        customParams();
        initData();
    }

    private void initUI() {
        imgCameraFileLayout = findViewById(R.id.img_camera_file_layout);
        takePhotoTxt = findViewById(R.id.take_photo);
        getImgeTxt = findViewById(R.id.get_img);
        getFileTxt = findViewById(R.id.get_file);
        cancleBtn = findViewById(R.id.cancel_txt);
        secondLine = findViewById(R.id.second_line);
        // Besides hiding the file row and the second_line separator, the option block is given the
        // explicit height dialog_img_camera_height in place of its layout height.
        if (!isShowFileSelector) {
            secondLine.setVisibility(View.GONE);
            getFileTxt.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getContext().getResources().getDimension(R.dimen.dialog_img_camera_height));
            imgCameraFileLayout.setLayoutParams(layoutParams);
        }
        //设置监听
        takePhotoTxt.setOnClickListener(click);
        getImgeTxt.setOnClickListener(click);
        // The file listener is attached even when the row is hidden. A GONE view receives no taps,
        // so getFileClick can only fire when the option is shown.
        getFileTxt.setOnClickListener(click);
        cancleBtn.setOnClickListener(click);
    }

    private void initData() {
    }

    /**
     * One listener serves all rows and dispatches by view id. Action taps leave the dialog open
     * and are ignored while no callback is set.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.take_photo) {
                if (onItemClick != null) {
                    onItemClick.takePhotoClick();
                }
            } else if (view.getId() == R.id.get_img) {
                if (onItemClick != null) {
                    onItemClick.getPictureClick();
                }
            } else if (view.getId() == R.id.get_file) {
                if (onItemClick != null) {
                    onItemClick.getFileClick();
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
        // Back runs cancel(), the same as the cancel row.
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
