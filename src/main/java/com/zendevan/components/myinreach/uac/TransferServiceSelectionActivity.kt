/*
 * Lists source devices received through intent extras and, when one is tapped, starts a transfer
 * flow from that device to the target IMEI. onCreate reads the list, the target IMEI and the
 * old-device flag, then sets up the RecyclerView, whose adapter calls back into the activity with
 * the tapped item. The flow is started for result with request code 100. When it returns
 * RESULT_OK, this activity sets RESULT_OK itself and closes, so the success passes back to its
 * caller. The up button simply finishes.
 */
package com.zendevan.components.myinreach.uac

import com.zendevan.earthmate.R
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zendevan.appcore.IntentFactoryImpl
import com.zendevan.earthmate.ZendeVanApplication
import com.squareup.picasso.Picasso

import app.rma.device.SwapOptionWithDeviceInfo

class TransferServiceSelectionActivity : AppCompatActivity() {

	private lateinit var devices: ArrayList<SwapOptionWithDeviceInfo>

	private lateinit var targetImei: String

	private lateinit var recyclerView: RecyclerView
	private lateinit var adapter: DeviceListAdapter

	/**
	 * Passed unchanged into every transfer flow this screen starts.
	 */
	private var isOldDeviceFLow: Boolean = false

	private lateinit var activityIntents: IntentFactoryImpl

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		val app = (application as ZendeVanApplication)
		app.applicationComponent.inject(this)

		val actionBar = supportActionBar
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true)
			actionBar.setTitle(this.getString(R.string.pairwx_transfer_service_title))
		}

		this.activityIntents = IntentFactoryImpl(this.applicationContext, this.resources)

		setContentView(R.layout.uac_transfer_service_selection_activity)

		// Runs only when extras exist; without them the list is never set up and the lateinit
		// fields stay unset.
		intent.extras?.apply {
			// API 33 and later use the typed getSerializable, older versions the deprecated form;
			// a missing list becomes an empty one.
			devices = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				this.getSerializable("ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES", ArrayList::class.java) as ArrayList<SwapOptionWithDeviceInfo>? ?: ArrayList()
			}
			else {
				@Suppress("DEPRECATION")
				this.getSerializable("ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES") as ArrayList<SwapOptionWithDeviceInfo>? ?: ArrayList()
			}
			// Falls back to an empty string when the extra is absent.
			targetImei = this.getString("ADDITIONAL_SERVICE_EXTRA_TARGET", "")
			isOldDeviceFLow = this.getBoolean("ADDITIONAL_SERVICE_EXTRA_IS_OLD_DEVICE")
			setupRecyclerView()
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return when (item.itemId) {
			android.R.id.home -> {
				this.finish()
				true
			}
			else -> false
		}
	}

	private fun setupRecyclerView() {
		this.recyclerView = findViewById<RecyclerView>(R.id.recyclerViewDevices)!!
		recyclerView.layoutManager = LinearLayoutManager(this)

		this.adapter = DeviceListAdapter(devices) {
			// A device without an IMEI is sent as 0L and an empty string. Request code 100 is the
			// value onActivityResult checks for.
			startActivityForResult(activityIntents.uacTransferServiceFlow(it.imei?.toLong() ?: 0L, it.imei ?: "", targetImei.toLong(), it.packageInstanceId, isOldDeviceFLow), 100)
		}
		recyclerView.adapter = adapter
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// Any other outcome, such as a cancel, keeps this list open so another device can be
		// chosen.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK)
			this.finish()
		}
	}

	class DeviceListAdapter(
		private val data: List<SwapOptionWithDeviceInfo>,
		private val onItemClicked: (SwapOptionWithDeviceInfo) -> Unit
	) : RecyclerView.Adapter<DeviceListAdapter.DeviceViewHolder>() {

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceViewHolder {
			val view = LayoutInflater.from(parent.context)
				.inflate(R.layout.uac_transfer_service_device_item, parent, false)
			return DeviceViewHolder(view)
		}

		override fun getItemCount(): Int = data.size

		override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
			holder.bindDevice(data[position])
		}

		/**
		 * Inner, so each holder can reach the adapter's onItemClicked callback.
		 */
		inner class DeviceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

			private val imageViewDevice: ImageView = itemView.findViewById<ImageView>(R.id.imageViewDevice)!!
			private val textViewModelName: TextView = itemView.findViewById<TextView>(R.id.textViewModelName)!!
			private val textViewIdNumber: TextView = itemView.findViewById<TextView>(R.id.textViewIdNumber)!!

			fun bindDevice(device: SwapOptionWithDeviceInfo) {
				// The placeholder image shows while loading and also stays if loading fails.
				Picasso.get()
					.load(device.imageUrl)
					.placeholder(R.drawable.pairwx_device_image_placeholder)
					.error(R.drawable.pairwx_device_image_placeholder)
					.into(imageViewDevice)

				// A null display name hides the row's name view. It is made visible again
				// otherwise, because recycled views may still carry the GONE state from an earlier
				// item.
				if (device.displayName == null) {
					textViewModelName.visibility = View.GONE
				}
				else {
					textViewModelName.visibility = View.VISIBLE
					textViewModelName.text = device.displayName
				}

				// Set the device ID number
				textViewIdNumber.text = device.imei ?: device.unitId ?: "No ID Available"

				// Set click listener for the entire item view
				itemView.setOnClickListener {
					// The listener is set again on each bind, so a recycled view always reports
					// the device it currently shows.
					onItemClicked.invoke(device)
				}
			}
		}
	}
}
