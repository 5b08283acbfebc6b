package time

import java.time.Instant
import kotlin.time.Duration

/**
 * A point in time to the millisecond, in UTC. toString gives ISO-8601 (2024-05-01T10:15:30Z),
 * which parse reads back.
 */
class Timestamp private constructor(val epochMilliseconds: Long) : Comparable<Timestamp> {
    operator fun plus(duration: Duration): Timestamp =
        Timestamp(epochMilliseconds + duration.inWholeMilliseconds)

    override fun compareTo(other: Timestamp): Int = epochMilliseconds.compareTo(other.epochMilliseconds)

    override fun equals(other: Any?): Boolean = other is Timestamp && other.epochMilliseconds == epochMilliseconds

    override fun hashCode(): Int = epochMilliseconds.hashCode()

    override fun toString(): String = Instant.ofEpochMilli(epochMilliseconds).toString()

    companion object {
        /**
         * From milliseconds since 1970-01-01T00:00:00Z.
         */
        fun create(epochMilliseconds: Long): Timestamp = Timestamp(epochMilliseconds)

        /**
         * From ISO-8601 text in UTC; throws DateTimeParseException for any other text.
         */
        fun parse(text: String): Timestamp = Timestamp(Instant.parse(text).toEpochMilli())
    }
}
