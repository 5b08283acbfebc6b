/*
 * Shows a 20-second SOS countdown and reports how it ended through the activity result: 101 when
 * it reaches zero, 100 when the user cancels. onResume starts a one-second Handler tick that
 * decrements the count, redraws the CountdownDrawable and updates the image's content description.
 * onPause drops all pending ticks, so the count does not advance while paused. onSaveInstanceState
 * saves the remaining seconds and onCreate restores them, so the count survives recreation.
 */
package com.zendevan.components.messaging.sos;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zendevan.components.util.AccessibilityUtils;
import com.zendevan.earthmate.R;

public class SOSCountdownActivity extends AppCompatActivity {
    public static final int COUNTDOWN_CANCELED_RESULT_CODE = 100;
    public static final int COUNTDOWN_FINISHED_RESULT_CODE = 101;
    private static final int COUNTDOWN_SECS = 20;
    private static final String CURRENT_COUNTDOWN_KEY = "current_countdown";
    private Button m_cancelButton;
    private TextView m_countDownMessage;
    private CountdownDrawable m_countdownAnimation;
    private ImageView m_countdownView;
    private int m_currentCountdownValue;
    private Handler m_handler;

    /**
     * Static accessors let the anonymous tick Runnable read and change this activity's private
     * state.
     */
    public static CountdownDrawable getCountdownAnimation(SOSCountdownActivity sOSCountdownActivity) {
        return sOSCountdownActivity.m_countdownAnimation;
    }

    public static ImageView getCountdownView(SOSCountdownActivity sOSCountdownActivity) {
        return sOSCountdownActivity.m_countdownView;
    }

    public static int getCurrentCountdownValue(SOSCountdownActivity sOSCountdownActivity) {
        return sOSCountdownActivity.m_currentCountdownValue;
    }

    public static Handler getHandler(SOSCountdownActivity sOSCountdownActivity) {
        return sOSCountdownActivity.m_handler;
    }

    public static void setCurrentCountdownValue(SOSCountdownActivity sOSCountdownActivity, int value) {
        sOSCountdownActivity.m_currentCountdownValue = value;
    }

    public static boolean tryFinishIfExpired(SOSCountdownActivity sOSCountdownActivity) {
        return sOSCountdownActivity.finishIfExpired();
    }

    private void setupCancelButton() {
        this.m_cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SOSCountdownActivity.this.setResult(COUNTDOWN_CANCELED_RESULT_CODE);
                SOSCountdownActivity.this.finish();
            }
        });
    }

    private void bindViews() {
        this.m_cancelButton = (Button) findViewById(R.id.countdown_cancel_button);
        this.m_countdownView = (ImageView) findViewById(R.id.countdown_view);
        this.m_countDownMessage = (TextView) findViewById(R.id.countdown_message);
        this.m_countDownMessage.requestFocus();
        CountdownDrawable countdownDrawable = new CountdownDrawable(this, R.color.countdown_bottom_color_light, R.color.countdown_top_color_light, R.color.countdown_border_color_light, R.color.countdown_text_color_light);
        this.m_countdownAnimation = countdownDrawable;
        this.m_countdownView.setImageDrawable(countdownDrawable);
    }

    /**
     * Treats zero and any negative count as expired, so a restored or over-decremented value still
     * ends the countdown. Returns true once setResult and finish have run.
     */
    public final boolean finishIfExpired() {
        if (this.m_currentCountdownValue > 0) {
            return false;
        }
        setResult(COUNTDOWN_FINISHED_RESULT_CODE);
        finish();
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_sos_countdown);
        setTitle(R.string.cloud_sos_title);
        bindViews();
        setupCancelButton();
        // The no-argument Handler binds to the looper of the thread running onCreate, the main
        // thread, so ticks run on the UI thread and can touch views.
        this.m_handler = new Handler();
        this.m_currentCountdownValue = COUNTDOWN_SECS;
        // A saved count replaces the default only when the key is present; for example, a rotation
        // at 12 seconds resumes from 12.
        if (bundle != null && bundle.containsKey(CURRENT_COUNTDOWN_KEY)) {
            this.m_currentCountdownValue = bundle.getInt(CURRENT_COUNTDOWN_KEY);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every pending callback and message, which ends the tick chain until
        // onResume posts a new one.
        this.m_handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked first, so a count that was restored at zero finishes immediately without posting
        // a tick.
        if (finishIfExpired()) {
            return;
        }
        // Shows the current count at once; the first decrement comes a full second later, so any
        // part of a second that elapsed before a pause starts over.
        this.m_countdownAnimation.setDisplayNumber(this.m_currentCountdownValue);
        // Ticks once per second until the countdown expires
        this.m_handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SOSCountdownActivity activity = SOSCountdownActivity.this;
                // Decrements before the expiry check: from 20, the twentieth tick reaches 0 and
                // finishes with result 101 instead of drawing 0.
                SOSCountdownActivity.setCurrentCountdownValue(activity, SOSCountdownActivity.getCurrentCountdownValue(activity) - 1);
                if (SOSCountdownActivity.tryFinishIfExpired(SOSCountdownActivity.this)) {
                    return;
                }
                AccessibilityUtils.setImageAccessibility(SOSCountdownActivity.getCountdownView(SOSCountdownActivity.this));
                SOSCountdownActivity.getCountdownAnimation(SOSCountdownActivity.this).setDisplayNumber(SOSCountdownActivity.getCurrentCountdownValue(SOSCountdownActivity.this));
                SOSCountdownActivity.getCountdownView(SOSCountdownActivity.this).setContentDescription(Integer.toString(SOSCountdownActivity.getCurrentCountdownValue(SOSCountdownActivity.this)));
                // Reposts itself only while the count is still positive, giving one tick per
                // second.
                SOSCountdownActivity.getHandler(SOSCountdownActivity.this).postDelayed(this, 1000L);
            }
        }, 1000L);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(CURRENT_COUNTDOWN_KEY, this.m_currentCountdownValue);
    }
}
