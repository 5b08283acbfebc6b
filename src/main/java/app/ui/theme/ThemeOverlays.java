/*
 * Builds a themed Context for a view by reading the materialThemeOverlay attribute and, when it is
 * set, wrapping the context in a ContextThemeWrapper that carries that overlay. The android:theme
 * or app theme attribute from the view's attrs is then applied on top with force, so a theme set
 * on the view itself wins over the overlay. Each helper obtains a TypedArray, reads resource ids
 * with 0 meaning unset, and recycles the array before returning.
 */
package app.ui.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import res.AppAttrs;

/** Helpers for theme overlays and themed view wrapping. */
public abstract class ThemeOverlays
{
    /**
     * Index order matters: getAndroidThemeOverlayId reads index 0 as android:theme and index 1 as
     * the app theme attribute.
     */
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {android.R.attr.theme, AppAttrs.theme};
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {AppAttrs.materialThemeOverlay};

    public static int getAndroidThemeOverlayId(Context context, AttributeSet attrs) {
        TypedArray androidOverlayAttrs = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
        int androidThemeOverlayId = androidOverlayAttrs.getResourceId(0, 0);
        int themeThemeOverlayId = androidOverlayAttrs.getResourceId(1, 0);
        androidOverlayAttrs.recycle();

        // android:theme takes precedence; for example, ids (0, 5) return 5 and ids (3, 5) return
        // 3.
        return androidThemeOverlayId == 0 ? themeThemeOverlayId : androidThemeOverlayId;
    }

    public static int getMaterialThemeOverlayId(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        TypedArray materialOverlayAttr =
                context.obtainStyledAttributes(
                        attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        // A value of 0 means no overlay is set in the attrs, the default style attribute or the
        // default style resource.
        int materialThemeOverlayId = materialOverlayAttr.getResourceId(0, 0);
        materialOverlayAttr.recycle();

        return materialThemeOverlayId;
    }

    public static Context wrapWithThemeOverlay(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        int themeOverlayId = getMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);

        // Prevents stacking the same overlay twice when the given context already uses exactly
        // this theme resource.
        boolean isWrapped =
                (context instanceof ContextThemeWrapper)
                        && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;

        if (themeOverlayId == 0 || isWrapped) {
            return context;
        }
        Context contextWithThemeOverlay = new ContextThemeWrapper(context, themeOverlayId);

        // Read from the original context, not the wrapped one; applyStyle with force true lets the
        // view's own theme values replace the overlay's.
        int androidThemeOverlayId = getAndroidThemeOverlayId(context, attrs);
        if (androidThemeOverlayId != 0) {
            contextWithThemeOverlay.getTheme().applyStyle(androidThemeOverlayId, true);
        }
        return contextWithThemeOverlay;
    }
}
