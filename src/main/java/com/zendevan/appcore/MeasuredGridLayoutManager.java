/*
 * GridLayoutManager whose onMeasure sizes the RecyclerView from its items so that it can wrap its
 * content. Each item is fetched from the Recycler, measured against its share of the span and then
 * recycled. measureChild leaves its result in m_childWidth and m_childHeight, which onMeasure
 * reads right after each call. Items are grouped into rows (vertical) or columns (horizontal) of
 * spanCount entries, and the totals are then clamped by the incoming measure specs.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that measures its children so that it can wrap its content.
 */
@SuppressWarnings("all")
public class MeasuredGridLayoutManager extends GridLayoutManager {

    /**
     * Last measured item size including margins and item decorations; overwritten on every
     * measureChild call.
     */
    private int m_childWidth;
    private int m_childHeight;
    private final Rect m_childItemDecorationsRect = new Rect();

    public MeasuredGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec,
                   int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        final int numItems = getSpanCount();
        final int parentOrientation = getOrientation();
        final int itemCount = getItemCount();

        int totalWidth = 0;
        int totalHeight = 0;
        int rowHeight = 0;
        int rowOrColWidth = 0;

        int widthMeasureSpec = widthSpec;
        int heightMeasureSpec = heightSpec;

        // Each item gets an equal share of the cross-axis size, so 900 px across 3 spans gives
        // each item a 300 px spec with the parent's mode.
        if (parentOrientation == RecyclerView.VERTICAL) {
            int colWidth = widthSize / numItems;
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(colWidth, widthMode);
        } else {
            int colHeight = heightSize / numItems;
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(colHeight, heightMode);
        }

        for (int i = 0; i < itemCount; i++) {
            measureChild(recycler, i, widthMeasureSpec, heightMeasureSpec);
            int spanIndex = i % numItems;

            // A new row or column starts at span index 0. Vertical rows add widths and keep the
            // tallest height; horizontal columns keep the widest width and add heights.
            if (spanIndex == 0) {
                rowOrColWidth = m_childWidth;
                rowHeight = m_childHeight;
            } else {
                if (parentOrientation == RecyclerView.VERTICAL) {
                    rowOrColWidth += m_childWidth;
                    rowHeight = Math.max(rowHeight, m_childHeight);
                } else {
                    rowOrColWidth = Math.max(rowOrColWidth, m_childWidth);
                    rowHeight += m_childHeight;
                }
            }

            // A row closes at its last span or at the last item, so a partial row counts too: 5
            // items in 3 spans close after items 2 and 4. Vertical adds row heights and keeps the
            // widest row; horizontal adds column widths and keeps the tallest column.
            if (spanIndex == numItems - 1 || i == itemCount - 1) {
                if (parentOrientation == RecyclerView.VERTICAL) {
                    totalWidth = Math.max(totalWidth, rowOrColWidth);
                    totalHeight += rowHeight;
                } else {
                    totalWidth += rowOrColWidth;
                    totalHeight = Math.max(totalHeight, rowHeight);
                }
            }
        }

        // EXACTLY keeps the spec size, AT_MOST shrinks to the content without exceeding the limit,
        // and UNSPECIFIED takes the content size. With no items both totals stay 0.
        switch (widthMode) {
            case View.MeasureSpec.AT_MOST: {
                widthSize = Math.min(widthSize, totalWidth);
            }
            break;
            case View.MeasureSpec.UNSPECIFIED: {
                widthSize = totalWidth;
            }
            break;
        }

        switch (heightMode) {
            case View.MeasureSpec.AT_MOST: {
                heightSize = Math.min(heightSize, totalHeight);
            }
            break;
            case View.MeasureSpec.UNSPECIFIED: {
                heightSize = totalHeight;
            }
            break;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec) {
        View child = recycler.getViewForPosition(position);
        if (child != null) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Margins and this manager's padding are subtracted from the available space before
            // getChildMeasureSpec applies the item's own width and height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    widthSpec, (lp.leftMargin + lp.rightMargin + getPaddingLeft() + getPaddingRight()),
                    lp.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    (lp.topMargin + lp.bottomMargin + getPaddingTop() + getPaddingBottom()), lp.height);

            child.measure(childWidthSpec, childHeightSpec);
            m_childItemDecorationsRect.setEmpty();
            // The decoration insets are cleared and refilled, so the stored size counts margins
            // plus decorations, which is the space the item takes in the grid.
            calculateItemDecorationsForChild(child, m_childItemDecorationsRect);
            m_childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                    + m_childItemDecorationsRect.left + m_childItemDecorationsRect.right;
            m_childHeight = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin
                    + m_childItemDecorationsRect.top + m_childItemDecorationsRect.bottom;

            // The view goes back to the recycler so it can be reused for layout or for the next
            // measurement.
            recycler.recycleView(child);
        } else {
            m_childWidth = 0;
            m_childHeight = 0;
        }
    }
}
