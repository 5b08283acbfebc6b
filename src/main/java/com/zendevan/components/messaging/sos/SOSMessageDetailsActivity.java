/*
 * Opens the message details screen in SOS mode: the flag is set before the base onCreate runs,
 * then the title is replaced.
 */
package com.zendevan.components.messaging.sos;

import android.os.Bundle;

import com.zendevan.components.messaging.MessageDetailsActivity;
import com.zendevan.earthmate.R;

public class SOSMessageDetailsActivity extends MessageDetailsActivity {
    @Override
    public void onCreate(Bundle bundle) {
        setSOSActivity(true);
        super.onCreate(bundle);
        setTitle(R.string.sos_activity_messages_title);
    }
}
