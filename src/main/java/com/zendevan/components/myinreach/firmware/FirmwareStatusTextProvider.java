/*
 * Maps the reboot-error code from the firmware update device to a localized status string. Codes
 * 1, 2 and 3 select the pending, complete and failed texts.
 */
package com.zendevan.components.myinreach.firmware;

import android.content.Context;

import com.zendevan.components.iridium.FirmwareUpdateDevice;
import com.zendevan.earthmate.R;

public class FirmwareStatusTextProvider {

	private final Context m_context;
	private final FirmwareUpdateDevice m_firmwareUpdateDevice;

	public FirmwareStatusTextProvider(Context context, FirmwareUpdateDevice firmwareUpdateDevice) {
		m_context = context;
		m_firmwareUpdateDevice = firmwareUpdateDevice;
	}

	public String getStatusText() {

		final String value;

		switch (m_firmwareUpdateDevice.getRebootError()) {
			case 1:
				value = m_context.getString(R.string.firmware_update_pending);
				break;
			case 2:
				value = m_context.getString(R.string.firmware_update_complete);
				break;
			case 3:
				value = m_context.getString(R.string.firmware_update_failed);
				break;
			default:
				// Any other code, including 0, gives an empty string rather than null, so callers
				// can show the result directly.
				value = "";
		}

		return value;
	}
}
