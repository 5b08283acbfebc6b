/*
 * Single-line text view that picks the largest sp size, from a maximum down to a minimum, at which
 * the text's measured bounds fit the padded width, the padded height or both. It resizes whenever
 * the view size or the text changes, and whenever a size limit or autosize flag changes. The
 * setEllipsize override only stores the mode. resizeText applies that mode only when the text
 * overflows an axis that is not autosized.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class AutoSizeTextView extends AppCompatTextView
{
    private int m_maxTextSize = 100 ;
    private int m_minTextSize = 8 ;
    private TextUtils.TruncateAt m_ellipsize = TextUtils.TruncateAt.END ;
    private boolean m_autoSizeWidth = true ;
    private boolean m_autoSizeHeight = false ;

    public AutoSizeTextView(Context context)
    {
        super( context ) ;

        initView() ;
    }

    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh) ;

        resizeText() ;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int after)
    {
        super.onTextChanged(text, start, before, after) ;

        resizeText() ;
    }

    public void initView()
    {
        setSingleLine( true ) ;
        setBackgroundColor( 0 ) ;
        setEnabled( false ) ;
    }

    public void resizeText()
    {
        // Space available for text is the view size minus padding on each side. For example, a
        // width of 200 with padding 10 and 10 leaves 180.
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight() ;
        int viewHeight = getHeight() - getPaddingBottom() - getPaddingTop() ;

        // Returns early when nothing is autosized, when the text is empty, or when the view has no
        // inner size yet. A later onSizeChanged runs the resize again once the view is laid out.
        if ( !m_autoSizeWidth && !m_autoSizeHeight )
            return ;

        if( getText() == null || getText().length() == 0 )
            return ;

        if( viewWidth <= 0 || viewHeight <= 0 )
            return ;

        String text = getText().toString() ;
        Paint paint = getPaint() ;
        Rect bounds = new Rect() ;
        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics() ;

        int len = text.length() ;
        int textSize = m_maxTextSize ;
        // Example: with max 100, text that first fits at 37 sp breaks out with 37. If nothing
        // fits, the loop ends at the minimum, which is 8 for a minimum of 8.
        do {
            float textPxSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, displayMetrics);
            // The pixel size is rounded up, so a size of 37.5 px is measured as 38 px.
            paint.setTextSize( (int) Math.ceil( textPxSize ) );

            paint.getTextBounds(text, 0, len, bounds);

            if( (!m_autoSizeWidth || bounds.width() <= viewWidth)
                && (!m_autoSizeHeight || bounds.height() <= viewHeight) )
            {
                break ;
            }

            if( textSize <= m_minTextSize )
            {
                break ;
            }

            textSize -= 1 ;

        } while (textSize >= m_minTextSize);

        // TextView.setTextSize(float) takes sp, the same unit the loop stepped through.
        super.setTextSize( textSize );

        // Ellipsizing is only needed on an axis that is not autosized, because an autosized axis
        // was shrunk to fit. It is switched off again when nothing overflows.
        if( (!m_autoSizeWidth && bounds.width() >= viewWidth)
            || (!m_autoSizeHeight && bounds.height() >= viewHeight) )
        {
            super.setEllipsize( m_ellipsize ) ;
        }
        else
        {
            super.setEllipsize( null ) ;
        }

        if( m_autoSizeHeight )
        {
            setHeight( viewHeight ) ;
        }
    }

    @Override
    public void setEllipsize( TextUtils.TruncateAt ellipsize )
    {
        // Only stores the mode without calling super, so the change takes effect on the next
        // resizeText.
        m_ellipsize = ellipsize ;
    }

    public void setMaxTextSize( int size )
    {
        // An unchanged value skips the resize.
        if( m_maxTextSize != size )
        {
            m_maxTextSize = size ;
            resizeText() ;
        }
    }

    public void setMinTextSize( int size )
    {
        if( m_minTextSize != size )
        {
            m_minTextSize = size ;
            resizeText() ;
        }
    }

    public void setAutoSize( boolean width, boolean height )
    {
        // Changing either flag resets gravity to top-left and resizes at once.
        if( m_autoSizeWidth != width || m_autoSizeHeight != height )
        {
            m_autoSizeWidth = width ;
            m_autoSizeHeight = height ;
            setGravity( Gravity.TOP | Gravity.LEFT ) ;
            resizeText() ;
        }
    }
}
