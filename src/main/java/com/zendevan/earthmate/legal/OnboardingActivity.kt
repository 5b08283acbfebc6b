/*
 * Runs the first-launch legal flow: an info page, then a terms page where the user must agree to
 * the EULA before continuing, ending with RESULT_AGREE or RESULT_DISAGREE for the caller.
 * OnboardingViewModel holds the shown page and the latest click. Two collectors started from
 * onCreate re-inflate the layout on each page change and act on each click, since the views only
 * forward clicks to the view model. Stored acceptance in LegalPreferences sets the switch and
 * whether the accept button is enabled.
 */
package com.zendevan.earthmate.legal

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.R
import com.zendevan.earthmate.legal.OnboardingClick.Accept
import com.zendevan.earthmate.legal.OnboardingClick.EulaAgreement
import com.zendevan.earthmate.legal.OnboardingClick.ShowEula
import com.zendevan.earthmate.legal.OnboardingClick.ViewPrivacy
import com.zendevan.earthmate.legal.OnboardingClick.ViewTerms
import javax.inject.Inject
import kotlinx.coroutines.launch

class OnboardingActivity : AppCompatActivity() {

    @Inject
    lateinit var legalPreferences: LegalPreferences

    @Inject
    lateinit var activityIntents: IntentFactory

    private val viewModel: OnboardingViewModel by viewModels()

    companion object {
        // Result codes for the caller: agree comes only from the Accept click, and disagree only
        // from pressing back on the info page.
        const val RESULT_AGREE = 1
        const val RESULT_DISAGREE = 0
    }

    private fun initializeFlows() {
        // The ui-state flow is a StateFlow starting at INFO, so this collector draws the info page
        // at once and again on every page change, replacing the whole layout each time.
        lifecycleScope.launch {
            viewModel.onboardingUiStateFlow.collect {
                when (it) {
                    OnboardingUiState.INFO -> showInfo()
                    OnboardingUiState.EULA -> showEula()
                }
            }
        }
        lifecycleScope.launch {
            viewModel.onboardingClickEventFlow.collect {
                // The click flow keeps its last event and hands it to each new collector, for
                // example after recreation, so getContentIfNotHandled decides whether it runs
                // again; a null result is ignored.
                when (val click = it.getContentIfNotHandled()) {
                    ViewTerms -> {
                        startActivity(activityIntents.openEula())
                    }
                    ViewPrivacy -> {
                        startActivity(activityIntents.openPrivacyPolicy())
                    }
                    ShowEula -> {
                        viewModel.setUiState(OnboardingUiState.EULA)
                    }
                    Accept -> {
                        setResult(RESULT_AGREE)
                        finish()
                    }
                    is EulaAgreement -> {
                        // Stores the choice first, then enables the accept button from the stored
                        // value rather than from the switch.
                        when (click.isAgreed()) {
                            true -> legalPreferences.accept()
                            false -> legalPreferences.revoke()
                        }
                        findViewById<View>(R.id.accept_button)!!.isEnabled = legalPreferences.isAccepted()
                    }
                    null -> {}
                }
            }
        }
    }

    private fun showEula() {
        setContentView(R.layout.activity_eula)
        val tracking = findViewById<View>(R.id.btn_tracking)!!
        (tracking.findViewById<TextView>(R.id.legal_title)!!).setText(R.string.lbl_terms)
        tracking.setOnClickListener {
            viewModel.sendClick(ViewTerms)
        }
        val privacy = findViewById<View>(R.id.btn_privacy)!!
        (privacy.findViewById<TextView>(R.id.legal_title)!!).setText(R.string.lbl_privacy)
        privacy.setOnClickListener {
            viewModel.sendClick(ViewPrivacy)
        }
        val eula = findViewById<Switch>(R.id.btn_eula)!!
        eula.isChecked = legalPreferences.isAccepted()
        eula.setText(R.string.agree_to_eula)
        eula.setOnClickListener {
            // Sends the inverse of the stored value, not the switch's checked state: if stored
            // acceptance is false, the click carries true and the collector calls accept().
            viewModel.sendClick(EulaAgreement(!legalPreferences.isAccepted()))
        }

        findViewById<Button>(R.id.accept_button)!!.also {
            it.setOnClickListener {
                viewModel.sendClick(Accept)
            }
            it.isEnabled = legalPreferences.isAccepted()
        }
    }

    private fun showInfo() {
        setContentView(R.layout.activity_onboarding)
        findViewById<View>(R.id.continue_button)!!.setOnClickListener {
            viewModel.sendClick(ShowEula)
        }
        resources.getDimensionPixelSize(R.dimen.abc_content_padding)
        findViewById<TextView>(R.id.description)!!.also {
            it.text = getString(R.string.welcome_disclaimer)
        }
    }

    override fun onBackPressed() {
        // Back from the terms page returns to the info page; only back from the info page ends the
        // flow with a refusal.
        if (viewModel.onboardingUiStateFlow.value == OnboardingUiState.EULA) {
            viewModel.setUiState(OnboardingUiState.INFO)
        } else {
            setResult(RESULT_DISAGREE)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)

        window.apply {
            // Clearing translucency and drawing system bar backgrounds lets the statusBarColor set
            // below take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@OnboardingActivity, R.color.black_100)
        }

        initializeFlows()
    }
}
