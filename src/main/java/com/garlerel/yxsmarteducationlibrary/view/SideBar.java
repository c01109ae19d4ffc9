/*
 * Draws the entries of b in equal vertical cells and maps touches back to them. dispatchTouchEvent
 * sets choose to the cell under the finger, reports each newly entered cell once, copies it into
 * currentIndex and shows the matching indicator view; release clears choose and hides both
 * indicators. onDraw highlights choose while a touch is down and otherwise currentIndex, which
 * callers can also set. The search and department entries are drawn as tinted icons, all others as
 * centered text.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.garlerel.R;

/**
 * Vertical index bar beside a contact list: the search row ("&amp;"), the departments ("*"),
 * A to Z and "#". Touching or dragging over it reports the entry under the finger and shows it
 * in the given TextView (letters) or ImageView (search and departments) until released.
 */
public class SideBar extends View {

    /**
     * Index into this array is what choose, currentIndex and the touch index mean. It is a public
     * static, so a change here alters every SideBar's cells and the strings sent to listeners.
     */
    public static String[] b = {"&", "*", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Cell under the finger during a touch, -1 when none; while set it outranks currentIndex in
     * onDraw.
     */
    private int choose = -1;
    /**
     * Highlight kept between touches, set by setCurrentIndex or by the last touched cell; -1
     * highlights nothing.
     */
    private int currentIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private ImageView imageView;
    private final Drawable searchIcon;
    private final Drawable departmentIcon;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        searchIcon = mutated(ContextCompat.getDrawable(context, android.R.drawable.ic_menu_search));
        departmentIcon = mutated(ContextCompat.getDrawable(context, R.drawable.utilsdb_sidebar_department));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private static Drawable mutated(Drawable drawable) {
        // Own copies: bounds and alpha set while drawing must not change other users of the icon.
        return drawable == null ? null : drawable.mutate();
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Highlights the entry at index (of b), e.g. the section of the first visible list row.
     */
    public void setCurrentIndex(int index) {
        // Redraws only on a real change, so calling this on every list scroll costs nothing when
        // the section stays the same.
        if (currentIndex != index) {
            currentIndex = index;
            invalidate();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // Each entry gets an equal slice of the padded height, e.g. 870 px over 29 entries gives
        // 30 px cells and text size min(21, 0.6 × width).
        float cell = height / (float) b.length;
        paint.setTextSize(Math.min(cell * 0.7f, width * 0.6f));
        for (int i = 0; i < b.length; i++) {
            float centerY = getPaddingTop() + cell * i + cell / 2;
            // A current touch wins; the outside highlight shows only when no touch is active.
            boolean selected = i == choose || (choose < 0 && i == currentIndex);
            Drawable icon = "&".equals(b[i]) ? searchIcon : "*".equals(b[i]) ? departmentIcon : null;
            int color = ContextCompat.getColor(getContext(),
                    selected ? R.color.utilsdb_sidebar_selected : R.color.utilsdb_sidebar_text);
            if (icon != null) {
                // Icons are squares 70% of the smaller of cell and width, e.g. cell 30 and width
                // 40 give half = 10, a 20 by 20 icon centered in the cell.
                int half = (int) (Math.min(cell, width) * 0.35f);
                icon.setBounds(width / 2 - half, (int) centerY - half, width / 2 + half, (int) centerY + half);
                // Tinting is applied to the mutated copies each frame, so the icon follows the
                // selected or normal color like the letters.
                icon.setTint(color);
                icon.draw(canvas);
            } else {
                paint.setColor(color);
                paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                // ascent is negative and descent positive, so subtracting their mean moves the
                // baseline until the glyph box is centered on centerY.
                float baseline = centerY - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(b[i], width / 2f, baseline, paint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Maps y inside the padded height to a cell, e.g. height 870, top padding 0, y 75 gives 75
        // / 870 × 29 = 2.5, index 2, "A". A zero height yields -1 rather than dividing by zero,
        // and truncation toward zero sends y just above the content top to index 0.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * b.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel drops the pressed look and indicators but leaves currentIndex
                // on the last touched cell.
                choose = -1;
                setBackgroundColor(0x00000000);
                hideIndicator();
                invalidate();
                break;
            default:
                // Down and every move land here, so the pressed background is set even when the
                // finger is outside all cells.
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.utilsdb_sidebar_pressed));
                // Only a newly entered valid cell notifies, so dragging within one cell reports it
                // once.
                if (index >= 0 && index < b.length && index != choose) {
                    choose = index;
                    currentIndex = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(b[index]);
                    }
                    showIndicator(b[index]);
                    invalidate();
                }
                break;
        }
        // Consuming every event keeps the whole gesture, including the final up, coming to this
        // view.
        return true;
    }

    private void showIndicator(String letter) {
        // The two icon entries show the ImageView and hide the TextView; letters do the reverse,
        // so at most one indicator is visible.
        if ("&".equals(letter) || "*".equals(letter)) {
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
            if (imageView != null) {
                imageView.setImageResource("&".equals(letter)
                        ? android.R.drawable.ic_menu_search : R.drawable.utilsdb_sidebar_department);
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
            if (textView != null) {
                textView.setText(letter);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideIndicator() {
        if (textView != null) {
            textView.setVisibility(View.INVISIBLE);
        }
        if (imageView != null) {
            imageView.setVisibility(View.INVISIBLE);
        }
    }
}
