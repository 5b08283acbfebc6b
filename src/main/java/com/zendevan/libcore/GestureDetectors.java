/*
 * Builds a ScaleGestureDetector with an explicit Handler, which is passed as is to the platform
 * constructor.
 */
package com.zendevan.libcore;

import android.content.Context;
import android.os.Handler;
import android.view.ScaleGestureDetector;

public abstract class GestureDetectors {

    public static ScaleGestureDetector newScaleGestureDetector(Context ctx, ScaleGestureDetector.OnScaleGestureListener listener, Handler handler) {
        return new ScaleGestureDetector(ctx, listener, handler);
    }
}
