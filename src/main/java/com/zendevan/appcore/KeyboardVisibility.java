/*
 * Reports the keyboard being shown or hidden by watching the height of the activity's content view
 * on every global layout pass. A shrink counts as shown and a growth counts as hidden. The
 * listener stays registered on the view tree observer for as long as that observer lives.
 */
package com.zendevan.appcore;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public abstract class KeyboardVisibility {
    public interface KeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public static void observeKeyboard(Activity activity, final KeyboardVisibilityListener listener) {
        final View contentView = activity.findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at 0, so the first layout only records the height. For example, 1800 then
            // 1000 reports true, 1000 then 1800 reports false, and an unchanged height reports
            // nothing.
            private int m_previousHeight;

            @Override
            public void onGlobalLayout() {
                int currentHeight = contentView.getHeight();
                if(m_previousHeight != 0) {
                    if(m_previousHeight > currentHeight) {
                        // Keyboard is shown
                        listener.onVisibilityChanged(true);
                    } else if(m_previousHeight < currentHeight) {
                        // Keyboard is hidden
                        listener.onVisibilityChanged(false);
                    }
                }
                m_previousHeight = currentHeight;
            }
        });
    }
}
