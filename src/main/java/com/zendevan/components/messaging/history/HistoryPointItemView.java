/*
 * Displays one history point as a row with a type icon, a primary label, an optional secondary
 * label and a time of day. The constructor inflates the layout and looks up the four child views,
 * so each setter works only after initViews has run.
 */
package com.zendevan.components.messaging.history;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.earthmate.R;

import java.util.Date;

public class HistoryPointItemView extends LinearLayout {

    private ImageView m_pointTypeView = null;
    private TextView m_primaryLabelView = null;
    private TextView m_dateView = null;
    private TextView m_secondaryLabelView = null;

    public HistoryPointItemView( Context context ) {
        super( context );
        initViews();
    }

    public final void initViews() {
        // The extra-large font setting picks a separate layout; both layouts must define the four
        // ids looked up below.
        int layoutId = FontScaleUtils.isExtraLargeFont( getContext() ) ? R.layout.template_history_item2_es : R.layout.template_history_item2;
        inflate( getContext(), layoutId, this );

        m_pointTypeView = (ImageView)findViewById( R.id.imgPointType );
        m_primaryLabelView = (TextView)findViewById( R.id.primaryLabel );
        m_dateView = (TextView)findViewById( R.id.locationTimeTxt );
        m_secondaryLabelView = (TextView)findViewById( R.id.secondaryLabel );
    }

    public void setDate( Date date ) {
        m_dateView.setText( TimeFormatUtils.formatTimeOfDay( getContext(), date ) );
    }

    public void setPointType( int pointType ) {
        Resources resources = getContext().getResources();
        m_pointTypeView.setImageDrawable( resources.getDrawable( HistoryUIUtils.getIconResource( pointType ) ) );
    }

    public void setPrimaryLabelText( CharSequence message ) {
        m_primaryLabelView.setText( message );
    }

    public void setSecondaryLabelText( CharSequence message ) {
        // Null hides the label with GONE, so it takes no space and keeps its previous text; any
        // other value shows it and sets the text.
        m_secondaryLabelView.setVisibility( ( message == null ) ? View.GONE : View.VISIBLE );
        if ( message != null ) {
            m_secondaryLabelView.setText( message );
        }
    }
}
