/*
 * Works out, from two fixed instants, whether a NOAA chart transition notice or refresh is due.
 * The windowStart and windowEnd getters rebuild their instants on one shared Calendar.
 * isWithinWindow and isOutsideWeekBoundary limit notices to once per week inside the window.
 * needsNoaaRefresh limits refreshes to once per calendar day once the window has opened.
 * saveCheckDate records the check time into one of two preference slots, depending on whether
 * windowEnd has passed.
 */
package app.map.noaa

import androidx.annotation.StringRes
import com.zendevan.earthmate.R
import com.zendevan.components.map.MapPreferences
import com.zendevan.mapengine.MapDataConnection
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class NoaaUpdateWindow(private val mapPreferences: MapPreferences) {
    /**
     * Both window getters mutate this one instance. Milliseconds are never set, so they keep the
     * value from getInstance.
     */
    private val calendar: Calendar = Calendar.getInstance()

    val windowStart: Date
        get() {
            calendar.set(Calendar.YEAR, 2022)
            calendar.set(Calendar.MONTH, 8)
            calendar.set(Calendar.DAY_OF_MONTH, 16)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 1)
            calendar.set(Calendar.SECOND, 0)

            return calendar.time
        }

    val windowEnd: Date
        get() {
            calendar.set(Calendar.YEAR, 2022)
            calendar.set(Calendar.MONTH, 10)
            calendar.set(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 1)
            calendar.set(Calendar.SECOND, 0)

            return calendar.time
        }

    @get:StringRes
    val messageResId: Int
        get() = if (Date().time <= windowEnd.time) {
            R.string.noaa_transition_warning_1_of_2
        } else {
            R.string.noaa_transition_warning_2_of_2
        }

    fun isWithinWindow(lastCheckedDate: Long): Boolean {
        val today = Date()
        val withinStartWindow = today >= windowStart
        val withinEndWindow = today <= windowEnd

        // A stored value of 0 means no check has been recorded, so the notice counts as due.
        val hasDateBeenSetForTheWeek: Boolean =
            lastCheckedDate == 0L || isOutsideWeekBoundary(today, lastCheckedDate)

        return withinStartWindow && withinEndWindow && hasDateBeenSetForTheWeek
    }

    fun isOutsideWeekBoundary(today: Date, lastCheckedDate: Long): Boolean {
        // With today 10 days after windowStart, weeksIntoWindow is 10/7 = 1, lower is start plus 7
        // days and upper is start plus 14 days. A last check outside that range returns true.
        val diffTimeMillis: Long = (today.time - windowStart.time)
        val weeksIntoWindow: Long =
            TimeUnit.DAYS.convert(diffTimeMillis, TimeUnit.MILLISECONDS) / NumberOfDaysInWeek
        val weekEndTime: Long = weeksIntoWindow * NumberOfDaysInWeek
        val lower: Long =
            windowStart.time + (weekEndTime * TimeUnit.DAYS.toMillis(1))
        val upper: Long = lower + (NumberOfDaysInWeek * TimeUnit.DAYS.toMillis(1))
        return lastCheckedDate < lower || lastCheckedDate > upper
    }

    val isWindowActive: Boolean
        get() = isWithinWindow(mapPreferences.firstDate!!)

    fun isNoaaUpdateDue(mapDataConnections: Array<MapDataConnection>): Boolean {
        // This reads the slot that saveCheckDate fills after windowEnd.
        return needsNoaaRefresh(mapDataConnections, mapPreferences.secondDate!!)
    }

    /**
     * @param connections the map data connections to look for a NOAA one in.
     * @param lastCheckedDate last time we checked to update the NOAA charts.
     */
    fun needsNoaaRefresh(
        connections: Array<MapDataConnection>,
        lastCheckedDate: Long
    ): Boolean {

        // Only the first connection whose decoration contains NOAA, ignoring case, is considered.
        // With no such connection the result is false.
        connections.find { it.decoration?.contains("NOAA", true) == true }?.let {
            val today = Date()
            if (today < windowStart) {
                return false
            }
            if (lastCheckedDate == 0L) {
                return true
            }
            val last = Date(lastCheckedDate)

            // Compares day of month and month through the deprecated local-time Date getters.
            return today.date != last.date || today.month != last.month
        }

        return false
    }

    fun saveCheckDate() {
        val today = Date()
        if (today.time <= windowEnd.time) {
            mapPreferences.setFirstDate(today)
        } else {
            mapPreferences.setSecondDate(today)
        }
    }

    companion object {
        private const val NumberOfDaysInWeek = 7
    }
}
