/*
 * Builds the messaging settings screen by inflating its preference entries from the pref_messaging
 * XML resource when the fragment is created.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class MessagePreferenceFragment extends PreferenceFragment {
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.addPreferencesFromResource(R.xml.pref_messaging);
   }
}
