package com.zendevan.components.weather;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ForecastItemAnimator is a RecyclerView.ItemAnimator used to animate changes to the
 * items in the forecast list.
 */
public final class ForecastItemAnimator extends DefaultItemAnimator {
    /**
     * Tracks item animations to avoid interrupting running animations
     * on view holders
     */
    private final Map<RecyclerView.ViewHolder, TextAnimatorSet> m_distanceAnimatorMap = new HashMap<>();
    /**
     * Kept separate from the distance map so each text animates independently. An entry lives from
     * start until its fade-out half ends.
     */
    private final Map<RecyclerView.ViewHolder, TextAnimatorSet> m_elapsedTimeAnimatorMap = new HashMap<>();

    /**
     * Animates the view holder's contents when a single item is updated
     * @param oldHolder the item view holder before updating
     * @param newHolder the item view holder after updating
     * @param preInfo the item information taken before updating
     * @param postInfo the item information taken after updating
     * @return true when the base class queued an animation that runPendingAnimations starts
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo) {

        // Only weather rows get text animations; any other holder gets only the base class's change animation.
        if (newHolder instanceof WeatherItemViewHolder) {
            // These casts hold because obtainHolderInfo makes every info a TextChangeInfo,
            // including the ones the base class records.
            TextChangeInfo oldTextChangeInfo = (TextChangeInfo) preInfo;
            // postInfo comes from the base class through obtainHolderInfo, so its change type is
            // 0. Only its texts are used, and the bits are read from preInfo.
            TextChangeInfo newTextChangeInfo = (TextChangeInfo) postInfo;
            WeatherItemViewHolder weatherItemViewHolder = (WeatherItemViewHolder) newHolder;

            // 1 = distance text changed
            if ((TextChangeInfo.getItemChangeType(oldTextChangeInfo) & 1) != 0) {
                animateDistanceChange(weatherItemViewHolder, oldTextChangeInfo, newTextChangeInfo);
            }

            // 2 = update time text changed
            if ((TextChangeInfo.getItemChangeType(oldTextChangeInfo) & 2) != 0) {
                animateUpdateTimeChange(weatherItemViewHolder, oldTextChangeInfo, newTextChangeInfo);
            }


        }
        // The text animations are already started; the base class animates any move or cross-fade
        // and dispatches the finish, which makes the holders recyclable again.
        return super.animateChange(oldHolder, newHolder, preInfo, postInfo);
    }

    /**
     * Animates when the distance text changes
     */
    public final void animateDistanceChange(final WeatherItemViewHolder eh, TextChangeInfo oldTextChangeInfo, TextChangeInfo newTextChangeInfo) {
        // Capture the old and new text so we reference correct text objects
        final String oldText = TextChangeInfo.getDistanceText(oldTextChangeInfo);
        final String newText = TextChangeInfo.getDistanceText(newTextChangeInfo);
        // The texts are null only when setFrom never saw a WeatherItemViewHolder; nothing animates
        // then.
        if (oldText == null || newText == null) {
            return;
        }
        TextAnimatorSet existingTextAnimators = m_distanceAnimatorMap.get(eh);
        // The entry is removed when the fade-out half ends, so a fade-in still in progress does
        // not count as running.
        boolean animationAlreadyRunning = (existingTextAnimators!= null);

        //  If there is no actual change to be made, do nothing
        if (oldText.equals(newText) && !animationAlreadyRunning) return;

        // Fades to half opacity showing the old text, then back to full showing the new text, all
        // on the same TextView.
        ObjectAnimator oldTextAnimator = ObjectAnimator.ofFloat(eh.lastUpdatedDistanceValue, View.ALPHA, 1f, 0.5f);
        ObjectAnimator newTextAnimator = ObjectAnimator.ofFloat(eh.lastUpdatedDistanceValue, View.ALPHA, 0.5f, 1f);
        final AnimatorSet overallAnimator = new AnimatorSet();
        overallAnimator.playSequentially(oldTextAnimator, newTextAnimator);

        // The listener sits on the fade-out half only. It shows the old text at the start and
        // swaps in the new text at its end, which is the midpoint of the sequence.
        oldTextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                eh.lastUpdatedDistanceValue.setText(oldText);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                eh.lastUpdatedDistanceValue.setText(newText);
                // This also runs when a cancel ends this animator, which is why the replacement
                // entry is put only after cancelling.
                m_distanceAnimatorMap.remove(eh);
            }});

        // Continues from the interrupted point instead of restarting, so the alpha does not jump
        // back to its start value.
        if (animationAlreadyRunning) {
            // The old text animator is running currently?
            boolean oldTextAnimatorIsRunning = (TextAnimatorSet.getOldTextAnimator(existingTextAnimators) != null && TextAnimatorSet.getOldTextAnimator(existingTextAnimators).isRunning());
            // Capture where we are in the existing animation
            long animationCurrentPlayTime = (oldTextAnimatorIsRunning ? TextAnimatorSet.getOldTextAnimator(existingTextAnimators).getCurrentPlayTime() : TextAnimatorSet.getNewTextAnimator(existingTextAnimators).getCurrentPlayTime());
            // Cancel the old animation
            TextAnimatorSet.getOverallAnimator(existingTextAnimators).cancel();

            // Resume at the current position of the old animation
            if (oldTextAnimatorIsRunning) {
                // For example, if interrupted 120 ms into the fade-out, the new fade-out starts at
                // 120 ms.
                oldTextAnimator.setCurrentPlayTime(animationCurrentPlayTime);
            }
            else {
                // The earlier fade-out had finished: jump this one to its end and carry the
                // elapsed time into the fade-in.
                oldTextAnimator.setCurrentPlayTime(oldTextAnimator.getDuration());
                newTextAnimator.setCurrentPlayTime(animationCurrentPlayTime);
            }
        }

        TextAnimatorSet newTextAnimators = new TextAnimatorSet(overallAnimator, oldTextAnimator, newTextAnimator);
        // Must follow the cancel. Cancelling a running fade-out fires its onAnimationEnd, which
        // removes this key, so putting earlier would lose the new entry.
        m_distanceAnimatorMap.put(eh, newTextAnimators);

        overallAnimator.start();
    }

    /**
     * Animates when the update time text changes
     */
    public final void animateUpdateTimeChange(final WeatherItemViewHolder eh, TextChangeInfo oldTextChangeInfo, TextChangeInfo newTextChangeInfo) {
        // Capture the old and new text so we reference correct text objects
        final String oldText = TextChangeInfo.getUpdateTimeText(oldTextChangeInfo);
        // Same steps as animateDistanceChange, applied to the update time text with its own map.
        final String newText = TextChangeInfo.getUpdateTimeText(newTextChangeInfo);
        if (oldText == null || newText == null) {
            return;
        }
        TextAnimatorSet existingTextAnimators = m_elapsedTimeAnimatorMap.get(eh);
        boolean animationAlreadyRunning = (existingTextAnimators!= null);

        //  If there is no actual change to be made, do nothing
        if (oldText.equals(newText) && !animationAlreadyRunning) return;

        ObjectAnimator oldTextAnimator = ObjectAnimator.ofFloat(eh.lastUpdatedTimeValue, View.ALPHA, 1f, 0.5f);
        ObjectAnimator newTextAnimator = ObjectAnimator.ofFloat(eh.lastUpdatedTimeValue, View.ALPHA, 0.5f, 1f);
        final AnimatorSet overallAnimator = new AnimatorSet();
        overallAnimator.playSequentially(oldTextAnimator, newTextAnimator);
        oldTextAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                eh.lastUpdatedTimeValue.setText(oldText);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                eh.lastUpdatedTimeValue.setText(newText);
                m_elapsedTimeAnimatorMap.remove(eh);
            }});

        if (animationAlreadyRunning) {
            // The old text animator is running currently?
            boolean oldTextAnimatorIsRunning = (TextAnimatorSet.getOldTextAnimator(existingTextAnimators) != null && TextAnimatorSet.getOldTextAnimator(existingTextAnimators).isRunning());
            // Capture where we are in the existing animation
            long animationCurrentPlayTime = (oldTextAnimatorIsRunning ? TextAnimatorSet.getOldTextAnimator(existingTextAnimators).getCurrentPlayTime() : TextAnimatorSet.getNewTextAnimator(existingTextAnimators).getCurrentPlayTime());
            // Cancel the old animation
            TextAnimatorSet.getOverallAnimator(existingTextAnimators).cancel();

            // Resume at the current position of the old animation
            if (oldTextAnimatorIsRunning) {
                oldTextAnimator.setCurrentPlayTime(animationCurrentPlayTime);
            }
            else {
                oldTextAnimator.setCurrentPlayTime(oldTextAnimator.getDuration());
                newTextAnimator.setCurrentPlayTime(animationCurrentPlayTime);
            }
        }

        TextAnimatorSet newTextAnimators = new TextAnimatorSet(overallAnimator, oldTextAnimator, newTextAnimator);
        // Put after the cancel, for the same reason as in animateDistanceChange.
        m_elapsedTimeAnimatorMap.put(eh, newTextAnimators);

        overallAnimator.start();
    }

    /**
     * Determines if the view holder can be reused (if the animation runs)
     * @param viewHolder    the current item view held (and potentially reused
     * @return true if the view holder of the item can be reused
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Returning true keeps one holder for old and new content, so animateChange fades the text
        // in place.
        return viewHolder instanceof WeatherItemViewHolder;
    }

    /**
     * Obtains information for animating the view holder of the weather item
     * The information captured supports detection of individual text changes for
     * the various texts displayed in the item.
     * @return the information for animating the holder
     */
    @Override
    public ItemHolderInfo obtainHolderInfo() {
        // Every info starts with change type 0, which animateChange treats as no text change.
        return new TextChangeInfo(0);
    }

    /**
     * Gathers the item update information before the actual update occurs
     * @param state the current state of the RecyclerView
     * @param viewHolder the item's current view holder
     * @param changeFlags bitmap describing the nature of the change
     * @param payloads list of the payloads to be applied
     * @return the item update information for this item
     */
    @Override
    public ItemHolderInfo recordPreLayoutInformation(RecyclerView.State state, RecyclerView.ViewHolder viewHolder, int changeFlags, List payloads) {
        ItemHolderInfo info;
        // Only a pure content change qualifies; FLAG_CHANGED combined with other flags takes the
        // default path.
        if (changeFlags == FLAG_CHANGED) {

            if (viewHolder instanceof WeatherItemViewHolder) {
                WeatherItemViewHolder eh = (WeatherItemViewHolder) viewHolder;
                int itemChangeType = 0;
                // Integer payloads are OR-ed bit masks: payloads 1 and 2 give 3, which animates
                // both texts. Payloads of other types are ignored.
                for (Object p : payloads)  {
                    if (p instanceof Integer) {
                        itemChangeType |= (Integer) p;
                    }
                }

                // A zero mask (no Integer payloads) falls back to the base class info.
                if (itemChangeType != 0) {
                    info = new TextChangeInfo(itemChangeType);
                    // setFrom(holder) delegates to the overridden two-argument setFrom, which also
                    // captures both texts.
                    info.setFrom(eh);
                    return info;
                }
            }
        }
        info = super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads);
        return info;
    }

    /**
     * Encapsulates the ItemView change information about the item
     */
    public static final class TextChangeInfo extends RecyclerView.ItemAnimator.ItemHolderInfo {

        private final int itemChangeType;
        /**
         * Null until setFrom receives a WeatherItemViewHolder.
         */
        private String distanceText;
        private String updateTimeText;

        public TextChangeInfo(int itemChangeType) {
            this.itemChangeType = itemChangeType;
        }

        /**
         * Gets the change type
         * @param forCti the Change Type Information
         * @return the change type (1=distance, 2= update time)
         */
        public static int getItemChangeType(TextChangeInfo forCti) {
            return forCti.itemChangeType;
        }

        /**
         * Gets the distance text
         * @param forCti the change type information
         * @return the distance text
         */
        public static String getDistanceText(TextChangeInfo forCti) {
            return forCti.distanceText;
        }

        /**
         * Gets the update time text
         * @param forCti the change type information
         * @return the update time text
         */
        public static String getUpdateTimeText(TextChangeInfo forCti) {
            return forCti.updateTimeText;
        }

        /**
         * Captures the distance and update time text currently shown by the item.
         * @param eh the itemview view holder
         * @param flags flags guiding which data to get
         * @return this instance
         */
        @Override
        public ItemHolderInfo setFrom(RecyclerView.ViewHolder eh, int flags) {
            // The texts are read as the views show them at call time, so the pre-layout copy holds
            // the text from before the rebind.
            super.setFrom(eh, flags);
            if (eh instanceof WeatherItemViewHolder) {
                WeatherItemViewHolder weatherItemViewHolder = (WeatherItemViewHolder) eh;
                distanceText = weatherItemViewHolder.lastUpdatedDistanceValue.getText().toString();
                updateTimeText = weatherItemViewHolder.lastUpdatedTimeValue.getText().toString();
            }
            return this;
        }
    }

    /**
     * An internal class used to track the animators for a single text component
     */
    public static final class TextAnimatorSet {
        /**
         * Kept so a later change can read the elapsed time and which half is running, then cancel
         * the whole set.
         */
        private final Animator overallAnimator;
        private final ObjectAnimator oldTextAnimator;
        private final ObjectAnimator newTextAnimator;

        /**
         * Used internally to keep the three related TextView animator objects
         * @param overallAnimator the animator to combine the text out and text in animations sequentially
         * @param oldTextAnimator the animator for the old text (fading out)
         * @param newTextAnimator the animator for the new text (fading back in)
         */
        public TextAnimatorSet(Animator overallAnimator, ObjectAnimator oldTextAnimator, ObjectAnimator newTextAnimator) {
            this.overallAnimator = overallAnimator;
            this.oldTextAnimator = oldTextAnimator;
            this.newTextAnimator = newTextAnimator;
        }
        public static ObjectAnimator getOldTextAnimator(TextAnimatorSet forTas) {
            return forTas.oldTextAnimator;
        }

        public static ObjectAnimator getNewTextAnimator(TextAnimatorSet forTas) {
            return forTas.newTextAnimator;
        }

        public static Animator getOverallAnimator(TextAnimatorSet forTas) {
            return forTas.overallAnimator;
        }

    }
}
