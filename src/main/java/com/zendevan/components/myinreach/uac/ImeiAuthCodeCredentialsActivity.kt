/*
 * Collects a device IMEI and authorization code, mirrors each edit into the view model, and runs a
 * two-step check. Next starts device validation, and a valid result starts a swap-options lookup
 * for that IMEI. Both results arrive through observed LiveData in handleValidateResult and
 * handleCodeList. These either show dialogs or launch a proposal or activation screen under
 * UAC_FLOW_REQUEST_CODE, whose result decides what this activity returns. When the launching
 * intent is flagged as SSO, leaving reports PairingInstructionsActivity.EXIT_PAIRING_RESULT_CODE.
 */
package com.zendevan.components.myinreach.uac

import com.zendevan.earthmate.R
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import app.rma.device.SwapOptionWithDeviceInfo
import com.zendevan.appcore.DialogFactory
import com.zendevan.appcore.IntentFactoryImpl
import com.zendevan.components.login.LogInManager
import com.zendevan.components.pairing.PairingInstructionsActivity
import com.zendevan.components.web.uac.models.ValidateModel
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.util.DigitMaxLengthFilter
import com.zendevan.earthmate.util.StringCleaner
import com.google.android.material.textfield.TextInputLayout

class ImeiAuthCodeCredentialsActivity : AppCompatActivity() {

    lateinit var viewModelFactory: ImeiAuthCodeCredentialsViewModelFactory
    lateinit var logInManager: LogInManager

    private lateinit var activityIntents: IntentFactoryImpl
    /**
     * The delegate is lazy and needs viewModelFactory, so it must not be read before inject in
     * onCreate assigns that field.
     */
    val viewModel: ImeiAuthCodeCredentialsViewModel by viewModels { viewModelFactory.viewModelFactory }

    private lateinit var nextButton: AppCompatButton
    private lateinit var requestSpinner: ProgressBar
    private lateinit var imeiTextInput: TextInputLayout
    private lateinit var authCodeTextInput: TextInputLayout
    private lateinit var noteTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            title = getString(R.string.activity_title_imei_auth_credentials)
        }

        activityIntents = IntentFactoryImpl(applicationContext, resources)
        setContentView(R.layout.uac_act_imei_auth_code_credentials)

        // Views are bound first because every later step uses them. Restoring text before the
        // watchers exist also keeps that restore from calling setImei or setAuthCode.
        bindViews()
        addTextWatchers()
        setupNextButton()
        applyInputFilters()
        observeViewModel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including configuration changes, not only when the user leaves.
        logInManager.dispose()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only screens launched from handleCodeList are handled. Success is passed up as
        // RESULT_OK. Otherwise an SSO visit returns the exit-pairing code, and other visits finish
        // without setting a result.
        if (UAC_FLOW_REQUEST_CODE == requestCode) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK)
                finish()
            } else if (isFromSso()) {
                setResult(PairingInstructionsActivity.EXIT_PAIRING_RESULT_CODE)
                finish()
            } else {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // Sets the exit-pairing result before the default back handling closes the screen.
        if (isFromSso()) {
            setResult(PairingInstructionsActivity.EXIT_PAIRING_RESULT_CODE)
            finish()
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> if (isFromSso()) {
                setResult(PairingInstructionsActivity.EXIT_PAIRING_RESULT_CODE)
                finish()
                true
            } else {
                finish()
                true
            }
            else -> false
        }
    }

    private fun bindViews() = with(viewModel) {
        imeiTextInput = findViewById<TextInputLayout>(R.id.imei)!!
        authCodeTextInput = findViewById<TextInputLayout>(R.id.authCode)!!
        nextButton = findViewById<AppCompatButton>(R.id.next)!!
        requestSpinner = findViewById<ProgressBar>(R.id.requestSpinner)!!
        noteTv = findViewById<TextView>(R.id.note)!!

        imeiTextInput.editText?.setText(imeiLiveData.value)
        authCodeTextInput.editText?.setText(authCodeLiveData.value)
        // Spoken description is the visible note with every ">" character removed.
        noteTv.contentDescription = with(StringCleaner) { noteTv.text.toString().removeCharacters(">") }
    }

    private fun setupNextButton() {
        nextButton.setOnClickListener(::onNextClicked)
    }

    private fun onNextClicked(v: View?) {
        // Stays disabled with the spinner shown until handleValidateResult resets both.
        nextButton.isEnabled = false
        requestSpinner.visibility = View.VISIBLE
        viewModel.validateDevice()
    }

    fun applyInputFilters() {
        // Assigning a new array replaces any filters the layout set, leaving only the digit filter
        // sized 15 for IMEI and 5 for the code.
        imeiTextInput.editText?.filters = arrayOf(DigitMaxLengthFilter(IMEI_EDIT_TEXT_LENGTH))
        authCodeTextInput.editText?.filters = arrayOf(DigitMaxLengthFilter(AUTH_CODE_EDIT_TEXT_LENGTH))
    }

    fun addTextWatchers() {
        imeiTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each change sends the full current text, so the view model always holds what the
            // field shows.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = viewModel.setImei(s.toString())
        })
        authCodeTextInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = viewModel.setAuthCode(s.toString())
        })
    }

    fun observeViewModel() {
        viewModel.run {
            validationResult.observe(this@ImeiAuthCodeCredentialsActivity) { data: ValidateModel? -> handleValidateResult(data) }
            rmaSwapOptionsLiveData.observe(this@ImeiAuthCodeCredentialsActivity) { data: List<SwapOptionWithDeviceInfo>? -> handleCodeList(data) }
            // The view model can also toggle the button; a null value leaves it unchanged.
            nextButtonEnabledLiveData.observe(this@ImeiAuthCodeCredentialsActivity) { enabled: Boolean? -> applyNextEnabled(enabled) }
        }
    }

    private fun applyNextEnabled(enabled: Boolean?) {
        enabled?.let { nextButton.isEnabled = it }
    }

    private fun handleValidateResult(result: ValidateModel?) {
        result?.let {
            nextButton.isEnabled = true
            requestSpinner.visibility = View.GONE

            // Only the first error is shown. A missing code is passed to the mapper as an empty
            // string, and the return skips the validity check.
            val error = it.errors?.firstOrNull()
            error?.let { err ->
                val title = getString(R.string.error)
                val code = err.code ?: ""
                val errorDescription = ValidationErrorMapper.messageFor(code, this)
                DialogFactory.createTitledMessageDialog(
                    this,
                    title,
                    errorDescription
                ).show()
                return
            }
            if (it.isValid == true) {
                try {
                    // A null IMEI becomes 0. Non-numeric text throws before the next two lines, so
                    // after the catch the button stays enabled and the spinner hidden, as set
                    // above.
                    val imei = viewModel.imeiLiveData.value?.toLong() ?: 0L
                    nextButton.isEnabled = false
                    requestSpinner.visibility = View.VISIBLE
                    viewModel.canRmaSwap(imei)
                } catch (ignored: ActivityNotFoundException) {
                    // swallow
                } catch (ignored: NumberFormatException) {
                    // swallow
                }
            } else {
                // Reached when isValid is false or null; confirming the dialog closes this screen.
                DialogFactory.createMessageOkDialog(
                    this,
                    getString(R.string.the_inreach_device_is_not_supported),
                ) { _, _ -> finish() }.show()
            }
        }
    }

    private fun handleCodeList(list: List<SwapOptionWithDeviceInfo>?) {
        list?.let {
            // The proposal opens only when the list has at least one entry and its first entry is
            // not the empty marker. For example, an empty list or a list starting with
            // SwapOptionWithDeviceInfo.empty opens activation instead.
            if (it.isNotEmpty() && it[0] != SwapOptionWithDeviceInfo.empty) {
                requestSpinner.visibility = View.GONE
                nextButton.isEnabled = true
                val intent = activityIntents.openAdditionalServiceProposal(
                    viewModel.imeiLiveData.value ?: "",
                    ArrayList(it),
                    true
                )
                startActivityForResult(intent, UAC_FLOW_REQUEST_CODE)
            } else {
                // Unlike the proposal branch, this leaves the spinner visible and the button
                // disabled while the flow runs.
                val intent = activityIntents.openActivationFlow(viewModel.imeiLiveData.value?.toLong() ?: 0L, true)
                startActivityForResult(intent, UAC_FLOW_REQUEST_CODE)
            }
        }
    }

    fun isFromSso(): Boolean {
        // True only when extras exist and the flag is set; a missing key counts as false.
        return intent.extras != null && intent.getBooleanExtra(EXTRA_IS_FROM_SSO, false)
    }


    companion object {
        const val IMEI_EDIT_TEXT_LENGTH = 15
        const val AUTH_CODE_EDIT_TEXT_LENGTH = 5
        /**
         * Matched in onActivityResult to recognize results from the screens launched in
         * handleCodeList.
         */
        const val UAC_FLOW_REQUEST_CODE = 100

        const val EXTRA_IS_FROM_SSO = "isFromSSO"
    }

}
