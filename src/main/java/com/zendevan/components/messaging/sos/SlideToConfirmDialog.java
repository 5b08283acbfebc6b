/*
 * Shows a non-cancelable alert whose slider must be dragged to its end to confirm, with a Cancel
 * button as the other way out. Completing the slide stores BUTTON_POSITIVE as the result and posts
 * a dismiss. Cancel stores BUTTON_NEGATIVE and dismisses at once, and callers read the outcome
 * with getResult. A touch listener lets through only gestures that begin on the thumb, and
 * releasing the slider animates its progress back to zero. Resource strings are read through
 * m_resources right after the application component's inject call.
 */
package com.zendevan.components.messaging.sos;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

public class SlideToConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener {
    Resources m_resources;
    private int m_result;
    private final DecelerateInterpolator sliderAnimationInterpolator;
    private final long sliderAnimationDuration = 80;
    /**
     * Set on each gesture's ACTION_DOWN and read for every later event of that gesture.
     */
    private boolean blockSliderEvents = false;

    public SlideToConfirmDialog(Context context) {
        super(context);
        this.m_result = -1;
        this.sliderAnimationInterpolator = new DecelerateInterpolator();
        initViews();
        context.getTheme().obtainStyledAttributes(R.styleable.SOS).recycle();
    }

    /**
     * Static accessors let the anonymous listeners reach this dialog's private fields.
     */
    public static boolean isBlockingSliderEvents(SlideToConfirmDialog slideToConfirmDialog) {
        return slideToConfirmDialog.blockSliderEvents;
    }

    public static DecelerateInterpolator getSliderAnimationInterpolator(SlideToConfirmDialog slideToConfirmDialog) {
        return slideToConfirmDialog.sliderAnimationInterpolator;
    }

    public static void setBlockSliderEvents(SlideToConfirmDialog slideToConfirmDialog, boolean block) {
        slideToConfirmDialog.blockSliderEvents = block;
    }

    private void initViews() {
        ((ZendeVanApplication) getContext().getApplicationContext()).getApplicationComponent().inject(this);
        View sliderView = getLayoutInflater().inflate(R.layout.sos_slider, null);
        final ViewHolder viewHolder = new ViewHolder(sliderView);
        // Only drags that start on the thumb may move the slider
        viewHolder.slider.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Action 0 is ACTION_DOWN. A down outside the thumb's bounds blocks the whole
                // gesture, so taps or drags on the track cannot jump the progress; a down on the
                // thumb unblocks it.
                if (motionEvent.getAction() == 0) {
                    if (viewHolder.slider.getThumb().getBounds().contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                        SlideToConfirmDialog.setBlockSliderEvents(SlideToConfirmDialog.this, false);
                    } else {
                        SlideToConfirmDialog.setBlockSliderEvents(SlideToConfirmDialog.this, true);
                        return true;
                    }
                }
                // Consuming blocked events without forwarding them keeps the slider still until
                // the next down.
                if (SlideToConfirmDialog.isBlockingSliderEvents(SlideToConfirmDialog.this)) {
                    return true;
                }
                return viewHolder.slider.onTouchEvent(motionEvent);
            }
        });
        viewHolder.slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires on any change that reaches max, whether from the user or not.
                // onStopTrackingTouch may call onSliderCompleted again for the same slide, which
                // sets the same result.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    SlideToConfirmDialog.this.onSliderCompleted();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() == seekBar.getMax()) {
                    SlideToConfirmDialog.this.onSliderCompleted();
                }
                // Every release, completed or not, animates progress back to 0 over 80 ms.
                // Auto-cancel stops any earlier reset animator on the same target and property.
                ObjectAnimator resetAnimator = ObjectAnimator.ofInt(seekBar, "progress", 0);
                resetAnimator.setAutoCancel(true);
                resetAnimator.setDuration(80L);
                resetAnimator.setInterpolator(SlideToConfirmDialog.getSliderAnimationInterpolator(SlideToConfirmDialog.this));
                resetAnimator.start();
            }
        });
        setView(sliderView);
        viewHolder.sosScrollView.setContentDescription(this.m_resources.getString(R.string.slide_components_contentdescription, this.m_resources.getString(R.string.slide_to_call), this.m_resources.getString(R.string.alert_text), this.m_resources.getString(R.string.cancel_sos_alert)));
        setIcon(R.drawable.ic_sos);
        setTitle(this.m_resources.getString(R.string.sos_slide_dialog_title));
        // Back presses and outside touches don't dismiss the dialog, so the result comes only from
        // the slider or the Cancel button.
        setCancelable(false);
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.globalevents_cancel), this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the button constant, here BUTTON_NEGATIVE, since Cancel is the only button
        // using this listener.
        setResult(which);
        dismiss();
    }

    @Override
    public void show() {
        // The button exists only after super.show(), so the layout changes must follow it. Its
        // params are cast to LinearLayout.LayoutParams, so its parent must supply that type.
        super.show();
        Button button = getButton(DialogInterface.BUTTON_NEGATIVE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
        // Weight 0 with MATCH_PARENT width stretches the single Cancel button across the row.
        layoutParams.weight = 0.0f;
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
        button.setGravity(Gravity.CENTER);
        button.setMaxLines(1);
    }

    public int getResult() {
        return this.m_result;
    }

    public void onSliderCompleted() {
        setResult(DialogInterface.BUTTON_POSITIVE);
        // The dismiss is posted to the main looper, so it runs after the current seek bar callback
        // returns rather than inside it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public final void run() {
                SlideToConfirmDialog.this.dismiss();
            }
        });
    }

    public void setResult(int result) {
        this.m_result = result;
    }

    /**
     * Looks up the slider and the scroll view that carries the dialog's combined content
     * description.
     */
    public static class ViewHolder {
        private final AppCompatSeekBar slider;
        private final ScrollView sosScrollView;

        public ViewHolder(View view) {
            this.slider = (AppCompatSeekBar) view.findViewById(R.id.slider);
            this.sosScrollView = (ScrollView) view.findViewById(R.id.root_sos_dialog);
        }
    }
}
