/*
 * Offers two choices for a device: add an additional service, or transfer a service between
 * devices. onCreate reads the target IMEI, the source device list and the old-device flag from the
 * intent extras, then wires both buttons. Each button launches its flow for a result with request
 * code 100. A successful result makes this screen report RESULT_OK to its caller and close.
 */
package com.zendevan.components.myinreach.uac

import com.zendevan.earthmate.R
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton

import app.rma.device.SwapOptionWithDeviceInfo

import com.zendevan.appcore.IntentFactoryImpl
import com.zendevan.earthmate.ZendeVanApplication

/**
 * Present them with two possible actions: Add an Additional Service, or Transfer a Service between devices.
 */
class AdditionalServiceProposalActivity : AppCompatActivity() {
    /**
     * IMEI of the device being acted on, read from the extras. It stays uninitialised when the
     * intent carries no extras.
     */
    private lateinit var targetImei: String
    private var isOldDeviceFLow: Boolean = false
    /**
     * Candidate source devices passed to the transfer flow; empty when the extra is missing.
     */
    private lateinit var devices: ArrayList<SwapOptionWithDeviceInfo>
    private lateinit var activityIntents: IntentFactoryImpl

    private lateinit var addAdditionalServiceButton: AppCompatButton

    private lateinit var transferServiceButton: AppCompatButton

    /**
     * Must run after setContentView. The !! throws if either button is missing from the layout.
     */
    private fun bindViews() {
        addAdditionalServiceButton = findViewById<AppCompatButton>(R.id.action_button_first)!!
        transferServiceButton = findViewById<AppCompatButton>(R.id.action_button_second)!!
    }

    /**
     * Called only when extras are present, so the lateinit fields the handlers read are already
     * set.
     */
    fun setupClickListeners() {
        addAdditionalServiceButton.setOnClickListener { launchAddServiceFlow(it) }
        transferServiceButton.setOnClickListener { launchTransferFlow(it) }
    }

    private fun launchAddServiceFlow(view: View) {
        // targetImei must be numeric here, because toLong throws NumberFormatException otherwise.
        startActivityForResult(
            activityIntents.openActivationFlow(
                targetImei.toLong(),
                isOldDeviceFLow
            ), 100
        )
    }

    private fun launchTransferFlow(view: View) {
        startActivityForResult(
            activityIntents.transferServiceSelection(
                targetImei,
                devices,
                isOldDeviceFLow
            ), 100
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from a flow this screen launched is passed on, closing this screen. Any
        // other result leaves it open.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injects dependencies through the application component; the cast requires the
        // application to be ZendeVanApplication.
        val app = application as ZendeVanApplication
        app.applicationComponent.inject(this)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.title = getString(R.string.my_account)
        }
        // Created before any click can happen, because both launch methods use it.
        activityIntents = IntentFactoryImpl(applicationContext, resources)
        setContentView(R.layout.additional_service_proposal_activity)
        bindViews()
        val extras = intent.extras
        if (extras != null) {
            devices =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    extras.getSerializable(
                        ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES,
                        ArrayList::class.java
                    ) as ArrayList<SwapOptionWithDeviceInfo>?
                        ?: ArrayList()
                } else {
                    extras.getSerializable(
                        ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES
                    ) as ArrayList<SwapOptionWithDeviceInfo>?
                        ?: ArrayList()
                }
            targetImei = extras.getString(ADDITIONAL_SERVICE_EXTRA_TARGET, "")
            // Defaults to false when the extra is absent.
            this.isOldDeviceFLow = extras.getBoolean(ADDITIONAL_SERVICE_EXTRA_IS_OLD_DEVICE)
            setupClickListeners()
        }
    }

    /**
     * The Up arrow closes the screen without setting a result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> false
        }
    }

    /**
     * Extra keys that callers in this module use to pass the target IMEI, the source devices and
     * the old-device flag.
     */
    companion object {
        internal const val ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES =
            "ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES"
        internal const val ADDITIONAL_SERVICE_EXTRA_TARGET = "ADDITIONAL_SERVICE_EXTRA_TARGET"
        internal const val ADDITIONAL_SERVICE_EXTRA_IS_OLD_DEVICE =
            "ADDITIONAL_SERVICE_EXTRA_IS_OLD_DEVICE"
    }
}
