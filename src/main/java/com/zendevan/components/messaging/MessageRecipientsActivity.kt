/*
 * Shows a Compose list of recipients that the launching intent passes as a serializable ArrayList
 * of Recipient. It also injects dependencies and makes the toolbar navigation button close the
 * activity.
 */
package com.zendevan.components.messaging

import com.zendevan.earthmate.R

import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity
import com.zendevan.datacore.messaging.Recipient
import com.zendevan.earthmate.ZendeVanApplication

/**
 * An activity to show a list of recipients.
 */
class MessageRecipientsActivity : BaseNavDrawerActivity() {
    companion object {
        /**
         * Callers must store an ArrayList of Recipient under this key.
         */
        const val MESSAGE_RECIPIENTS_EXTRA = "MESSAGE_RECIPIENTS_EXTRA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as ZendeVanApplication).applicationComponent.inject(this)

        // Setup top bar
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.label_add_recipients))
        // Copying the property to a local lets the null check smart-cast it.
        val actionBarDrawerToggle = m_actionBarDrawerToggle
        if (actionBarDrawerToggle != null) {
            actionBarDrawerToggle.setDrawerIndicatorEnabled(false)
            // With the drawer indicator off, tapping navigation finishes the activity instead of
            // opening the drawer.
            actionBarDrawerToggle.setToolbarNavigationClickListener {
                finish()
            }
        }

        val extras = intent.extras
        // Without extras, setContent is never called and no list is shown.
        if (extras != null) {
            // The cast is unchecked, so element types are not verified here.
            @Suppress("UNCHECKED_CAST")
            val recipients = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getSerializable(MESSAGE_RECIPIENTS_EXTRA, ArrayList::class.java) as ArrayList<Recipient>?
            } else {
                @Suppress("DEPRECATION")
                extras.getSerializable(MESSAGE_RECIPIENTS_EXTRA) as ArrayList<Recipient>?
            }

            setContent {
                // A missing key yields an empty list.
                MessageRecipientsView(recipients ?: ArrayList())
            }
        }
    }
}
