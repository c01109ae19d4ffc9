/*
 * Adds a tap-to-clear icon to an AppCompatEditText through its right compound-drawable slot. Every
 * constructor ends in init, which picks the layout's right drawable or the platform clear icon,
 * sizes it and empties the slot. onFocusChanged and onTextChanged put the icon back only while the
 * field has focus and holds text, and onTouchEvent treats a finger lifted over that slot as a
 * request to empty the field.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear button at its end, shown while it has focus and holds text. A tap on the
 * button empties the field. A drawableEnd/drawableRight from the layout is used as the button;
 * without one the platform's clear icon is used.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Kept while hidden so it can be put back; null only when neither source yields a drawable,
     * and then no icon update runs.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable; it has to be read before setClearIconVisible(false)
        // blanks that slot.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        if (clearDrawable != null) {
            // Square bounds 1.2 times the text size, e.g. 40 px text gives 48 by 48;
            // setCompoundDrawables draws with these bounds as set.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        setClearIconVisible(false);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    private void updateClearIcon() {
        setClearIconVisible(hasFocus() && getText() != null && getText().length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // getTotalPaddingRight covers the drawable plus padding, so the hit zone runs from the
            // icon's left edge to the inner edge of the plain right padding, e.g. width 600, total
            // 80, padding 16 gives x from 520 to 584.
            int start = getWidth() - getTotalPaddingRight();
            if (event.getX() >= start && event.getX() <= getWidth() - getPaddingRight()) {
                // The empty text reaches onTextChanged, which hides the icon; returning true keeps
                // this up event from the normal handler.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the super constructor, before clearDrawable is set.
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }
}
