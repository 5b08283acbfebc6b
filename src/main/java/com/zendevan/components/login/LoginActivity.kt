/*
 * Runs the sign-in screen: three view model flows, collected from onCreate, drive the whole UI.
 * The click flow turns button presses into UI state changes or Bluetooth steps. The UI state flow
 * swaps in a complete layout for each state. The status flow either finishes the activity with a
 * result or hands off to conflict or transfer screens. Alongside this, checkState tracks Bluetooth
 * permission, adapter power and bonded devices, and reruns after resume, broadcasts, permission
 * results and activity results. Receivers are registered in onResume and unregistered in onPause,
 * and the EULA check runs on every onStart.
 */
package com.zendevan.components.login

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.appcore.PermissionRationaleDialog
import com.zendevan.appcore.PermissionRequestHelper
import com.zendevan.components.iridium.IridiumStatusSource
import com.zendevan.components.login.util.DeploymentEnvironment
import com.zendevan.components.pairing.PairingInstructionsActivity
import com.zendevan.components.pairing.conflict.ConflictReason
import com.zendevan.components.pairing.conflict.ConflictReason.FIRST_PAIR_FAILED_CAN_RMA_SWAP
import com.zendevan.components.pairing.conflict.ConflictReason.FIRST_PAIR_FAILED_DEVICE_AVAILABILITY
import com.zendevan.components.pairing.conflict.ConflictReason.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED
import com.zendevan.components.pairing.conflict.ConflictReason.FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED
import com.zendevan.components.pairing.conflict.ConflictReason.NON_CONSUMER_ACCOUNT_DEVICE_MISMATCH
import com.zendevan.components.util.NetworkConnectivityMonitor
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.R
import com.zendevan.earthmate.legal.LegalPreferences
import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils
import com.zendevan.earthmate.sync.SyncUrlLookupClient
import com.zendevan.earthmate.util.CompanionDeviceUtil
import com.zendevan.inreachcore.BluetoothAdapterWrapper
import com.zendevan.inreachcore.ParcelableRouteItem
import com.squareup.picasso.Picasso
import androidx.core.content.ContextCompat
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.pairing.WirelessIdentityManager
import timber.log.Timber

/**
 * Monitors login flow and responds accordingly.
 */
class LoginActivity : AppCompatActivity() {

	companion object {
		/**
		 * Null value for this key results in hiding the pair device button.
		 */
		const val KEY_SHOW_PAIR_DEVICE = "showPairDevice"
		/**
		 * These request codes tell results apart in onActivityResult; the service transfer screen
		 * uses the literal 102 instead.
		 */
		private const val REQUEST_EULA_AND_PRIVACY_POLICY = 0
		private const val REQUEST_ENABLED_BLUETOOTH = 1
		private const val REQUEST_PAIR_DEVICE = 2
	}

	// injected
	@Inject
	lateinit var activityIntents: IntentFactory

	@Inject
	lateinit var logInManager: LogInManager

	@Inject
	internal lateinit var viewModelFactory: SignInViewModelFactory

	@Inject
	lateinit var loginScreenRequirementManager: LoginScreenRequirementManager

	@Inject
	lateinit var loginWebViewClient: GarminAuthWebViewClient

	@Inject
	lateinit var pairedInReachRolesProvider: IridiumStatusSource

	@Inject
	lateinit var syncInfoAsyncMgr: SyncUrlLookupClient

	@Inject
	lateinit var wirelessAdapter: BluetoothAdapterWrapper

	@Inject
	lateinit var wirelessIdentityManager: WirelessIdentityManager

	@Inject
	lateinit var deploymentEnvironmentStringUtils: DeploymentEnvironmentStringUtils

	@Inject
	lateinit var legalPreferences: LegalPreferences

	@Inject
	lateinit var loggedInStatusStore: LoggedInStatusStore

	/**
	 * Only logs the lookup result; onCreate installs it on syncInfoAsyncMgr and onPause cancels
	 * pending lookups.
	 */
	private val onSyncInfoReceived = SyncUrlLookupClient.SyncUrlListener { username, syncUrl ->
		Timber.i("Found syncInfo for %s (%s)", username, syncUrl)
	}

	/**
	 * Created lazily by the injected factory, so the first access must follow injection in
	 * onCreate; initializeFlows, which reads it, runs after inject for that reason.
	 */
	private val viewModel: SignInViewModel by viewModels {
		viewModelFactory.create()
	}

	/**
	 * A single instance is registered in every onResume and unregistered in every onPause, so
	 * those two calls must stay paired.
	 */
	private val bluetoothListener = BluetoothListener()

	/**
	 * Starts as null, so the first checkState always differs and calls onStateChanged; the
	 * PairADevice click handler also reads it.
	 */
	private var state: State? = null // Used to track if state is changed between resumes
	/**
	 * Refreshed only by computeState when the adapter is on and connect permission is held;
	 * otherwise it keeps its previous value.
	 */
	private var bondedDevices: Set<ParcelableRouteItem> = emptySet()

	/**
	 * Reacts only while LOADING: a lost connection moves the screen to ERROR, and all other UI
	 * states are left alone.
	 */
	private val internetConnectivityUtil = NetworkConnectivityMonitor { isConnected ->
		if (!isConnected && viewModel.loginUiStateFlow.value == LoginUiState.LOADING) {
			viewModel.updateUiState(LoginUiState.ERROR)
		}
	}

	/**
	 * Checks if login state has changed and updates accordingly.
	 */
	private fun checkState() {
		// Store new state
		val newState = computeState()

		// Acting only on a change stops repeated resumes from rebinding listeners; two passes that
		// both compute BluetoothDisabled make the second a no-op.
		if (state != newState) {
			// States changed; get out of current state
			state = newState
			// Activate state
			onStateChanged(state)
		}
	}

	private fun closeKeyboard() {
		//find the currently focused view, so we can grab the correct window token from it.
		val view: View? = currentFocus

		// With no focused view there is no window token, so the keyboard is left as it is.
		if (view != null) {
			val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
			imm.hideSoftInputFromWindow(view.windowToken, 0)
		}
	}

	/**
	 * Branch order matters. Paired states need both adapter on and permission. A missing
	 * permission wins over adapter state, so adapter on with permission denied gives
	 * BluetoothConnectNotGranted. Only adapter off with permission held gives BluetoothDisabled.
	 */
	private fun computeState(): State = if (wirelessAdapter.state == BluetoothAdapter.STATE_ON &&
		CompanionDeviceUtil.hasBluetoothConnectPermission(this)
	) {
		// Bluetooth is on; check if we have paired devices
		this.bondedDevices = wirelessAdapter.getPairedDevices(this) as Set<ParcelableRouteItem>

		if (bondedDevices.isEmpty()) {
			State.BluetoothEnabledNotPaired
		} else {
			State.Paired
		}
	} else if (!CompanionDeviceUtil.hasBluetoothConnectPermission(this)) {
		State.BluetoothConnectNotGranted
	} else {
		// Bluetooth is off
		State.BluetoothDisabled
	}

	/**
	 * With no extras at all, visibility stays as the layout defines it. Extras without the key
	 * make Bundle.getBoolean return false, which hides the button.
	 */
	private fun determinePairButtonVisibility() {
		val showPairDevice = intent.extras?.getBoolean(KEY_SHOW_PAIR_DEVICE)
		showPairDevice?.let {
			findViewById<View>(R.id.pair_device)!!.visibility = if (it) VISIBLE else GONE
		}
	}

	/**
	 * Does nothing without BLUETOOTH_CONNECT. The system prompt's result returns under
	 * REQUEST_ENABLED_BLUETOOTH, where checkState recomputes the state.
	 */
	@VisibleForTesting
	internal fun enableBluetooth() {
		if (CompanionDeviceUtil.hasBluetoothConnectPermission(this)) {
			val enableBluetooth = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)

			if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
				return
			}

			this.startActivityForResult(
				enableBluetooth,
				REQUEST_ENABLED_BLUETOOTH
			)
		}
	}

	private fun initErrorUi() {
		setContentView(R.layout.loading_error)
		// Try again only changes the UI state; the UI state collector then rebuilds the sign-in
		// options layout.
		findViewById<Button>(R.id.button_error_try_again)!!.setOnClickListener {
			viewModel.updateUiState(LoginUiState.SIGN_IN_OPTIONS)
			Timber.d("Login failed")
		}
	}

	private fun initLoadingUi() {
		setContentView(R.layout.loading)
	}

	/**
	 * When continueAs is true, the same two buttons are relabelled: sign_in_external_button
	 * switches account and create_account_button continues as the stored account. The card then
	 * shows the profile image and the account name. The placeholder and the error image are the
	 * same drawable, so a failed load looks like one still pending.
	 */
	private fun initSignInOptionsUi(continueAs: Boolean) {
		setContentView(R.layout.activity_login)

		findViewById<Button>(R.id.pair_device)!!.setOnClickListener {
			viewModel.handleClickEvent(LoginClicks.PairADevice)
		}
		determinePairButtonVisibility()

		if (continueAs) {
			findViewById<Button>(R.id.sign_in_external_button)!!.run {
				text = getString(R.string.sign_in_as_discontinued_title)
				setOnClickListener {
					viewModel.handleClickEvent(LoginClicks.SwitchAccount)
				}
			}
			findViewById<Button>(R.id.create_account_button)!!.run {
				text = getString(R.string.continue_as_discontinued_title)
				setOnClickListener {
					viewModel.handleClickEvent(LoginClicks.ContinueAs)
				}
			}
			findViewById<LinearLayout>(R.id.continue_as_card)!!.visibility = VISIBLE
			val imageView = findViewById<ImageView>(R.id.continue_as_image)!!
			Picasso.get().load(viewModel.getUserProfileImage().toString())
				.placeholder(R.drawable.no_iconcircle)
				.error(R.drawable.no_iconcircle)
				.into(imageView)
			findViewById<TextView>(R.id.continue_as_email)!!.text = viewModel.accountName
		} else {
			findViewById<Button>(R.id.sign_in_external_button)!!.run {
				text = getString(R.string.sign_in)
				setOnClickListener {
					viewModel.handleClickEvent(LoginClicks.SignIn)
				}
			}
			findViewById<Button>(R.id.create_account_button)!!.run {
				text = getString(R.string.create_account)
				setOnClickListener {
					viewModel.handleClickEvent(LoginClicks.CreateAccount)
				}
			}
		}

		// region debug
		if (resources.getBoolean(R.bool.is_debug_environment)) {
			val deploymentEnvironments = DeploymentEnvironment.values().map(DeploymentEnvironment::toString)
			val adapter = ArrayAdapter(this, R.layout.simple_spinner_dropdown_item, deploymentEnvironments)
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item)

			val spinner = findViewById<Spinner>(R.id.spinner)!!
			spinner.visibility = VISIBLE
			spinner.adapter = adapter
			spinner.prompt = getString(R.string.change_environment)
			spinner.setSelection(adapter.getPosition(viewModel.getDeploymentEnvironment().toString()))
			spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
				override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
					val selection =
						deploymentEnvironmentStringUtils.environmentFromString(parent?.getItemAtPosition(position).toString())

					viewModel.updateDeploymentEnvironment(selection!!)
				}

				override fun onNothingSelected(parent: AdapterView<*>?) {
					// do nothing
				}
			}
		}
		// endregion debug
	}

	/**
	 * The cache is cleared each time LOGIN or CREATE_ACCOUNT builds this layout. The injected
	 * client has the view model as its callback, set in onCreate. The toolbar's navigation goes
	 * through onBackPressed, so it steps back through web history first.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private fun initWebViewUi(createAccount: Boolean) {
		setContentView(R.layout.login_web_frame)

		findViewById<TextView>(R.id.web_page_title)!!.text = if (createAccount) {
			getString(R.string.create_account)
		} else {
			getString(R.string.sign_in)
		}
		findViewById<Toolbar>(R.id.web_page_toolbar)!!.setNavigationOnClickListener { onBackPressed() }

		findViewById<WebView>(R.id.web_page)!!.apply {
			// Force cache clear at the start of Login flow
			clearCache(true)
			webViewClient = loginWebViewClient
			settings.javaScriptEnabled = true
			loadUrl(viewModel.getSsoWidgetUrl(createAccount).toString())
			setBackgroundColor(Color.TRANSPARENT)
		}
	}

	/**
	 * All three collectors run in lifecycleScope until the activity is destroyed. A click acts
	 * only when getContentIfNotHandled returns content; a null result does nothing.
	 */
	private fun initializeFlows() {
		lifecycleScope.launch {
			viewModel.loginClickEventFlow.collect { click ->
				when (click?.getContentIfNotHandled()) {
					is LoginClicks.SignIn -> viewModel.updateUiState(LoginUiState.LOGIN)
					is LoginClicks.CreateAccount -> viewModel.updateUiState(LoginUiState.CREATE_ACCOUNT)
					is LoginClicks.PairADevice -> when (state) {
						// The pair button's action depends on the last computed state; Paired and
						// a still-null state do nothing.
						State.BluetoothConnectNotGranted -> requestBluetoothPermission()
						State.BluetoothDisabled -> enableBluetooth()
						State.BluetoothEnabledNotPaired -> startPairDevice()
						else -> { /* intentionally empty */ }
					}
					is LoginClicks.SwitchAccount -> viewModel.updateUiState(LoginUiState.SIGN_IN_OPTIONS)
					is LoginClicks.ContinueAs -> {
						// Starts the continue-as sign-in and shows loading; the outcome arrives on
						// loginStatusFlow, or a lost connection switches the screen to ERROR.
						viewModel.signInContinueAs()
						viewModel.updateUiState(LoginUiState.LOADING)
					}
					null -> { /* intentionally empty */ }
				}
			}
		}

		lifecycleScope.launch {
			// Every state replaces the whole content view, so listeners set earlier on pair_device
			// by onStateChanged are lost when the options layout is rebuilt. The bar colours
			// follow each switch.
			viewModel.loginUiStateFlow.collect {
				when (it) {
					LoginUiState.ERROR -> initErrorUi()
					LoginUiState.LOADING -> initLoadingUi()
					LoginUiState.CREATE_ACCOUNT -> initWebViewUi(true)
					LoginUiState.LOGIN -> initWebViewUi(false)
					LoginUiState.SIGN_IN_OPTIONS -> initSignInOptionsUi(false)
					LoginUiState.CONTINUE_AS -> initSignInOptionsUi(true)
				}
				updateStatusBarColor(it)
			}
		}

		lifecycleScope.launch {
			// Each conflict outcome finishes this activity, then opens the conflict screen with
			// the IMEI and address from logInManager, for example CanRmaSwapCallConflict →
			// FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED.
			viewModel.loginStatusFlow.collect {
				when (it) {
					LoginComplete.Success -> {
						setResult(RESULT_OK)
						finish()
					}
					LoginComplete.Failure -> viewModel.updateUiState(LoginUiState.ERROR)
					LoginComplete.AvailabilityCallConflict -> {
						finish()
						startAccountConflictFlow(FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_NO_DEVICE_ASSIGNED)
					}
					LoginComplete.CanRmaSwapCallConflict -> {
						finish()
						startAccountConflictFlow(FIRST_PAIR_THEN_SIGN_IN_DIFFERENT_ACCOUNT_ANOTHER_DEVICE_ASSIGNED)
					}
					LoginComplete.FailedDeviceAvailability -> {
						finish()
						startAccountConflictFlow(FIRST_PAIR_FAILED_DEVICE_AVAILABILITY)
					}
					LoginComplete.FailedCanRmaSwap -> {
						finish()
						startAccountConflictFlow(FIRST_PAIR_FAILED_CAN_RMA_SWAP)
					}
					LoginComplete.FailedProUserDeviceMissmatch -> {
						finish()
						startAccountConflictFlow(NON_CONSUMER_ACCOUNT_DEVICE_MISMATCH)
					}
					is LoginComplete.TransferService -> startActivityForResult(
						activityIntents.openAdditionalServiceProposal(
							it.targetDeviceImei.toString(),
							ArrayList(it.transferSourceDevices),
							false
						),
						102
					)
					// The initial state and an unknown result leave the screen as it is.
					LoginComplete.Unknown, null -> {}
				}
			}
		}
	}

	/**
	 * findViewById returns null whenever the current layout lacks pair_device (loading, error,
	 * web), and the ?. calls then bind nothing.
	 */
	private fun onStateChanged(state: State?) {
		Timber.i(state?.toString() ?: "onStateChanged with null parameter")
		val button = findViewById<Button>(R.id.pair_device)

		state?.let {
			when (state) {
				State.BluetoothDisabled -> button?.setOnClickListener {
					enableBluetooth()
				}
				State.BluetoothConnectNotGranted -> button?.setOnClickListener {
					requestBluetoothPermission()
				}
				State.BluetoothEnabledNotPaired -> {
					button?.setOnClickListener {
						startPairDevice()
					}
				}
				// Only while logged out is logInManager seeded, using the first device in the
				// bonded set's iteration order; with several bonded devices, which one is taken
				// depends on that order.
				State.Paired -> {
					// Try to get deviceBluetoothAddress and set it in logInManager
					if (bondedDevices.isNotEmpty() && LoggedInStatus.LOGGED_OUT == loggedInStatusStore.loggedInStatus()) {
						val deviceBluetoothAddress = bondedDevices.iterator().next().address
						wirelessIdentityManager.loadFromDatabase()
						logInManager.loggedInStatus = LoggedInStatus.builder()
							.deviceBluetoothAddress(deviceBluetoothAddress)
							.deviceImei(wirelessIdentityManager.getImeiForAddress(deviceBluetoothAddress))
							.exploreAccount(null)
							.build()
					}
					// Mark getting started steps complete
					onLoginStepComplete()
					// Passing true makes processGettingStartedProgress return at once, so this
					// listener performs no further step.
					button?.setOnClickListener {
						processGettingStartedProgress(true)
					}
				}
			}
		}
	}

	/**
	 * True returns without action. False hides the keyboard and finishes with RESULT_OK, but only
	 * when the requirement manager reports login as not required.
	 */
	private fun processGettingStartedProgress(isForceLogin: Boolean) {
		if (isForceLogin) return

		if (!loginScreenRequirementManager.isLoginRequired) {
			closeKeyboard()
			setResult(RESULT_OK)
			finish()
		}
	}

	/**
	 * Asks for connect and scan together; onRequestPermissionsResult reruns checkState whatever
	 * the request code.
	 */
	@VisibleForTesting
	internal fun requestBluetoothPermission() {
		PermissionRequestHelper.requestPermissionsIfNeeded(
			this, listOf(
				Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN
			), CompanionDeviceUtil.REQUEST_BLUETOOTH_CONNECT_CODE, PermissionRationaleDialog.MESSAGE_TYPE_BLUETOOTH_CONNECT_AND_SCAN
		)
	}

	/**
	 * Runs on every onStart until legalPreferences reports acceptance; the outcome is handled
	 * under REQUEST_EULA_AND_PRIVACY_POLICY in onActivityResult.
	 */
	private fun showEULAIfNecessary() {
		if (!legalPreferences.isAccepted()) {
			val intent = activityIntents.legalEulaAndPrivacyPolicy()
			startActivityForResult(intent, REQUEST_EULA_AND_PRIVACY_POLICY)
		}
	}

	@VisibleForTesting
	internal fun startAccountConflictFlow(
		reason: ConflictReason
	) {
		startActivity(
			activityIntents.openPairingConflict(
				logInManager.loggedInStatus.deviceImei(),
				logInManager.loggedInStatus.deviceBluetoothAddress(),
				reason
			)
		)
	}

	@VisibleForTesting
	internal fun startPairDevice() {
		val pairDevice = activityIntents.openPairingSupportedDevices(false)
		startActivityForResult(pairDevice, REQUEST_PAIR_DEVICE)
	}

	@VisibleForTesting
	internal fun updateStatusBarColor(uiState: LoginUiState) {
		// The sign-in options layouts fit system windows with a black status bar; every other
		// state draws edge to edge with transparent bars. Contrast enforcement exists only from
		// API level Q.
		when (uiState) {
			LoginUiState.CONTINUE_AS,
			LoginUiState.SIGN_IN_OPTIONS -> {
				WindowCompat.setDecorFitsSystemWindows(window, true)
				window.statusBarColor = ContextCompat.getColor(this, R.color.black)
			}
			else -> {
				WindowCompat.setDecorFitsSystemWindows(window, false)
				window.statusBarColor = Color.TRANSPARENT
				window.navigationBarColor = Color.TRANSPARENT
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					window.isNavigationBarContrastEnforced = false
				}
			}
		}
	}

	override fun onActivityResult(
		requestCode: Int,
		resultCode: Int,
		data: Intent?
	) {
		super.onActivityResult(requestCode, resultCode, data)
		Timber.i("onActivityResult(requestCode:%d, resultCode:%d)", requestCode, resultCode)

		when (requestCode) {
			REQUEST_EULA_AND_PRIVACY_POLICY -> when (resultCode) {
				// RESULT_FIRST_USER finishes with RESULT_OK only when a device is paired and
				// connected or the account is signed in; otherwise the activity stays open.
				Activity.RESULT_FIRST_USER -> if (loggedInStatusStore.loggedInStatus()
						.isDevicePairedAndConnected ||
					logInManager.loggedInStatus.isSignedIn
				) {
					setResult(RESULT_OK)
					finish()
				}

				// Every other Activity result is treated as failure
				else -> finish()
			}
			// Either result recomputes the Bluetooth state first; only PAIRING_SUCCESS_RESULT_CODE
			// also closes the screen with RESULT_OK.
			REQUEST_ENABLED_BLUETOOTH, REQUEST_PAIR_DEVICE -> {
				checkState()
				if (resultCode == PairingInstructionsActivity.PAIRING_SUCCESS_RESULT_CODE) {
					setResult(RESULT_OK)
					finish()
				}
			}
			// The transfer screen launched from loginStatusFlow always ends this activity, and
			// RESULT_OK additionally opens the screen from openMyInReach.
			102 -> {
				finish()

				if (resultCode == AppCompatActivity.RESULT_OK) {
					val peerActivities = activityIntents.openMyInReach()
					startActivity(peerActivities)
				}
			}
		}
	}

	override fun onBackPressed() {
		// Back is ignored while loading or showing an error. Web states walk back through page
		// history and then return to sign-in options. The sign-in options states use the default
		// back behaviour.
		when (viewModel.loginUiStateFlow.value) {
			LoginUiState.LOADING,
			LoginUiState.ERROR -> { /* do nothing */ }
			LoginUiState.CREATE_ACCOUNT,
			LoginUiState.LOGIN -> {
				val webPage = findViewById<WebView>(R.id.web_page)!!
				if (webPage.canGoBack()) {
					webPage.goBack()
				} else {
					viewModel.updateUiState(LoginUiState.SIGN_IN_OPTIONS)
				}
			}
			LoginUiState.CONTINUE_AS,
			LoginUiState.SIGN_IN_OPTIONS -> super.onBackPressed()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		(application as ZendeVanApplication).applicationComponent.inject(this)
		initializeFlows()

		loginWebViewClient.callback = viewModel

		syncInfoAsyncMgr.setListener(onSyncInfoReceived)
	}

	override fun onDestroy() {
		super.onDestroy()
		logInManager.dispose()
	}

	/**
	 * Mark that the first launch experience step for logging in is completed.
	 */
	fun onLoginStepComplete() {
		// Maps the extra to the force flag. No extras gives false, so the screen may finish. Key
		// true gives false, so the screen may finish. Key false, or key absent with extras
		// present, gives true, so nothing happens.
		processGettingStartedProgress(intent.extras?.getBoolean(KEY_SHOW_PAIR_DEVICE)?.not() ?: false)
	}

	override fun onPause() {
		// Cancels sync lookups, then removes both receivers registered in onResume.
		syncInfoAsyncMgr.cancel()
		// These receivers are registered in onResume, so they only listen while resumed.
		unregisterReceiver(bluetoothListener)
		unregisterReceiver(internetConnectivityUtil.mConnReceiver)
		super.onPause()
	}

	override fun onRequestPermissionsResult(
		requestCode: Int,
		permissions: Array<String>, grantResults: IntArray
	) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
		// Permission changes can move the state into or out of BluetoothConnectNotGranted, so the
		// state is recomputed.
		checkState()
	}

	override fun onResume() {
		super.onResume()

		// Each resume registers both receivers again, then checks whether the screen may close.
		// checkState runs only on the options layouts, where the pair button exists.
		ContextCompat.registerReceiver(
			this,
			internetConnectivityUtil.mConnReceiver,
			IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
			ContextCompat.RECEIVER_EXPORTED
		)

		// Register for broadcasts on bond state change
		val filter = IntentFilter().apply {
			addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
			addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
		}

		ContextCompat.registerReceiver(
			this,
			bluetoothListener,
			filter,
			ContextCompat.RECEIVER_EXPORTED
		)

		onLoginStepComplete()

		// Check if the current state differs from our last measured
		if (listOf(LoginUiState.CONTINUE_AS, LoginUiState.SIGN_IN_OPTIONS).contains(viewModel.loginUiStateFlow.value)) {
			checkState()
		}
	}

	override fun onStart() {
		super.onStart()
		// Checked on every start, so returning from the background re-checks the legal acceptance.
		showEULAIfNecessary()
	}

	/**
	 * Receiver for Bluetooth specific broadcasts
	 */
	inner class BluetoothListener : BroadcastReceiver() {
		/**
		 * Both bond changes and adapter power changes rerun checkState, which acts only when the
		 * computed state differs.
		 */
		override fun onReceive(
			context: Context,
			intent: Intent
		) {
			checkState()
		}
	}
}
