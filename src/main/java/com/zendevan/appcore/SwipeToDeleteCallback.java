/*
 * Abstract ItemTouchHelper callback that paints a red background and a delete icon behind an item
 * as it is swiped left; subclasses still supply onSwiped. The drawing state is built lazily on the
 * first onChildDraw by initDeleteIcon and then reused, with m_iconSrc and m_iconDest adjusted in
 * place on each frame.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

/**
 * SwipeToDeleteCallback draws a delete background and icon behind list items while they are swiped.
 */
@SuppressWarnings("all")
public abstract class SwipeToDeleteCallback extends ItemTouchHelper.SimpleCallback {
    private Context m_context;
    private Drawable m_background;
    private int m_deleteIconMargin;
    private boolean m_initiated;
    /**
     * The delete icon rendered once into a bitmap, so each frame can copy only part of it.
     */
    private Bitmap m_deleteIconBitmap;
    private int m_iconWidth;
    private int m_iconHeight;
    private Rect m_iconSrc;
    private Rect m_iconDest;

    public SwipeToDeleteCallback(int dragDirs, int swipeDirs, Context context) {
        super(dragDirs, swipeDirs);
        m_context = context;
    }

    @Override
    public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    /**
     * Rasterizes the drawable at its intrinsic width and height; the source rect starts out
     * covering the whole bitmap.
     */
    public final void initDeleteIcon() {
        m_background = new ColorDrawable(ContextCompat.getColor(m_context, R.color.red));
        m_deleteIconMargin = (int) m_context.getResources().getDimension(R.dimen.swipe_delete_icon_margin);
        Drawable deleteDrawable = ContextCompat.getDrawable(m_context, R.drawable.ic_delete_drawn);
        m_deleteIconBitmap = Bitmap.createBitmap(deleteDrawable.getIntrinsicWidth(), deleteDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(m_deleteIconBitmap);
        deleteDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        deleteDrawable.draw(canvas);
        m_iconWidth = m_deleteIconBitmap.getWidth();
        m_iconHeight = m_deleteIconBitmap.getHeight();
        m_iconSrc = new Rect(0, 0, m_iconWidth, m_iconHeight);
        m_iconDest = new Rect();
        m_initiated = true;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        int itemPos = viewHolder.getAdapterPosition();
        // -1 means the holder has no adapter position, so neither the background nor the icon is
        // drawn.
        if (itemPos == -1) {
            return;
        }
        if (!m_initiated) {
            initDeleteIcon();
        }

        // dX is negative on a left swipe, so the background runs from the item's right edge back
        // to where the moved item now ends.
        m_background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(),
                itemView.getRight(), itemView.getBottom());
        m_background.draw(c);

        // The icon is only drawn once the swipe has passed the margin; while it slides in, only its visible part is drawn.
        if (-dX > m_deleteIconMargin) {
            // While the icon slides in, only its right part is copied: with margin 16, icon width
            // 48 and dX -40, the source starts at 48+16-40 = 24 and the destination spans right-40
            // to right-16, so 24 px show. From -dX of 64 on, the whole icon sits 16 px from the
            // right edge.
            if (-dX < m_deleteIconMargin + m_iconWidth) {
                m_iconSrc.left = m_iconWidth + m_deleteIconMargin + (int) dX;
                m_iconDest.left = itemView.getRight() + (int) dX;
            } else {
                m_iconSrc.left = 0;
                m_iconDest.left = itemView.getRight() - m_deleteIconMargin - m_iconWidth;
            }
            m_iconDest.right = itemView.getRight() - m_deleteIconMargin;
            // Centers the icon vertically within the item.
            m_iconDest.top = itemView.getTop() + ((itemView.getBottom() - itemView.getTop()) - m_iconHeight) / 2;
            m_iconDest.bottom = m_iconDest.top + m_iconHeight;
            c.drawBitmap(m_deleteIconBitmap, m_iconSrc, m_iconDest, null);
        }

        // The superclass then moves the item itself by dX over the background drawn here.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Returning false means a drag never reorders items.
     */
    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }
}
