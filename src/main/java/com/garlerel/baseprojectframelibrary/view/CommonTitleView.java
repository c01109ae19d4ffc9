/*
 * Inflates its fixed layout into itself, sets default background and height, keeps the three child
 * views and forwards each tap to one replaceable listener. Setters and the listener can be called
 * in any order after construction.
 */
package com.garlerel.baseprojectframelibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.garlerel.baseprojectframelibrary.R;

/**
 * The screens' title bar: an image button on the left (usually a back arrow), the title in the
 * middle and a text button on the right. Taps go to the OnTitleClickListener.
 */
public class CommonTitleView extends RelativeLayout {

    private ImageView leftImg;
    private TextView titleTxt;
    private TextView rightTxt;
    private OnTitleClickListener listener;

    public CommonTitleView(Context context) {
        this(context, null);
    }

    /**
     * This is the constructor used when the view is inflated from XML.
     */
    public CommonTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, the layout's children become children of this view. The three
        // ids looked up below must exist in it, or findViewById returns null and the
        // setOnClickListener calls throw.
        LayoutInflater.from(context).inflate(R.layout.view_common_title, this, true);
        // The default colour applies only when XML or a style gave no background, so a background
        // set in layout attributes wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.core_title_bg);
        }
        // This is a minimum, not a fixed height: taller content still grows the bar.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.core_title_height));
        leftImg = findViewById(R.id.ctv_left_img);
        titleTxt = findViewById(R.id.ctv_title_txt);
        rightTxt = findViewById(R.id.ctv_right_txt);
        // The listener field is read at click time, so setting or replacing it later needs no
        // rewiring; while it is null, taps do nothing.
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        titleTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCenterClick();
                }
            }
        });
        rightTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    /**
     * Sets the centre text directly; the overload below takes a string resource.
     */
    public void setTiteText(String title) {
        titleTxt.setText(title);
    }

    public void setTiteText(@StringRes int titleRes) {
        titleTxt.setText(titleRes);
    }

    /** Shows or hides the left image button and the right text button. */
    public void setLfetRight(boolean showLeft, boolean showRight) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        leftImg.setVisibility(showLeft ? VISIBLE : GONE);
        rightTxt.setVisibility(showRight ? VISIBLE : GONE);
    }

    /** The left button's image (a drawable resource). */
    public void setTitleLeftBg(int drawableRes) {
        leftImg.setImageResource(drawableRes);
    }

    public void setTitleRightTxt(String text) {
        rightTxt.setText(text);
    }

    /**
     * Only one listener is held; a new call replaces the previous one and null disables all three
     * callbacks.
     */
    public void setOnTitleButtonClickListener(OnTitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback matches one child view, left image, title and right text, so implementers must
     * supply all three.
     */
    public interface OnTitleClickListener {
        void onLeftClick();

        void onCenterClick();

        void onRightClick();
    }
}
