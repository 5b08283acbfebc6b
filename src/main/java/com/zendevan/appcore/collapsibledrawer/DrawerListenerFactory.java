/*
 * Builds drawer callbacks from XML attributes on CollapsibleDrawer. Each attribute holds a method
 * name that is looked up by reflection on the context's class and invoked on the context itself
 * when the event fires. Drag handlers take no parameters, and height-changed handlers take three
 * ints.
 */
package com.zendevan.appcore.collapsibledrawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.zendevan.earthmate.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class DrawerListenerFactory {
    public static OnDrawerDragListener createDragListener(final Context context, AttributeSet attrs) {
        // The TypedArray is recycled in the finally block on every path, including the early null
        // returns and the exception.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleDrawer);
        try {
            // Attribute index 0 holds the drag handler's method name.
            if (!a.hasValue(0)) {
                return null;
            }
            // A restricted context cannot host the reflective handler, so declaring the attribute
            // there fails at inflation time.
            if (context.isRestricted()) {
                throw new IllegalStateException("The " + "app:onDrawerDrag" + " attribute cannot "
                        + "be used within a restricted context");
            }
            final String handlerName = a.getString(0);
            if (handlerName == null) {
                return null;
            }

            OnDrawerDragListener dragListener = new OnDrawerDragListener() {
                private Method mHandler;

                @Override
                public void onDrawerDrag() {
                    // Lazy load out method
                    if (mHandler == null) {
                        try {
                            // getMethod finds only public methods, including inherited ones, so
                            // the handler must be public on the context's class.
                            mHandler = context.getClass().getMethod(handlerName);
                        } catch (NoSuchMethodException e) {
                            throw new IllegalStateException("Could not find a method "
                                    + handlerName + "(int) for onDrawerDrag handler", e);
                        }
                    }
                    try {
                        // Any exception thrown by the handler arrives wrapped in
                        // InvocationTargetException and is rethrown as IllegalStateException.
                        mHandler.invoke(context);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Could not execute non " +
                                "public method of the activity", e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("Could not execute " +
                                "method of the activity", e);
                    }
                }
            };

            return dragListener;


        } finally {
            a.recycle();
        }
    }

    public static OnDrawerHeightChangedListener createHeightChangedListener(final Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CollapsibleDrawer);
        try {
            // Attribute index 1 holds the height-changed handler's method name.
            if (!a.hasValue(1)) {
                return null;
            }
            if (context.isRestricted()) {
                throw new IllegalStateException("The " + "app:onDrawerHeightChanged"+ " attribute cannot "
                        + "be used within a restricted context");
            }
            final String handlerName = a.getString(1);
            if (handlerName == null) {
                return null;
            }

            OnDrawerHeightChangedListener heightChangedListener = new OnDrawerHeightChangedListener() {
                private Method mHandler;

                @Override
                public void onDrawerHeightChanged(int optionIndex, int optionCount, int currentHeight) {
                    // Lazy load out method
                    if (mHandler == null) {
                        try {
                            // The handler must be public and take three int parameters, in the
                            // order index, option count and height.
                            mHandler = context.getClass().getMethod(handlerName, int.class, int.class, int.class);
                        } catch (NoSuchMethodException e) {
                            throw new IllegalStateException("Could not find a method "
                                    + handlerName + "(int) for onDrawerHeightChanged handler", e);
                        }
                    }
                    try {
                        mHandler.invoke(context, optionIndex, optionCount, currentHeight);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException("Could not execute non " +
                                "public method of the activity", e);
                    } catch (InvocationTargetException e) {
                        throw new IllegalStateException("Could not execute " +
                                "method of the activity", e);
                    }
                }
            };

            return heightChangedListener;

        } finally {
            a.recycle();
        }
    }


}
