/*
 * Shows a non-cancelable dialog that offers ways to choose a weather location and reports the
 * chosen coordinates to a listener taken from the hosting activity. A WaypointPickerFragment is
 * the base child; the options either swap a map, coordinate-entry or waypoint screen into the
 * content frame on the child back stack, or resolve the last known location at once. Every result,
 * whether from the picker options or from a child such as CoordinateEditFragment that finds this
 * dialog as its parent, arrives in onCoordinatesEntered, which dismisses the dialog and forwards.
 * The back key walks back through the child stack before it closes the dialog.
 */
package com.zendevan.components.weather;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import timber.log.Timber;

/**
 * Dialog that lets the user pick a new weather location.
 */
public final class NewLocationDialog extends AppCompatDialogFragment
        implements WaypointPickerFragment.NewLocationListener,
                   LocationCoordinatesListener {

    /**
     * These tags double as back stack entry names for the child transactions in onOptionSelected.
     */
    private static final String NEW_LOCATION_FRAGMENT_MAP = "map";
    private static final String NEW_LOCATION_FRAGMENT_ENTER_COORDINATES = "coord";
    private static final String NEW_LOCATION_FRAGMENT_WAYPOINTS = "waypoints";

    private static final int CONTENT_FRAME = R.id.content_frame;

    private LocationCoordinatesListener m_listener;

    /**
     * Package-private for NewLocationDialogInjector; it is passed into
     * CoordinateEditFragment.newInstance.
     */
    MapPreferences m_mapPreferences;

    // The back key pops the child back stack when it has entries, else dismisses the dialog.
    private final DialogInterface.OnKeyListener m_onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the release of back acts, once a press; other keys go on to the dialog's views.
            if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
                return false;
            }
            FragmentManager fragmentManager = getChildFragmentManager();

            // With the picker added without a back stack entry, a count of zero means the picker
            // itself is showing.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
                return true;
            }
            else {
                dismiss();
                // The key is reported unhandled after dismissing, so it still travels on to the
                // dialog.
                return false;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = requireActivity().getLayoutInflater()
                .inflate(R.layout.forecast_location_dialog, container, false);
        // The key listener is attached to the dialog here, once onCreateView runs.
        requireDialog().setOnKeyListener(m_onKeyListener);
        // Turning off cancel means back and outside taps no longer close the dialog by default,
        // leaving the key listener as the only back handling.
        requireDialog().setCancelable(false);
        return root;
    }

    @Override
    public void onOptionSelected(int optionSelectedIndex) {
        // The index is compared against menu item resource ids; any id not listed falls to default
        // and does nothing.
        switch (optionSelectedIndex) {
            // Add a location from a map.
            case R.id.add_location_menu_select_from_map:
                MapFragment mapFragment = new MapFragment();
                FragmentTransaction mapTransactionFragment = getChildFragmentManager().beginTransaction();
                // replace keeps a single child visible, and addToBackStack lets back restore the
                // previous child, such as the picker.
                mapTransactionFragment.replace(CONTENT_FRAME, mapFragment, NEW_LOCATION_FRAGMENT_MAP);
                mapTransactionFragment.addToBackStack(NEW_LOCATION_FRAGMENT_MAP);
                mapTransactionFragment.commit();
                break;

            case R.id.add_location_menu_my_location:
                Location currentLocationCoordinates =
                        GpsLocationManager.getInstance(requireContext())
                                          .getLastKnownLocation();
                // With no last known location nothing happens and the dialog stays open on the
                // picker.
                if (currentLocationCoordinates != null) {
                    onCoordinatesEntered(
                            currentLocationCoordinates.getLatitude(),
                            currentLocationCoordinates.getLongitude(),
                            null /* location name */);
                }
                break;

            case R.id.add_location_menu_enter_coordinates:
                // The last known location is passed even when null;
                // CoordinateEditFragment.newInstance stores it in the arguments.
                CoordinateEditFragment locationFragment =
                        CoordinateEditFragment.newInstance(
                                m_mapPreferences,
                                GpsLocationManager
                                        .getInstance(requireContext())
                                        .getLastKnownLocation());

                FragmentTransaction locationTransactionFragment = getChildFragmentManager().beginTransaction();
                locationTransactionFragment.replace(CONTENT_FRAME,
                        locationFragment,
                        NEW_LOCATION_FRAGMENT_ENTER_COORDINATES);
                locationTransactionFragment.addToBackStack(NEW_LOCATION_FRAGMENT_ENTER_COORDINATES);
                locationTransactionFragment.commit();
                break;

            case R.id.add_location_menu_select_from_waypoints:
                // The waypoints option shows a WeatherFragment under the waypoints tag.
                WeatherFragment weatherFragment = new WeatherFragment();
                FragmentTransaction weatherTransactionFragment = getChildFragmentManager().beginTransaction();
                weatherTransactionFragment.replace(CONTENT_FRAME,
                        weatherFragment,
                        NEW_LOCATION_FRAGMENT_WAYPOINTS);
                weatherTransactionFragment.addToBackStack(NEW_LOCATION_FRAGMENT_WAYPOINTS);
                weatherTransactionFragment.commit();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCoordinatesEntered(double latitude, double longitude, String name) {
        Timber.d("onLocationSelected(%f, %f, %s)", latitude, longitude, name);
        // The dialog closes before forwarding. With no listener, the coordinates are only logged.
        dismiss();
        if (m_listener != null) {
            m_listener.onCoordinatesEntered(latitude, longitude, name);
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On recreation the fragment manager restores the existing children, so adding the picker
        // again would stack a second one.
        if (savedInstanceState == null) {
            WaypointPickerFragment pickerFragment =  new WaypointPickerFragment();
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The picker is added without addToBackStack so it stays as the base screen that back
            // cannot pop.
            ft.add(CONTENT_FRAME, pickerFragment);
            ft.commit();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent()
                .injectNewLocationDialog(this);
        // The listener comes from the activity only through ValueProvider; any other activity
        // leaves m_listener null.
        if (context instanceof ValueProvider) {
            Object value = ((ValueProvider) context).provideValue();
            if (value instanceof LocationCoordinatesListener) {
                m_listener = (LocationCoordinatesListener) value;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A theme value of 0 keeps the default dialog theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0);
    }
}
