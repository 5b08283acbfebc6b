/*
 * Abstract bordered box that stacks a label above a value. Subclasses supply the two views and say
 * how to set their text, color and size. init builds the frame (a bordered background, padding,
 * and an inner vertical layout with the label hidden until it gets text), then applies XML
 * attributes that may change the sizes. Once given a TextFieldAdapter, the view observes it, and
 * onChanged copies the adapter's title and subtitle into label and value. measureWidth estimates
 * the width needed without any layout pass.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendevan.components.util.AccessibilityUtils;
import com.zendevan.earthmate.R;

@SuppressWarnings("WeakerAccess")
public abstract class LabeledValueView extends LinearLayout implements FieldObserver {
    /**
     * Default sizes in sp, applied in init before any XML attributes.
     */
    protected static final float LABEL_TEXT_SIZE_SP   = 14;
    protected static final float VALUE_TEXT_SIZE_SP   = 24;
    protected static final float VALUE_MIN_TEXT_SIZE  = 20;

    protected static final int PADDING           = 5;
    protected static final int LABEL_TEXT_COLOR  = Color.DKGRAY;
    protected static final int VALUE_TEXT_COLOR  = Color.BLACK;

    /**
     * ARGB colors with an alpha of 0x88, so the borders are partly see-through.
     */
    public static final int LIGHT_BORDER_COLOR = 0x88555555;
    public static final int DARK_BORDER_COLOR  = 0x88000000;

    private View m_labelView              = null;
    private View m_valueView              = null;
    private ImageView m_icon              = null;
    private TextFieldAdapter m_adapter    = null;
    /**
     * Start as the sp defaults. applyAttributes overwrites them from XML sizes, and measureWidth
     * reads them.
     */
    private float m_defaultLabelTextSizeSp = LABEL_TEXT_SIZE_SP;
    private float m_defaultValueTextSizeSp = VALUE_TEXT_SIZE_SP;

    public LabeledValueView( Context context )
    {
        super( context );
        init( null );
    }

    public LabeledValueView( Context context, AttributeSet attrs )
    {
        super( context, attrs );
        init( attrs );
    }

    @Override
    public void onChanged()
    {
        // Needs a non-null adapter. It is called from setAdapter and by the adapter as its
        // observer.
        String label = m_adapter.getTitle(getContext()) ;
        String value = m_adapter.getSubtitle(getContext()) ;

        // The value is set before the label. A null value keeps the old value text, and a null
        // label hides the label.
        setValue( value ) ;
        setLabel(label);

        String accessibilityText = AccessibilityUtils.localizeValue( getContext(), label, value ) ;
        // The description is set only when the localized text is non-empty, so an empty result
        // keeps the previous description.
        if( !accessibilityText.isEmpty() )
        {
            m_valueView.setContentDescription( accessibilityText ) ;
        }
    }

    public abstract View createLabelView() ;

    public abstract View createValueView() ;

    public abstract void setViewText( View view, CharSequence text ) ;

    public abstract void setViewTextColor( View view, int color ) ;

    public abstract void setViewTextSize( View view, int unit, float size ) ;

    /**
     * Reads android:text as the label and android:textSize as a shared size. Entries 3 and 4 of
     * the InfoFieldView styleable then give separate sizes for the label and the value, each
     * falling back to the shared size.
     */
    public void applyAttributes(AttributeSet attrs) {
        CharSequence label = null ;
        float textSize = -1;

        if( attrs != null )
        {
            final TypedArray appearanceAttrs = getContext().getResources().obtainAttributes(attrs, new int[]{android.R.attr.text});
            label = appearanceAttrs.getString(0);
            appearanceAttrs.recycle();

            if(label != null) {
                setLabel(label);
            }

            final TypedArray textSizeAttr =
                    getContext().getResources().obtainAttributes( attrs, new int[]{ android.R.attr.textSize} ) ;


            // getDimension returns pixels, or -1 when the attribute is absent.
            textSize = textSizeAttr.getDimension(0, -1);
            textSizeAttr.recycle();


            final TypedArray infoFieldViewAttrs =
                    getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.InfoFieldView, 0, 0);


            float labelTextSize = infoFieldViewAttrs.getDimension(3, textSize);
            float valueTextSize = infoFieldViewAttrs.getDimension(4, textSize);

            infoFieldViewAttrs.recycle();

            // Only positive sizes are applied. The view gets the pixel size rounded up, and the
            // stored default is converted back to sp. For example, 42 px at a scaledDensity of 3
            // becomes 14 sp.
            if( labelTextSize > 0 )
            {
                m_defaultLabelTextSizeSp = labelTextSize / getContext().getResources().getDisplayMetrics().scaledDensity;
                setViewTextSize( m_labelView, TypedValue.COMPLEX_UNIT_PX, (float)Math.ceil( labelTextSize ) ) ;
            }

            if(valueTextSize > 0) {
                m_defaultValueTextSizeSp = valueTextSize / getContext().getResources().getDisplayMetrics().scaledDensity;
                setViewTextSize( m_valueView, TypedValue.COMPLEX_UNIT_PX, (float)Math.ceil( valueTextSize ) );
            }
        }
    }

    public int measureWidth(DisplayMetrics metrics, String label, String value) {
        // Measures with Typeface.DEFAULT at the stored default sizes, not with the views' own
        // paints. The result is the wider of the two texts plus padding on both sides. For
        // example, a label of 60 px and a value of 120 px with 10 px padding gives 140. A null
        // text counts as width 0.
        final float labelTextSizePx = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, m_defaultLabelTextSizeSp, metrics ) ;
        final float valueTextSizePx = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_SP, m_defaultValueTextSizeSp, metrics ) ;
        final int pixels = (int) Math.ceil( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, PADDING, metrics ) ) ;

        final Paint labelPaint = new TextPaint() ;
        labelPaint.setTypeface( Typeface.DEFAULT ) ;
        labelPaint.setTextSize( labelTextSizePx ) ;
        final int labelWidth = (label == null) ? 0 : Math.round( labelPaint.measureText( label ) );

        final Paint valuePaint = new TextPaint() ;
        valuePaint.setTypeface( Typeface.DEFAULT ) ;
        valuePaint.setTextSize( valueTextSizePx ) ;
        final int valueWidth = (value == null) ? 0 : Math.round( valuePaint.measureText( value ) );

        return (Math.max(labelWidth, valueWidth) + pixels + pixels);
    }

    public void init(AttributeSet attrs) {
        Resources resources = getResources() ;
        DisplayMetrics metrics = resources.getDisplayMetrics() ;

        // The left and top edges share one light 1 px Border, and the right and bottom edges share
        // one dark Border.
        BorderedBackgroundDrawable bkg = new BorderedBackgroundDrawable() ;
        BorderedBackgroundDrawable.Border background = new BorderedBackgroundDrawable.Border( LIGHT_BORDER_COLOR, 1 ) ;
        BorderedBackgroundDrawable.Border border = new BorderedBackgroundDrawable.Border( DARK_BORDER_COLOR, 1 ) ;
        bkg.setBorders(background, background, border, border) ;
        setBackground(bkg) ;

        // 5 dp is rounded up to whole pixels, so at a density of 1.5, 7.5 becomes 8.
        int padding = (int) Math.ceil( TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, PADDING, metrics ) ) ;
        setPadding( padding, padding, padding, padding ) ;
        setGravity( Gravity.CENTER ) ;
        setOrientation( HORIZONTAL ) ;

        LinearLayout textLayout = new LinearLayout( getContext() ) ;
        textLayout.setOrientation( VERTICAL ) ;
        LayoutParams layoutParams = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 2 ) ;
        textLayout.setLayoutParams( layoutParams ) ;

        // This runs during the superclass constructor, so a subclass's own field initializers have
        // not yet run when createLabelView and createValueView are called.
        m_labelView = createLabelView() ;
        setViewTextSize( m_labelView, TypedValue.COMPLEX_UNIT_SP, LABEL_TEXT_SIZE_SP ) ;
        setViewTextColor( m_labelView, LABEL_TEXT_COLOR ) ;
        // Stays hidden until setLabel receives non-null text.
        m_labelView.setVisibility( View.GONE ) ;

        m_valueView = createValueView() ;
        setViewTextSize( m_valueView, TypedValue.COMPLEX_UNIT_SP, VALUE_TEXT_SIZE_SP ) ;
        setViewTextColor( m_valueView, VALUE_TEXT_COLOR ) ;

        m_labelView.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1 ) ) ;
        m_valueView.setLayoutParams( new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1 ) ) ;

        textLayout.addView( m_labelView ) ;
        textLayout.addView( m_valueView ) ;

        addView( textLayout ) ;

        // Attributes are applied last, so they override the default sizes set above.
        applyAttributes(attrs);
    }

    public void setBorders( BorderedBackgroundDrawable.Border leftBorder, BorderedBackgroundDrawable.Border topBorder, BorderedBackgroundDrawable.Border rightBorder, BorderedBackgroundDrawable.Border bottomBorder )
    {
        Drawable bkg = getBackground() ;
        // Does nothing unless the background is still a BorderedBackgroundDrawable.
        if( bkg != null && bkg instanceof BorderedBackgroundDrawable)
        {
            ((BorderedBackgroundDrawable)bkg).setBorders( leftBorder, topBorder, rightBorder, bottomBorder ) ;
        }
    }

    public TextFieldAdapter getAdapter()
    {
        return m_adapter ;
    }

    public View getLabelView()
    {
        return m_labelView ;
    }

    public View getValueView()
    {
        return m_valueView ;
    }

    public void setAdapter( TextFieldAdapter adapter )
    {
        // Detaches from the old adapter so it no longer calls onChanged on this view.
        if( m_adapter != null )
        {
            m_adapter.removeObserver( this ) ;
        }

        m_adapter = adapter ;

        if( m_adapter != null )
        {
            m_adapter.addObserver( this ) ;
            // Syncs the label and value right away instead of waiting for the adapter to notify.
            onChanged() ;
        }
    }

    @Override
    public void setBackgroundColor( int color )
    {
        // The color becomes the fill of the bordered background, so the borders stay. If the
        // background was replaced, the call has no effect.
        Drawable bkg = getBackground() ;
        if( bkg != null && bkg instanceof BorderedBackgroundDrawable )
        {
            ((BorderedBackgroundDrawable)bkg).setFillColor( color ) ;
        }
    }

    public void setLabel(CharSequence text) {
        if(text != null) {
            setViewText( m_labelView, text );
        }

        // A null label hides the view but keeps its old text. Visibility is set only when it
        // actually changes.
        final int visibility = ( text == null ) ? View.GONE : View.VISIBLE ;
        if( m_labelView.getVisibility() != visibility )
        {
            m_labelView.setVisibility( visibility ) ;
        }
    }

    public void setTextSize(float size) {
        // Only the value view is resized, in sp. The label keeps its size.
        setViewTextSize( m_valueView, TypedValue.COMPLEX_UNIT_SP, size );
    }

    public void setValue(CharSequence value) {
        // A null value leaves the current text unchanged.
        if(value != null) {
            setViewText( m_valueView, value );
        }
    }
}
