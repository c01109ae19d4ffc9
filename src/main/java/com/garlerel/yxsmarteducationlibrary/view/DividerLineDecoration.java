/*
 * Draws divider rectangles over a RecyclerView's children after they are drawn, in the colour and
 * thickness set through setColor and setSize. The orientation given at construction picks the
 * shape. VERTICAL, the default, draws a horizontal line under each child; HORIZONTAL draws a
 * vertical bar to the right of each child. getItemOffsets is not overridden, so no space is
 * reserved and the dividers paint over whatever lies beneath them.
 */
package com.garlerel.yxsmarteducationlibrary.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * recyclerview间隔装饰
 *
 */
public class DividerLineDecoration  extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Paint paint;              //绘制间隔图样的画笔
    /**
     * Thickness in pixels. It defaults to 0, which gives zero-height or zero-width rectangles, so
     * nothing shows until setSize is called.
     */
    private int size;                 //绘制间隔图样的宽度
    private int color;                //绘制间隔图样的颜色
    private int orientation;          //方向
    private int leftSpace = 0;        //绘制间隔图样时，向右偏移的一段距离的padding，当间隔为水平线（方向为VERTICAL）时有效。
                                      //设置该属性可以使得水平方向的间隔的长度达不到整个item的长度。

    public DividerLineDecoration(int orientation) {
        this.orientation = orientation;
        paint = new Paint();
    }

    public DividerLineDecoration() {
        this(VERTICAL);
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        if (orientation == VERTICAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * 设置向右偏移的一段距离的padding（当间隔为水平线，即方向为VERTICAL时有效）。
     * 设置该属性可以使得水平方向的间隔的长度达不到整个item的长度。
     */
    public void setLeftSpace(int space) {
        this.leftSpace = space;
    }

    protected void drawVertical(Canvas c, RecyclerView parent) {
        int top = parent.getPaddingTop();
        // Each bar spans the parent's height inside its vertical padding and starts just past the
        // child's right margin. For example, a child ending at x=300 with rightMargin 8 and size 2
        // gives a bar from x=308 to x=310.
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getRight() + layoutParams.rightMargin;
            int right = left + size;
            c.drawRect(left, top, right, bottom, paint);
        }

    }

    protected void drawHorizontal(Canvas c, RecyclerView parent) {
        // Lines start after the left padding plus leftSpace: a padding of 16 and a leftSpace of 40
        // start each line at x=56.
        int left = parent.getPaddingLeft() + leftSpace;
        int right = parent.getWidth() - parent.getPaddingRight();

        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + size;
            // The last visible child's line starts at x=0, ignoring both the left padding and
            // leftSpace, so it runs across the full width up to the right padding. It is the final
            // pass of the loop, so the reset affects no other line.
            if(i == childSize-1) {
                left = 0;
            }
            c.drawRect(left, top, right, bottom, paint);
        }

    }
}
