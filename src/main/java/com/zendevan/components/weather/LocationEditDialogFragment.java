/*
 * Dialog fragment that edits a location's name, showing a live character counter and disabling the
 * done button while the text is longer than the limit from resources. newInstance puts the name
 * and UUID into the arguments; onAttach finds an optional Listener through the host and reads the
 * limit; onCreateView inflates and wires the buttons; onActivityCreated reads the arguments and
 * fills the text only on first creation. onStart and onStop add and remove the text watcher. Done
 * passes the UUID and current text to the listener, if there is one, and then dismisses.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.components.map.netlink.ValueProvider;

import java.util.UUID;

/**
 * Allows the user to edit a location's name.
 */
public final class LocationEditDialogFragment extends AppCompatDialogFragment
{
    /**
     * Counter text is red once the length exceeds the limit and black otherwise.
     */
    private static final int NEGATIVE_CHAR_COUNT_COLOR = Color.RED;
    private static final int POSITIVE_CHAR_COUNT_COLOR = Color.BLACK;
    /**
     * Argument keys; the UUID travels as a string and is parsed back in onActivityCreated.
     */
    private static final String KEY_LOCATION_UUID = "id";
    private static final String KEY_LOCATION_NAME = "name";

    private String m_initialName;
    private Listener m_listener;

    private int m_locationMaxCharacters;
    private UUID m_locationUuid;
    private LocationEditViews m_views;

    private final OnClickListener m_onDoneClicked = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // m_listener stays null when the host supplied none, in which case done only closes
            // the dialog.
            if (m_listener != null)
            {
                m_listener.saveLocationName(m_locationUuid, m_views.locationNameEditText.getText().toString());
            }
            dismiss();
        }
    };

    private final OnClickListener m_onCancelClicked = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            dismiss();
        }
    };

    /**
     * afterTextChanged toggles the done button by length, and onTextChanged refreshes the counter
     * from the field's current length.
     */
    private final TextWatcher m_locationNameTextWatcher =
            new TextWatcher()
            {
                @Override
                public void afterTextChanged(Editable editable)
                {
                    m_views.doneButton.setEnabled(editable.length() <= m_locationMaxCharacters);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after)
                {
                    // do nothing
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count)
                {
                    updateCounter(m_views.locationNameEditText.length(), m_locationMaxCharacters);
                }
            };

    public LocationEditDialogFragment()
    {
    }

    /**
     * locationUuid must be non-null because toString is called on it here.
     */
    public static LocationEditDialogFragment newInstance(String name, UUID locationUuid)
    {
        LocationEditDialogFragment frag = new LocationEditDialogFragment();

        Bundle args = new Bundle();
        args.putString(KEY_LOCATION_NAME, name);
        args.putString(KEY_LOCATION_UUID, locationUuid.toString());
        frag.setArguments(args);
        return frag;
    }

    /**
     * Needs m_views, so it runs only after onCreateView has built it.
     */
    private void bindViewListeners()
    {
        m_views.cancelButton.setOnClickListener(m_onCancelClicked);
        m_views.doneButton.setOnClickListener(m_onDoneClicked);

        // show the buttons and the character counter
        m_views.cancelButton.setVisibility(View.VISIBLE);
        m_views.doneButton.setVisibility(View.VISIBLE);
        m_views.counter.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Context activity)
    {
        super.onAttach(activity);
        // A Listener is found only when the context is a ValueProvider whose provided value
        // implements Listener.
        if (activity instanceof ValueProvider)
        {
            ValueProvider provider = (ValueProvider) activity;
            Object value = provider.provideValue();
            if (value instanceof Listener)
            {
                m_listener = (Listener) value;
            }
        }
        Resources res = activity.getResources();
        // Limit read at attach time, before any view exists, so the watcher and the counter can
        // use it.
        m_locationMaxCharacters = res.getInteger(R.integer.location_name_max_characters);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            m_locationUuid = UUID.fromString(args.getString(KEY_LOCATION_UUID));
            m_initialName = args.getString(KEY_LOCATION_NAME);
        }
        // On recreation the EditText keeps its restored text, so the initial name is written only
        // on first creation; m_initialName must then be non-null, since its length is read.
        if (savedInstanceState == null)
        {
            m_views.locationNameEditText.setText(m_initialName);
            updateCounter(m_initialName.length(), m_locationMaxCharacters);
        }
    }

    @Override
    public View onCreateView(LayoutInflater infl, ViewGroup parent, Bundle savedInstanceState)
    {
        // Inflates with the activity's inflater rather than the one passed in.
        View root = requireActivity().getLayoutInflater().inflate(R.layout.location_edit_sheet, parent, false);
        m_views = new LocationEditViews(root);

        bindViewListeners();

        // Back and outside touches cannot close the dialog, so only the two buttons dismiss it.
        requireDialog().setCancelable(false);
        requireDialog().setCanceledOnTouchOutside(false);
        requireDialog().setTitle(R.string.label_location_edit);

        return root;
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Removed here because onStart adds it again, which keeps a single watcher on the field
        // across stop and start.
        m_views.locationNameEditText.removeTextChangedListener(m_locationNameTextWatcher);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        m_views.locationNameEditText.addTextChangedListener(m_locationNameTextWatcher);
        // Refreshes the counter and the button for text that may have been restored while the
        // watcher was detached.
        int length = m_views.locationNameEditText.length();
        updateCounter(length, m_locationMaxCharacters);
        m_views.doneButton.setEnabled(length <= m_locationMaxCharacters);
    }

    /**
     * Example: length 25 with max 20 shows the over-limit color, and 20 with max 20 shows the
     * normal color.
     */
    public void updateCounter(int length, int max)
    {
        m_views.counter.setText(getString(R.string.location_name_max, length, max));
        m_views.counter.setContentDescription(getString(R.string.location_name_cd_max, length, max));
        if (length <= max)
        {
            m_views.counter.setTextColor(POSITIVE_CHAR_COUNT_COLOR);
        }
        else
        {
            m_views.counter.setTextColor(NEGATIVE_CHAR_COUNT_COLOR);
        }
    }

    public interface Listener
    {
        void saveLocationName(UUID locationUuid, String name);
    }
}
