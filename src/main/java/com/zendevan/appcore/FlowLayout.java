/*
 * A view group that places children left to right, wraps them into rows, and steers arrow-key
 * focus along those rows. onMeasure measures each visible child, stores its row index and its x
 * and y offsets inside the padding in the child's LayoutParams, and counts the rows. onLayout and
 * focus search then read those stored values, so they depend on a measure pass having run first.
 * Every pass casts to FlowLayout.LayoutParams, so children must carry that type.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class FlowLayout extends ViewGroup
{
    /**
     * The number of rows found by the last onMeasure; focusSearch uses it to detect the bottom
     * row.
     */
    private int m_rowCount;

    public FlowLayout(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        m_rowCount = 0;
    }

    @Override
    public LayoutParams generateDefaultLayoutParams()
    {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Used for up and down focus moves. Returns the child in the row just above or below whose
     * horizontal centre is closest to that of view, or null when that row has no children.
     */
    public final View findNearestInAdjacentRow(View view, int direction)
    {
        View nearestChild = null;
        LayoutParams flowLayoutParams = (LayoutParams) view.getLayoutParams();
        int parentRow = flowLayoutParams.rowNum;
        // Centres are taken relative to the padding, the same as the neighbour centres below, so
        // padding cancels out.
        int parentCenter = flowLayoutParams.x + view.getMeasuredWidth() / 2;
        switch (direction)
        {
            case View.FOCUS_UP:
                parentRow--;
                break;
            case View.FOCUS_DOWN:
                parentRow++;
                break;
            default:
                // Only up and down make sense here; any other direction throws.
                throw new IllegalArgumentException();
        }

        ArrayList<View> rowChildren = new ArrayList<>();
        for (int index = 0; index < getChildCount(); index++)
        {
            View child = getChildAt(index);

            int childRow = ((LayoutParams) child.getLayoutParams()).rowNum;
            if (childRow == parentRow)
            {
                rowChildren.add(child);
            }
            else if (!rowChildren.isEmpty())
            {
                // Rows are assigned in child order, so once the target row's run of children ends,
                // no later child can belong to it.
                break;
            }
        }

        int horizontalDifferenceMinimum = Integer.MAX_VALUE;
        for (View listChild : rowChildren)
        {
            LayoutParams params = (LayoutParams) listChild.getLayoutParams();
            int childCenter = listChild.getMeasuredWidth() / 2 + params.x;
            int horizontalDifferenceCurrent = Math.abs(parentCenter - childCenter);
            // Strict less-than keeps the earlier child on ties. For example, with a view centre of
            // 60 and row centres of 50 and 70, both are 10 away and the child at 50 wins.
            if (horizontalDifferenceCurrent < horizontalDifferenceMinimum)
            {
                nearestChild = listChild;
                horizontalDifferenceMinimum = horizontalDifferenceCurrent;
            }
        }

        return nearestChild;
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams params)
    {
        return params instanceof LayoutParams;
    }

    @Override
    public View focusSearch(View child, int direction)
    {
        // Only direct children are steered; deeper descendants use the default search.
        if (child.getParent() == this)
        {
            View nextFocus = null;
            switch (direction)
            {
                case View.FOCUS_LEFT:
                    int indexOfChild = indexOfChild(child);
                    // Left and right follow child index order, so moving right from the last child
                    // in a row lands on the first child of the next row. The two ends of the whole
                    // list fall back to the default search.
                    if (indexOfChild == 0)
                    {
                        nextFocus = super.focusSearch(child, direction);
                        break;
                    }
                    else
                    {
                        nextFocus = getChildAt(indexOfChild - 1);
                        break;
                    }
                case View.FOCUS_RIGHT:
                    int indexOf = indexOfChild(child);
                    if (indexOf == getChildCount() - 1)
                    {
                        nextFocus = super.focusSearch(child, direction);
                        break;
                    }
                    else
                    {
                        nextFocus = getChildAt(indexOf + 1);
                        break;
                    }
                case View.FOCUS_UP:
                    // The top and bottom rows fall back to the default search, which can move
                    // focus out of this layout.
                    if (((LayoutParams) child.getLayoutParams()).rowNum == 0)
                    {
                        nextFocus = super.focusSearch(child, direction);
                        break;
                    }
                    else
                    {
                        // Can return null when the adjacent row has no child.
                        nextFocus = findNearestInAdjacentRow(child, direction);
                        break;
                    }
                case View.FOCUS_DOWN:
                    if (((LayoutParams) child.getLayoutParams()).rowNum == m_rowCount - 1)
                    {
                        nextFocus = super.focusSearch(child, direction);
                        break;
                    }
                    else
                    {
                        nextFocus = findNearestInAdjacentRow(child, direction);
                        break;
                    }
                default:
                    return super.focusSearch(child, direction);
            }

            return nextFocus;
        }
        else
        {
            return super.focusSearch(child, direction);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int childCount = getChildCount();
        int xStart = getPaddingLeft();
        int yStart = getPaddingTop();

        for (int index = 0; index < childCount; index++)
        {
            View child = getChildAt(index);

            if (child.getVisibility() != View.GONE)
            {
                LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();

                // The stored x and y are offsets inside the padding; adding the leading margins
                // gives the child's own top-left corner.
                int leftPadding = layoutParams.x + xStart + layoutParams.leftMargin;
                int topPadding = layoutParams.y + yStart + layoutParams.topMargin;

                // Right and bottom edges are capped at this view's measured size, so a child that
                // overflows is clipped there.
                child.layout(leftPadding,
                        topPadding,
                        Math.min(child.getMeasuredWidth() + leftPadding, getMeasuredWidth()),
                        Math.min(child.getMeasuredHeight() + topPadding, getMeasuredHeight()));
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int width = 0;
        int height = 0;

        int wMeasureSpec = MeasureSpec.getMode(widthMeasureSpec);
        if (wMeasureSpec == MeasureSpec.UNSPECIFIED)
        {
            // Wrapping needs a width limit, so an UNSPECIFIED width fails with an AssertionError.
            throw new AssertionError("MeasureSpec must not be UNSPECIFIED");
        }

        int hMeasureSpec = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        int childCount = getChildCount();

        int currentRowNum = 0;

        int xStart = getPaddingLeft();
        int yStart = getPaddingTop();
        int rightPadding = getPaddingRight();
        int bottompadding = getPaddingBottom();

        int widthUsable = maxWidth - xStart - rightPadding;
        int widthMax = 0;

        int yLocation = 0;
        int heightMax = 0;

        for (int index = 0; index < childCount; index++)
        {
            View child = getChildAt(index);

            if (child.getVisibility() != View.GONE)
            {
                LayoutParams params = (LayoutParams) child.getLayoutParams();

                // Each child may be as wide as the whole spec width and as tall as it needs;
                // margins are added afterwards.
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.UNSPECIFIED));

                int childMeasuredWidth = child.getMeasuredWidth();
                int childMeasuredHeight = child.getMeasuredHeight();

                childMeasuredWidth += params.leftMargin + params.rightMargin;
                childMeasuredHeight += params.topMargin + params.bottomMargin;

                // Only wrap once the current row already holds something, so the first row is row 0.
                if (width > 0 && width + childMeasuredWidth > widthUsable)
                {
                    currentRowNum++;
                    // A new row starts below the tallest child of the row just finished. Example:
                    // with a usable width of 300 and child widths 120, 120 and 100, the first two
                    // sit in row 0 at x 0 and 120. The third would reach 340, so it goes to row 1
                    // at x 0, with y equal to row 0's height.
                    yLocation += heightMax;

                    params.x = 0;
                    params.y = yLocation;
                    params.rowNum = currentRowNum;

                    widthMax = Math.max(width, widthMax);
                    // widthMax tracks the widest finished row, capped at the usable width so one
                    // oversized child cannot push it higher.
                    widthMax = Math.min(widthMax, widthUsable);

                    heightMax = childMeasuredHeight;
                    width = childMeasuredWidth;
                }
                else
                {
                    params.x = width;
                    params.y = yLocation;
                    params.rowNum = currentRowNum;

                    heightMax = Math.max(childMeasuredHeight, heightMax);
                    width += childMeasuredWidth;
                }
            }
        }

        // The last row never goes through the wrap branch, so its width and height are folded in
        // here.
        width = Math.max(width, widthMax);
        height = yLocation + heightMax;

        // Horizontal padding is added back, but the result never exceeds the spec width.
        width = Math.min(maxWidth, width + xStart + rightPadding);

        if (hMeasureSpec == MeasureSpec.UNSPECIFIED)
        {
            // Vertical padding is added only for an UNSPECIFIED height; an AT_MOST height is
            // capped at the spec size.
            height += yStart + bottompadding;
        }
        else if (hMeasureSpec == MeasureSpec.AT_MOST)
        {
            height = Math.min(measuredHeight, height);
        }

        setMeasuredDimension(width, height);

        // Turns the last row index into a count; with no visible children the count is still 1.
        currentRowNum++;
        m_rowCount = currentRowNum;
    }

    /**
     * Per-child placement written by onMeasure. rowNum is the zero-based row, and x and y are
     * offsets from the padding's top-left corner to the child's margin box.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams
    {
        public int rowNum;
        public int x;
        public int y;

        public LayoutParams(Context context, AttributeSet attributeSet)
        {
            super(context, attributeSet);

            x = 0;
            y = 0;
            rowNum = 0;
        }

        public LayoutParams(int width, int height)
        {
            super(width, height);

            x = 0;
            y = 0;
            rowNum = 0;
        }
    }
}
