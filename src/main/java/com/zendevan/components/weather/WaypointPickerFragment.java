/*
 * Shows four ways to choose a new location and forwards the clicked view's id to a parent fragment
 * that implements NewLocationListener. onAttach injects dependencies and looks up that parent.
 * onCreateView inflates the options, gives all four the same click listener, and hides the
 * waypoint option when the waypoint database has no visible waypoints. The parent is notified
 * before the choice is logged.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.ZendeVanApplication;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Select new location option. Can proceed to choose one of specific options.
 */
public final class WaypointPickerFragment extends Fragment {
	@Inject
	DeviceIdentityProvider m_deviceAndWebConfiguration;
	private LocationOptionsViews m_views;
	private NewLocationListener m_onNewLocationItemSelectedListener;

	private final View.OnClickListener m_onItemClicked2 = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int id = view.getId();
			// Without a listening parent, a click is only logged.
			if (m_onNewLocationItemSelectedListener != null) {
				m_onNewLocationItemSelectedListener.onOptionSelected(id);
			}
			// The switch only logs; an id outside these four cases does nothing here.
			switch (id) {
				case R.id.add_location_menu_enter_coordinates:
					Timber.d("Enter Coordinates");
					break;
				case R.id.add_location_menu_select_from_map:
					Timber.d("Select From Map");
					break;
				case R.id.add_location_menu_select_from_waypoints:
					Timber.d("Select Waypoint");
					break;
				case R.id.add_location_menu_my_location:
					Timber.d("My Location");
			}
		}
	};

	public WaypointPickerFragment() {
		// required no-arg constructor
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_location_options_view, container, false);
		m_views = new LocationOptionsViews(view);
		// One shared listener serves all four options; the clicked view's id tells them apart.
		m_views.useMyLocationOption.setOnClickListener(m_onItemClicked2);
		m_views.selectFromMapOption.setOnClickListener(m_onItemClicked2);
		m_views.selectFromWaypointsOption.setOnClickListener(m_onItemClicked2);
		m_views.enterCoordinatesOption.setOnClickListener(m_onItemClicked2);

		// Checked only when the view is created, so waypoints added later show the option only
		// after the view is rebuilt.
		if(!WaypointsDatabase.hasVisibleWaypoints(getContext()))m_views.selectFromWaypointsOption.setVisibility(View.GONE);
		else m_views.selectFromWaypointsOption.setVisibility(View.VISIBLE);

		return view;
	}

	@Override
	public void onAttach(Context context) {
		// The application component then fills the injected field; the cast requires the
		// application context to be a ZendeVanApplication.
		super.onAttach(context);
		((ZendeVanApplication)context.getApplicationContext()).getApplicationComponent().inject(this);
		// Only a parent fragment that implements NewLocationListener gets option clicks.
		if (getParentFragment() instanceof NewLocationListener) {
			this.m_onNewLocationItemSelectedListener = (NewLocationListener)getParentFragment();
		}
	}

	/**
	 * Callback when selecting new location
	 */
	public interface NewLocationListener {
		/**
		 * Receives the clicked view's id, one of the four option ids handled in the click
		 * listener.
		 */
		void onOptionSelected(int id);
	}
}
