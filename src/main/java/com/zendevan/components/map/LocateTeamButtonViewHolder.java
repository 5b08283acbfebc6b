/*
 * Wraps the locate-team button and the card around it. The checked flag and the button tint change
 * together, and clicks flip the flag before going on to an optional listener. The card's
 * visibility is set separately.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.view.View;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendevan.libcore.ImageViewTint;

public class LocateTeamButtonViewHolder {
    @BindView(R.id.map_locate_team_button)
    ImageView mapLocateTeamButton;
    @BindView(R.id.map_view_locate_team_card)
    CardView mapLocateTeamCard;
    private  boolean m_isChecked;
    private View.OnClickListener onClickListener;

    public LocateTeamButtonViewHolder(View view) {
        ButterKnife.bind(this,view);
    }

    public  boolean isChecked() {
        return m_isChecked;
    }

    /**
     * The primary tint means checked and the secondary tint means unchecked. The tint changes
     * before the flag is stored.
     */
    public  void setChecked(boolean newConstState) {

        if(newConstState)
            ImageViewTint.tintImage(mapLocateTeamButton, R.color.primaryColor );
        else
            ImageViewTint.tintImage(mapLocateTeamButton, R.color.secondaryColor );
        m_isChecked = newConstState;
    }

    public void setClickListener(View.OnClickListener newClickListner){
        onClickListener = newClickListner;
    }

    /**
     * Expects one of View's visibility constants. It applies to the whole card, button included,
     * and leaves the checked state unchanged.
     */
    public void setCardVisibility(int visibility){
        mapLocateTeamCard.setVisibility(visibility);
    }

    /**
     * The binding calls this on each click. The state flips before the listener runs, so a
     * listener sees the toggled value.
     */
    @OnClick(R.id.map_locate_team_button)
    public void toggle(View view) {
        setChecked(!isChecked());
        if(onClickListener != null){
            onClickListener.onClick(view);
        }
    }
}
