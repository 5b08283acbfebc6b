package time

/**
 * The current time, from the system clock.
 */
object Clock {
    fun now(): Timestamp = Timestamp.create(System.currentTimeMillis())
}
