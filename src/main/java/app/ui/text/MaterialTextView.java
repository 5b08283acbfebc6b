package app.ui.text;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.resources.b_2;
import com.google.android.material.resources.c_2;

import res.AppAttrs;
import res.StyleableIds;
import app.ui.theme.ThemeOverlays;

public class MaterialTextView extends AppCompatTextView {

    public MaterialTextView(Context context, AttributeSet attrs) {
        // Passes the platform textViewStyle so ordinary TextView default styling still applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The context is wrapped before super runs, so the view and its attributes resolve against
        // the overlay theme.
        super(ThemeOverlays.wrapWithThemeOverlay(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);

        // Runs after super so getContext() returns the wrapped context.
        this.loadTextAppearanceAttributes(attrs, defStyleAttr, 0);
    }

    /**
     * When this is false, every line height step in this class is skipped.
     */
    public static boolean isLineHeightEnabled(Context context) {
        return b_2.b(context, AppAttrs.textAppearanceLineHeightEnabled, true);
    }

    /**
     * Returns -1 when no textAppearance is set on the view, its style or its default style.
     */
    public static int getTextAppearanceResourceId(Resources.Theme theme, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray textAppearanceAttributes =
                theme.obtainStyledAttributes(attrs, StyleableIds.MaterialTextView, defStyleAttr, defStyleRes);

        int textAppearanceId =
                textAppearanceAttributes.getResourceId(StyleableIds.MaterialTextView_android_textAppearance, -1);

        // The array is recycled before returning, so only the id leaves this method.
        textAppearanceAttributes.recycle();

        return textAppearanceId;
    }

    /**
     * Find the first line height attribute that was defined in the provided TypedArray.
     */
    public static int findFirstDefinedLineHeight(
            Context context,
            TypedArray attributes,
            int... lineHeightAttrIds)
    {
        int lineHeight = -1;

        // Stops at the first id giving a non-negative value, so earlier ids win; an empty id list
        // leaves -1.
        for (int i = 0; i < lineHeightAttrIds.length && lineHeight < 0; ++i) {
            lineHeight = c_2.c(context, attributes, lineHeightAttrIds[i], -1);
        }

        return lineHeight;
    }

    /**
     * Determine whether a line height attribute was defined in the provided TypedArray.
     */
    public static boolean hasLineHeightAttribute(
            Context context,
            Resources.Theme theme,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes)
    {
        TypedArray attributes = theme.obtainStyledAttributes(attrs, StyleableIds.MaterialTextView, defStyleAttr, defStyleRes);

        int lineHeight = findFirstDefinedLineHeight(context, attributes, StyleableIds.MaterialTextView_android_lineHeight, StyleableIds.MaterialTextView_lineHeight);

        attributes.recycle();

        // -1 is the "not found" value from findFirstDefinedLineHeight.
        return lineHeight != -1;
    }

    /**
     * Sets this MaterialTextView's line height to the line height indicated in the provided text
     * appearance resource. If no line height is indicated, leaves line height unchanged.
     */
    public final void applyLineHeightFromAppearance(Resources.Theme theme, int textAppearanceResId) {
        TypedArray attributes = theme.obtainStyledAttributes(textAppearanceResId, StyleableIds.MaterialTextAppearance);

        int lineHeight = findFirstDefinedLineHeight(getContext(), attributes, StyleableIds.MaterialTextAppearance_android_lineHeight, StyleableIds.MaterialTextAppearance_lineHeight);

        attributes.recycle();

        // A negative result means the appearance defines no line height, so the current one is
        // kept.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    /**
     * Overrides TextView's setTextAppearance(Context, int) to also update the MaterialTextView's
     * line height according to the provided text appearance.
     */
    @Override
    public void setTextAppearance(Context context, int resourceId) {
        // Super runs first so the appearance applies, then its line height is set on top.
        super.setTextAppearance(context, resourceId);

        if (isLineHeightEnabled(context)) {
            applyLineHeightFromAppearance(context.getTheme(), resourceId);
        }
    }

    /**
     * Loads custom text appearance attributes, taking the line height from the text appearance
     * when the view itself defines none.
     */
    public final void loadTextAppearanceAttributes(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final Context context = getContext();

        if (! isLineHeightEnabled(context)) {
            return;
        }

        Resources.Theme theme = context.getTheme();

        // A line height on the view or its styles wins, so the appearance is read only when none
        // exists.
        if (! hasLineHeightAttribute(context, theme, attrs, defStyleAttr, defStyleRes)) {
            // No line height on the view itself: use the one from the text appearance attribute.
            final int textAppearanceId = getTextAppearanceResourceId(theme, attrs, defStyleAttr, defStyleRes);

            // -1 means no textAppearance, so there is nothing to read.
            if (textAppearanceId != -1) {
                applyLineHeightFromAppearance(theme, textAppearanceId);
            }
        }
    }
}
