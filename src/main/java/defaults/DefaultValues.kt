package defaults

import time.Timestamp

/**
 * The values a field takes when nothing real is known yet.
 */
object DefaultValues {
    /**
     * The start of the epoch: a time that has always already passed, so a token expiring then
     * counts as expired.
     */
    fun defaultValue(): Timestamp = Timestamp.create(0)
}
