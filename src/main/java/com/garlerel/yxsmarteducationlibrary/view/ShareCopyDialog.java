/*
 * Shows a copy/share popup in the app's dialog style, anchored at the y given to the constructor
 * and centered horizontally. onCreate inflates the layout, wires both labels to one shared
 * listener and rewrites the window attributes. Because the listener reads onItemClick at click
 * time, setItemClick works before or after show.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garlerel.R;

/**
 * Small "copy / share" popup shown over a long-pressed row. It is placed at the given vertical
 * position of the window and centered horizontally.
 */
public class ShareCopyDialog extends Dialog {

    public interface OnItemClick {
        void copyClick();

        void shareClick();
    }

    private final int top;
    private OnItemClick onItemClick;

    /**
     * @param top y of the popup in the window, in pixels
     */
    public ShareCopyDialog(Context context, int top) {
        super(context, R.style.utilsdb_share_copy_dialog);
        this.top = top;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_copy);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.copy_txt).setOnClickListener(click);
        findViewById(R.id.share_txt).setOnClickListener(click);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // A negative y is clamped to 0, so a row above the window still puts the popup at the
            // top edge.
            params.y = Math.max(top, 0);
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }

    private final View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no callback either label only cancels; with one, the dialog stays open and the
            // callback decides whether to dismiss it.
            if (onItemClick == null) {
                cancel();
            } else if (v.getId() == R.id.copy_txt) {
                onItemClick.copyClick();
            } else if (v.getId() == R.id.share_txt) {
                onItemClick.shareClick();
            }
        }
    };

    public void setItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
}
