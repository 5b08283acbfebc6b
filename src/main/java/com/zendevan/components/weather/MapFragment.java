/*
 * Shows a map that receives GPS fixes while the fragment is resumed, and reports valid tapped
 * points as coordinates to its host. onCreateView inflates the map and wires the tap listener.
 * onActivityCreated then sets the starting projection and pin, either restored from the saved
 * Bundle or defaulted. onSaveInstanceState writes both back. The GPS listener is added in onResume
 * and removed in onPause.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zendevan.components.map.ModeUtils;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.mapengine.MapGestureHandler;
import com.zendevan.mapengine.MapProjection;
import com.zendevan.mapengine.PersistableGeoData;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import timber.log.Timber;

/**
 * Map fragment.
 */
public final class MapFragment extends Fragment {
	/**
	 * Bundle keys shared by onSaveInstanceState and onActivityCreated; renaming one breaks
	 * restoring state saved under the old name.
	 */
	private static final String SAVED_PROJECTION_KEY = "savedProjection";
	private static final String SAVED_PIN_KEY = "savedPin";
	private MapViewHolder m_views;
	private LocationCoordinatesListener m_newLocationOnLocationSelectedListener;

	private final GpsLocationListener m_gpsServiceListener = new GpsLocationListener() {
		@Override
		public void onLocationChanged(Location location, int newMode) {
			// Fixes arriving before onCreateView has built the view holder are dropped.
			if (m_views != null) {
				m_views.map.getActionInterface().sendLocation(location, ModeUtils.toModeIndex(newMode));
			}
		}

		@Override
		public int getDataSourceMask() {
			return 3;
		}

		@Override
		public void onGpsStateChanged(int newStatus) {
		}
	};
	private final MapGestureHandler.GeoPointListener m_onPinTapped = new MapGestureHandler.GeoPointListener() {
		@Override
		public void onPointSelected(GeoPoint point) {
			// Invalid points are ignored; a valid point's latitude and longitude go to the host
			// with null as the third argument.
			if (GeoPoint.isValid(point)) {
				Timber.d("Tapped on %s", point);
				// Set only in onAttach, and only when the host implements the interface.
				if (m_newLocationOnLocationSelectedListener != null) {
					m_newLocationOnLocationSelectedListener.onCoordinatesEntered(point.getLatitude(), point.getLongitude(), null);
				}
			}
		}
	};

	public MapFragment() {
		// required no-arg constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_view, container, false);
		m_views = new MapViewHolder(view);
		m_views.map.setOnPinTappedListener(m_onPinTapped);
		m_views.map.setZOrderOnTop(true);
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, so the manager holds no reference to this listener while the
		// fragment is paused.
		GpsLocationManager.getInstance(getContext()).removeListener(m_gpsServiceListener);
	}

	@Override
	public void onResume() {
		super.onResume();
		GpsLocationManager.getInstance(getContext()).addListener(m_gpsServiceListener, 4);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The projection is saved only when the map has one, but the selected pin is always
		// written.
		MapProjection projection = m_views.map.getProjection();
		if (projection != null) {
			outState.putParcelable(SAVED_PROJECTION_KEY, PersistableGeoData.MapViewState.fromMapViewport(projection));
		}
		outState.putParcelable(SAVED_PIN_KEY, PersistableGeoData.GeoPointData.fromGeoPoint(m_views.map.getAnnotationController().getSelectedPoint()));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PersistableGeoData.MapViewState mapViewState = null;
		PersistableGeoData.GeoPointData pin = null;
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_PROJECTION_KEY)) {
			mapViewState = savedInstanceState.getParcelable(SAVED_PROJECTION_KEY);
		}
		// Builds a new projection from the map's current one, adjusts it, then applies it with a
		// single setProjection call at the end.
		MapProjection projection = new MapProjection(m_views.map.getProjection());
		if (mapViewState != null) {
			//restore previous projection
			mapViewState.applyTo(projection);
		} else {
			//default
			projection.setMag(7);
			// With no saved state, the map uses magnification 7 centred on the last known location
			// if it is valid, otherwise on a fixed default point.
			Location location = GpsLocationManager.getInstance(getContext()).getLastKnownLocation();
			if (location != null && GeoUtils.isValidLocation(location)) {
				projection.setCenter(location.getLatitude(), location.getLongitude());
			} else {
				projection.setCenter(44.270554, -71.303334);
			}
		}
		if (savedInstanceState != null && savedInstanceState.containsKey(SAVED_PIN_KEY)) {
			pin = savedInstanceState.getParcelable(SAVED_PIN_KEY);
		}
		if (pin != null) {
			// The pin is restored before the projection is applied.
			m_views.map.getAnnotationController().setSelectedPoint(pin.toGeoPoint());
		}
		m_views.map.setProjection(projection);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host is checked before the cast, so a host without the interface leaves the listener
		// null and taps are not reported.
		if (getHost() instanceof LocationCoordinatesListener) {
			this.m_newLocationOnLocationSelectedListener = (LocationCoordinatesListener)getHost();
		}
	}
}
