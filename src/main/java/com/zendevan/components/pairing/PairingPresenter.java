/*
 * Drives the pairing screen shown through PairingViews and reports user actions to a
 * PairingActions delegate. The owner calls bindViews to attach the device list adapter and the
 * connect and activate listeners. setDelegate also makes this presenter the adapter's selection
 * listener, so a picked device is passed on to the delegate. Other calls switch the instruction
 * text and button sets, feed device lists to the adapter and hide the progress bar. Each click
 * handler checks the delegate, so clicks before setDelegate do nothing.
 */
package com.zendevan.components.pairing;

import com.zendevan.earthmate.R;

import android.view.View;
import android.widget.TextView;

import com.zendevan.earthmate.util.StringCleaner;
import com.zendevan.inreachcore.ParcelableRouteItem;

import java.util.Collection;

public class PairingPresenter implements PairableDevicesAdapter.DeviceSelectionListener {
    private final PairingViews m_views;
    private final PairableDevicesAdapter m_discoveredDevicesAdapter;
    private PairingActions m_delegate;
    private final View.OnClickListener
            m_onConnectButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (m_delegate != null) {
                m_delegate.onConnectClicked();
            }
        }
    };
    private final View.OnClickListener
            m_onActivateButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (m_delegate != null) {
                m_delegate.onActivateClicked();
            }
        }
    };
    private final View.OnClickListener
            m_onLaterButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (m_delegate != null) {
                m_delegate.onLaterClicked();
            }
        }
    };

    public interface PairingActions {
        void onConnectClicked();

        void onActivateClicked();

        /**
         * Call when the device selected from the list of devices.
         */
        void onDeviceSelected(ParcelableRouteItem scanResult);

        void onLaterClicked();
    }

    public PairingPresenter(PairingViews views) {
        m_views = views;
        m_discoveredDevicesAdapter = new PairableDevicesAdapter();
    }

    /**
     * Starts the progress bar. The later button gets no listener here; it gets one only in
     * showLaterOption.
     */
    public void bindViews() {
        m_views.deviceListRecyclerView.setAdapter(m_discoveredDevicesAdapter);
        m_views.connectButton.setOnClickListener(m_onConnectButtonClicked);
        m_views.activateButton.setOnClickListener(m_onActivateButtonClicked);
        m_views.discoveryProgressBar.show();
    }

    /**
     * Swaps the activate option for the later button and attaches its listener. updateButtons case
     * 1 makes the later button invisible again but keeps that listener.
     */
    public void showLaterOption() {
        m_views.activateButton.setVisibility(View.GONE);
        m_views.activateTv.setVisibility(View.GONE);
        m_views.laterButton.setVisibility(View.VISIBLE);
        m_views.laterButton.setOnClickListener(m_onLaterButtonClicked);
    }

    public void hideProgress() {
        m_views.discoveryProgressBar.hide();
    }

    @Override
    public void onDeviceSelected(ParcelableRouteItem scanResult) {
        if (m_delegate != null) {
            m_delegate.onDeviceSelected(scanResult);
        }
    }

    public void setDelegate(PairingActions delegate) {
        m_delegate = delegate;
        // The adapter learns of this presenter only here, so device selections are not forwarded
        // before the first setDelegate.
        m_discoveredDevicesAdapter.setDelegate(this);
    }

    public void showDevices(Collection<ParcelableRouteItem> devices) {
        // An empty collection leaves the progress bar running, so scanning still looks active
        // until hideProgress runs or a non-empty list arrives.
        if (!devices.isEmpty()) {
            m_views.discoveryProgressBar.hide();
        }
        m_discoveredDevicesAdapter.setDevices(devices);
    }

    public void showInstruction(int instruction) {
        switch (instruction) {
            case PairingFlowController.INSTRUCTION_TYPE_HAS_SCREEN:
                m_views.instructionsTextView.setText(R.string.bt_pairing_instructions_device_list_finding_devices_old);
                final TextView instructionsTextView = m_views.instructionsTextView;
                // The spoken description is the same text with every '>' character removed.
                instructionsTextView.setContentDescription(StringCleaner.INSTANCE.removeCharacters(instructionsTextView.getText().toString(), ">"));
                break;
            case PairingFlowController.INSTRUCTION_TYPE_NO_SCREEN:
                m_views.instructionsTextView.setText(R.string.bt_pairing_instructions_select_inreach);
                break;
            // Unknown values are logged at debug level, and the instruction text keeps what it
            // showed before.
            default:
                timber.log.Timber.d("Invalid instruction type %d", instruction);
                break;
        }
    }

    public void updateButtons(int requiredInstruction, boolean onboarded) {
        switch (requiredInstruction) {
            // Case 0 shows the connect path and removes the device list frame from layout. When
            // not onboarded, the activate text and button become INVISIBLE rather than GONE, so
            // they keep their space. Values other than 0 and 1 change nothing.
            case 0:
                m_views.connectButton.setVisibility(View.VISIBLE);
                m_views.activateTv.setVisibility(onboarded ? View.VISIBLE : View.INVISIBLE);
                m_views.activateButton.setVisibility(onboarded ? View.VISIBLE : View.INVISIBLE);
                m_views.deviceListFrame.setVisibility(View.GONE);
                break;
            // Case 1 shows the device list and removes the connect and activate controls.
            case 1:
                m_views.connectButton.setVisibility(View.GONE);
                m_views.activateTv.setVisibility(View.GONE);
                m_views.activateButton.setVisibility(View.GONE);
                m_views.deviceListFrame.setVisibility(View.VISIBLE);
                m_views.laterButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public void addDevice(ParcelableRouteItem device) {
        // Passes the device to the adapter's selectDevice; nothing is shown or hidden here.
        m_discoveredDevicesAdapter.selectDevice(device);
    }
}
