/*
 * Wraps the locate-me button so that its checked state and its tint always change together. Clicks
 * flip that state first and then go on to an optional listener. updateState sets the same state
 * from state-machine values.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zendevan.libcore.ImageViewTint;
import com.zendevan.mapengine.MapActivityStateMachine;

public class LocateMeButtonViewHolder {
    @BindView(R.id.map_locate_me_button)
    ImageView mapLocateMeButton;

    private  boolean m_isChecked;
    private  View.OnClickListener onClickListener;

    public LocateMeButtonViewHolder(View view) {
        ButterKnife.bind(this,view);
    }

    public boolean isChecked() {
        return m_isChecked;
    }

    /**
     * The tint is set before the flag is stored, so the primary color means checked and the
     * secondary color means unchecked.
     */
    public void setChecked(boolean newConstState) {

        if(newConstState)
            ImageViewTint.tintImage(mapLocateMeButton, R.color.primaryColor );
        else
            ImageViewTint.tintImage(mapLocateMeButton, R.color.secondaryColor );
        m_isChecked = newConstState;
    }

    public void setClickListener(View.OnClickListener newClickListner){
        onClickListener = newClickListner;
    }

    /**
     * Unlock checks the button, User and UserStop uncheck it, and any other value leaves both the
     * tint and the flag as they are.
     */
    public void updateState(MapActivityStateMachine.LocateMeButtonState state){
        switch (state){
            case Unlock:
                setChecked(true);
            break;
            case User:
                setChecked(false);
            break;
            case UserStop:
                setChecked(false);
            break;
            default:
            //don't care
            break;
        }
    }

    /**
     * The binding calls this on each click. The state flips before the listener runs, so a
     * listener that reads isChecked sees the new value.
     */
    @OnClick(R.id.map_locate_me_button)
    public void toggle(View view) {
        setChecked(!isChecked());
        if(onClickListener != null){
            onClickListener.onClick(view);
        }
    }
}
