/*
 * Implements a collapsible drawer: a LinearLayout whose own translationY hides part of its content
 * child, so the visible height is the content height minus the translation. A gripper button
 * drives it. A tap toggles between closed and the largest openness. A drag moves the drawer with
 * the finger and, on release, snaps to the nearest height in an OpennessOptions list, which the
 * content may supply by implementing OpennessProvider. Each applied height goes to an optional
 * height-changed listener and each drag step to a drag listener, and both can come from XML
 * attributes. After the first setOpenness, a layout listener re-applies the chosen openness
 * whenever the content resizes.
 */
package com.zendevan.appcore.collapsibledrawer;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.view.MotionEventCompat;

import com.zendevan.earthmate.R;

public final class CollapsibleDrawer extends LinearLayout {
    /**
     * Overshoot interpolation makes each animated move run slightly past its target height and
     * then settle back onto it.
     */
    private static final TimeInterpolator ANIMATION_DEFAULT_TIME_INTERPOLATOR = new OvershootInterpolator();
    /**
     * An instance field rather than a static one because it reads the platform's long animation
     * duration from this view's resources.
     */
    private final long s_animation_default_duration_ms = getResources().getInteger(android.R.integer.config_longAnimTime);

    private final View m_rootView;
    private final TouchListener m_touchListener;
    private OnDrawerHeightChangedListener m_onDrawerHeightChangedListener;
    private OnDrawerDragListener m_onDrawerDragListener;
    /**
     * Content height seen by the last updateDrawerHeight; a change here forces the openness to be
     * re-applied and re-reported.
     */
    private int m_prevContentHeight;
    private ContentLayoutListener m_contentLayoutListener;
    /**
     * Requested option index, stored unclamped; a tap can store Integer.MAX_VALUE here, and
     * updateDrawerHeight clamps it on each use.
     */
    private int m_opennessIndex;
    private DrawerViewHolder m_viewHolder;

    public CollapsibleDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns this view itself, which is why onFinishInflate
        // can cast m_rootView back to CollapsibleDrawer.
        m_rootView = inflater.inflate(R.layout.drawer, this, true);
        int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        m_touchListener = new TouchListener(touchSlop);
        // Each factory call returns null when its XML attribute is absent, leaving that callback
        // unset.
        setOnDrawerHeightChangedListener(DrawerListenerFactory.createHeightChangedListener(context, attrs));
        setOnDrawerDragListener(DrawerListenerFactory.createDragListener(context, attrs));
    }

    public static DrawerViewHolder getViewHolder(CollapsibleDrawer instance) {
        return instance.m_viewHolder;
    }

    public static void refreshDrawerHeight(CollapsibleDrawer instance, boolean animate) {
        instance.updateDrawerHeight(animate);
    }

    public static int measureDrawerHeight(CollapsibleDrawer instance) {
        return instance.getCurrentDrawerHeight();
    }

    public static void snapDrawer(CollapsibleDrawer instance, float normalizedHeight) {
        instance.snapToNearestOpenness(normalizedHeight);
    }

    private OpennessOptions getDrawerOpennessOptions() {
        // Content that implements OpennessProvider defines its own heights; otherwise there are
        // two options: 0 (closed) and the full content height.
        if (m_viewHolder.content instanceof OpennessProvider) {
            OpennessProvider contentOpennessProvider = (OpennessProvider) m_viewHolder.content;
            return contentOpennessProvider.getDrawerOpennessOptions();
        }
        return new OpennessOptions(m_viewHolder.content.getHeight(), 1);
    }

    private int getCurrentDrawerHeight() {
        // Translation counts how far the drawer is pushed down, e.g. content 600 px with
        // translation 200 gives a visible height of 400.
        return (int) (m_viewHolder.content.getHeight() - m_viewHolder.drawer.getTranslationY());
    }

    public final void updateDrawerHeight(boolean animate) {
        int newContentHeight = m_viewHolder.content.getHeight();
        // Content that has not been laid out yet reports height 0, and no openness can be computed
        // from it.
        if (newContentHeight <= 0) {
            return;
        }
        boolean heightChanged = newContentHeight != m_prevContentHeight;
        if (heightChanged) {
            m_prevContentHeight = newContentHeight;
        }
        OpennessOptions opennessOptions = getDrawerOpennessOptions();
        // Clamps the stored index into the valid range, e.g. with 2 options an index of 5 becomes
        // 1 and -3 becomes 0.
        int optionIndex = m_opennessIndex >= opennessOptions.getOptionCount()
                ? opennessOptions.getOptionCount() - 1
                : m_opennessIndex >= 0 ? m_opennessIndex : 0;
        int newOpennessHeight = opennessOptions.heightAt(optionIndex);
        int currentDrawerHeight = getCurrentDrawerHeight();

        // A changed content height always re-applies and re-notifies, even when the visible height
        // already equals the target.
        if (heightChanged || newOpennessHeight != currentDrawerHeight) {
            animateToHeight(newOpennessHeight, animate);
            notifyHeightChanged(optionIndex, opennessOptions.getOptionCount(), newOpennessHeight);
        }
    }

    /**
     * Keeps the drawer's openness consistent when the content resizes; the constructor registers
     * it on the content's ViewTreeObserver at once.
     */
    public class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final ViewTreeObserver m_vto;
        /**
         * Tracked separately from the outer field of the same name, which it shadows.
         */
        private int m_prevContentHeight;

        public ContentLayoutListener() {
            // Reads m_viewHolder, so it can only be built after onFinishInflate.
            m_vto = m_viewHolder.content.getViewTreeObserver();
            m_prevContentHeight = m_viewHolder.content.getHeight();
            m_vto.addOnGlobalLayoutListener(this);
        }

        @Override
        public void onGlobalLayout() {
            if (m_viewHolder.content.getHeight() != m_prevContentHeight) {
                m_prevContentHeight = m_viewHolder.content.getHeight();
                refreshDrawerHeight(CollapsibleDrawer.this, false);
            }
        }
    }

    public void notifyDrawerDrag() {
        if (m_onDrawerDragListener != null) {
            m_onDrawerDragListener.onDrawerDrag();
        }
    }

    public void notifyHeightChanged(int activeOptionIndex, int optionCount, int currentHeight){
        if (m_onDrawerHeightChangedListener != null) {
            m_onDrawerHeightChangedListener.onDrawerHeightChanged(activeOptionIndex, optionCount, currentHeight);
        }
    }

    public final void animateToHeight(int newHeight, boolean animate) {
        // Converts a visible height into a translation, e.g. content 600 px and target 600 gives
        // translation 0 (fully open), and target 0 gives 600 (closed).
        final int translation = m_viewHolder.content.getHeight() - newHeight;
        animateTranslation(animate ? s_animation_default_duration_ms : 0L, ANIMATION_DEFAULT_TIME_INTERPOLATOR, translation);
    }

    public final void animateTranslation(long durationMs, TimeInterpolator timeInterpolator, int translation) {
        m_viewHolder.drawer.animate()
                .translationY(translation)
                .setDuration(durationMs)
                .setInterpolator(timeInterpolator)
                .start();
    }

    public final void snapToNearestOpenness(float currentHeight) {
        final OpennessOptions options = getDrawerOpennessOptions();
        // E.g. options [0, 600] at a current height of 250: distances are 250 and 350, so index 0
        // is chosen and the drawer closes.
        final int optionIndex = options.indexOfNearestHeight(currentHeight);
        final int snapHeight = options.heightAt(optionIndex);
        // Stored so later content resizes re-apply the snapped option, not an earlier one.
        m_opennessIndex = optionIndex;
        animateToHeight(snapHeight, true);
        notifyHeightChanged(optionIndex, options.getOptionCount(), snapHeight);
    }

    public final class TouchListener implements OnTouchListener, OnClickListener {
        private final int m_touchSlop;
        private int m_activePointerId = -1;
        private float m_distanceTraveled;

        public TouchListener(int touchSlop) {
            m_touchSlop = touchSlop;
        }

        @Override
        public void onClick(View v) {
            // A closed drawer opens to the last (largest) option via clamping of
            // Integer.MAX_VALUE; any other height closes it to option 0.
            setOpenness(measureDrawerHeight(CollapsibleDrawer.this) == 0 ? Integer.MAX_VALUE : 0);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (MotionEventCompat.getActionMasked(event)) {
                case MotionEvent.ACTION_DOWN: {
                    // Each gesture restarts the travelled distance that ACTION_UP compares against
                    // the touch slop.
                    m_distanceTraveled = 0f;
                    m_activePointerId = MotionEventCompat.getPointerId(event, 0);
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    int pointerIndex = MotionEventCompat.findPointerIndex(event, m_activePointerId);
                    // The Y is in the gripper's own coordinates, and the gripper moves with the
                    // drawer, so this value is the finger's offset from the gripper's top.
                    final float touchY = MotionEventCompat.getY(event, pointerIndex);
                    // Produces no movement while the finger stays within the gripper, e.g. gripper
                    // 48 px high and touchY 60 moves the drawer down 12 px, and touchY -10 moves
                    // it up 10 px.
                    final float moveDistanceY = addParallaxMovement(touchY);

                    float translationY = m_viewHolder.drawer.getTranslationY();
                    final float maxTranslation = m_viewHolder.content.getHeight();

                    translationY += moveDistanceY;
                    // Keeps the translation between 0 (fully open) and the content height
                    // (closed).
                    if (translationY >= maxTranslation) {
                        translationY = maxTranslation;
                    } else if (translationY <= 0) {
                        translationY = 0;
                    }

                    // Distance is summed as absolute steps, so a finger that wanders and returns
                    // still counts as a drag.
                    m_distanceTraveled += Math.abs(moveDistanceY);
                    m_viewHolder.drawer.setTranslationY(translationY);
                    notifyDrawerDrag();

                    return true;
                }

                case MotionEvent.ACTION_CANCEL: {
                    // Only forgets the tracked pointer; the translation stays where the drag left
                    // it.
                    m_activePointerId = -1;
                    return true;
                }

                case MotionEventCompat.ACTION_POINTER_UP: {
                    final int pointerIndex = MotionEventCompat.getActionIndex(event);
                    final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                    if (pointerId == m_activePointerId) {
                        // This was our active pointer going up. Choose a new
                        // active pointer.
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        m_activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                    }
                    return true;
                }

                case MotionEvent.ACTION_UP: {
                    // Since onTouch consumes every event, the click listener fires only through
                    // this explicit performClick, for gestures that moved less than the touch
                    // slop.
                    if (m_distanceTraveled < m_touchSlop) {
                        v.performClick();
                    } else {
                        // Same formula as getCurrentDrawerHeight, kept as a float for the
                        // nearest-option search.
                        final float currentHeight = m_viewHolder.content.getHeight() - m_viewHolder.drawer.getTranslationY();
                        snapDrawer(CollapsibleDrawer.this, currentHeight);
                    }
                    return true;
                }
            }
            return true;
        }

        /**
         * Positive offsets (below the gripper) lose the gripper height; negative offsets (above
         * it) pass through unchanged.
         */
        private float addParallaxMovement(float movement) {
            float newMovement = movement;
            if (movement > 0) {
                float maxMovement = m_viewHolder.gripper.getHeight();
                if (movement > maxMovement) {
                    newMovement = movement - maxMovement;
                } else {
                    newMovement = 0;
                }
            }
            return newMovement;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        m_viewHolder = new DrawerViewHolder(
                (CollapsibleDrawer) m_rootView,
                (ImageButton) m_rootView.findViewById(R.id.button_drawer_gripper),
                ((LinearLayout) m_rootView).getChildAt(1));
        // The same listener handles drags and taps.
        m_viewHolder.gripper.setOnTouchListener(m_touchListener);
        m_viewHolder.gripper.setOnClickListener(m_touchListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (m_contentLayoutListener != null) {
            ViewTreeObserver vto = m_viewHolder.content.getViewTreeObserver();
            // Removing before adding keeps repeated attaches from registering the listener twice.
            vto.removeOnGlobalLayoutListener(m_contentLayoutListener);
            vto.addOnGlobalLayoutListener(m_contentLayoutListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (m_contentLayoutListener != null) {
            // The content is detached before this view, so only this view still reaches the window's observer.
            getViewTreeObserver().removeOnGlobalLayoutListener(m_contentLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    public void setOnDrawerDragListener(OnDrawerDragListener drawerDragListener) {
        m_onDrawerDragListener = drawerDragListener;
    }

    public void setOnDrawerHeightChangedListener(OnDrawerHeightChangedListener listener) {
        m_onDrawerHeightChangedListener = listener;
    }

    /**
     * @param openness new openness level. {@link OpennessOptions} provides helper methods to compute this value.
     */
    public void setOpenness(int openness) {
        // Any int is accepted here; it is clamped to a valid option each time the height is
        // applied.
        m_opennessIndex = openness;
        refreshDrawerHeight(CollapsibleDrawer.this, true);
        // When the content has no height yet, the refresh above does nothing; this listener then
        // applies the openness once a layout gives the content a new height.
        if (m_contentLayoutListener == null) {
            m_contentLayoutListener = new ContentLayoutListener();
        }
    }
}
