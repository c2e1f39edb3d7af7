/*
 * Sizes item insets and paints divider strips for a RecyclerView using the theme's listDivider
 * drawable. getItemOffsets reserves a top inset of the divider's height, which it skips for items
 * in the last line, plus a right inset of half the divider's width. onDraw then paints a strip
 * above each attached child and a strip to its right. getSpanCount and isBottomEdge decide which
 * items are in the last line, based on the layout manager type and the adapter's item count.
 */
package com.dg11185.carkeeper.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] DIVIDER_ATTRS = new int[]{
            android.R.attr.listDivider
    };  // item divider

    /**
     * Its intrinsic height and width size both the insets and the painted strips.
     */
    private Drawable divider;

    public DividerItemDecoration(Context context) {
        // Index 0 matches the single entry in DIVIDER_ATTRS; the TypedArray is recycled once the
        // drawable is taken.
        final TypedArray a = context.obtainStyledAttributes(DIVIDER_ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * 如果是None-Grid模式返回-1
     *
     * @param parent
     * @return
     */
    private int getSpanCount(RecyclerView parent) {
        // 列数
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }
        return spanCount;
    }

    /**
     * Paints a horizontal strip just above each child's top margin, in the space reserved by the
     * top inset.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int left = child.getLeft() - params.leftMargin;
            // Extends past the right margin by one divider width, so the strip also covers the
            // corner where it meets drawHorizontal's strip.
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int bottom = child.getTop() - params.topMargin;
            // Example: a 2 px high divider over a child with top 100 and top margin 0 spans y 98
            // to 100.
            final int top = bottom - divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Paints a vertical strip one divider width wide against each child's right margin, as tall as
     * the child plus its vertical margins.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    private boolean isRightEdge(RecyclerView parent, int pos, int spanCount,
                                int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            if ((pos + 1) % spanCount == 0) {// 如果是最后一列，则不需要绘制右边
                return true;
            }
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                if ((pos + 1) % spanCount == 0)// 如果是最后一列，则不需要绘制右边
                {
                    return true;
                }
            } else {
                childCount = (childCount - 1) / spanCount * spanCount;
                // 如果是最后一列，则不需要绘制右边
                if (pos >= childCount)
                    return true;
            }
        }
        return false;
    }

    /**
     * Managers other than grid and staggered grid fall through to false, so a spanCount of -1 is
     * never used as a divisor.
     */
    private boolean isBottomEdge(RecyclerView parent, int pos, int spanCount,
                                 int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            // Items from the first of the last row on count as the last row, e.g. 8 items in 3
            // columns: positions 6 and 7; 9 items: 6, 7 and 8.
            childCount = (childCount - 1) / spanCount * spanCount;
            if (pos >= childCount)// 如果是最后一行，则不需要绘制底部
                return true;
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Spans of a horizontal staggered grid are rows, so the last one is found by position
            // modulo spanCount; with 2 spans, positions 1, 3 and 5 qualify.
            int orientation = ((StaggeredGridLayoutManager) layoutManager)
                    .getOrientation();
            // StaggeredGridLayoutManager 且纵向滚动
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                childCount = (childCount - 1) / spanCount * spanCount;
                // 如果是最后一行，则不需要绘制底部
                if (pos >= childCount)
                    return true;
            } else
            // StaggeredGridLayoutManager 且横向滚动
            {
                // 如果是最后一行，则不需要绘制底部
                if ((pos + 1) % spanCount == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
                               RecyclerView parent) {
        int spanCount = getSpanCount(parent);
        // Uses the adapter's total count, not the attached children, so the last line is judged
        // against the whole data set.
        int childCount = parent.getAdapter().getItemCount();

        // 如果是最后一行，则不需要绘制底部,否则画底部
        if (isBottomEdge(parent, itemPosition, spanCount, childCount)) {
            // Example: 7 items in 3 columns give a threshold of (7-1)/3*3 = 6, so only position 6
            // lands here. The half width uses integer division, so a 1 px wide divider gives 0.
            outRect.set(0, 0, divider.getIntrinsicWidth() / 2, 0);
        } else {
            outRect.set(0, divider.getIntrinsicHeight(),
                    divider.getIntrinsicWidth() / 2, 0);
        }
    }

}
