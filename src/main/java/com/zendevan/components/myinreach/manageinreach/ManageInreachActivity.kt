/*
 * Hosts the manage screen. After injection it sets the Compose content and routes row clicks into
 * the view model. It then collects the view model's click event flow with EventCollector, which
 * starts activities through this activity's injected intent factory.
 */
package com.zendevan.components.myinreach.manageinreach

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.earthmate.ZendeVanApplication
import com.google.android.material.composethemeadapter.MdcTheme
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class ManageInreachActivity : AppCompatActivity() {

    @Inject lateinit var viewModelFactory: ManageInreachViewModelFactoryProvider
    @Inject lateinit var activityIntents: IntentFactory

    /**
     * The factory is only read on first access to viewModel, which must not happen before inject
     * runs in onCreate.
     */
    private val viewModel: ManageInreachViewModel by viewModels { viewModelFactory.getManageInreachViewModelFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)

        setContent {
            MdcTheme {
                ManageInreachView(
                    onClick = viewModel::postClickEvent,

                    onNavigate = { onBackPressedDispatcher.onBackPressed() }
                )
            }
        }

        initFlows()
    }

    private fun initFlows() {
        lifecycleScope.launch {
            // Null values are dropped before collection. The coroutine belongs to lifecycleScope,
            // so collecting stops when the activity is destroyed.
            viewModel.manageInreachClickEventFlow.filterNotNull().collect(EventCollector(this@ManageInreachActivity))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
