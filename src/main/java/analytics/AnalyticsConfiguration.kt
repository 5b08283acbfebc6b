package analytics

/**
 * How analytics is set up for this run: enabled is false under JVM tests.
 */
class AnalyticsConfiguration(val enabled: Boolean)
