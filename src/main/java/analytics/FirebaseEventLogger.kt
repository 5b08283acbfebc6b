/*
 * Sends named events to Firebase Analytics, either with no parameters or with typed parameters
 * packed into a Bundle under each parameter's key.
 */
package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import qa.AnalyticsParameter

class FirebaseEventLogger(private val context: Context) : EventAnalytics {
    override fun logEvent(event: EventAnalytics.Event) {
        // Passing a null bundle logs the event with no parameters.
        FirebaseAnalytics.getInstance(context).logEvent(event.getName(), null)
    }

    override fun logEventWithParameters(
        event: EventAnalytics.Event,
        vararg parameters: EventAnalytics.Parameter
    ) {
        val bundle = Bundle()
        // StringParameter and AnalyticsParameter values go in as strings and IntParameter values
        // as ints. A repeated key keeps the last value put. Any other Parameter type throws
        // IllegalArgumentException before anything is logged.
        for (parameter in parameters) {
            if (parameter is EventAnalytics.StringParameter) {
                bundle.putString(parameter.getKey(), parameter.getValue())
            } else if (parameter is EventAnalytics.IntParameter) {
                bundle.putInt(parameter.getKey(), parameter.getValue())
            } else if (parameter is AnalyticsParameter) {
                bundle.putString(parameter.id, parameter.value)
            } else {
                throw IllegalArgumentException("Unrecognized parameter type")
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(event.getName(), bundle)
    }
}
