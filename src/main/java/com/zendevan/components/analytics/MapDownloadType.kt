package com.zendevan.components.analytics

import qa.AnalyticsParameter

/**
 * Map type.
 */
internal enum class MapDownloadType(override val value: String) : AnalyticsParameter {
	BASE("BASE"),
	TOPO("Topo"),
	OSM("OSM"),
	DAE("DAE"),
	PUB("PUB"),
	/**
	 * QUAD reports as USGS and CDOQQ as CAI, not their own names.
	 */
	QUAD("USGS"),
	CDOQQ("CAI"),
	GMU("GMU"),
	PRCLS("PRCLS"),
	PLSS("PLSS"),
	NOAA("NOAA"),
	HERE("HERE"),
	UNKNOWN("");

	override val id: String = "map_type"

	companion object {
		/**
		 * Returns the analytics type for a numeric map type.
		 */
		fun fromMapType(mapType: Int): MapDownloadType = when (mapType) {
			0 -> BASE
			1 -> TOPO
			2 -> OSM
			3 -> GMU
			4 -> PRCLS
			5 -> PLSS
			6 -> CDOQQ
			7 -> QUAD
			8 -> DAE
			9 -> PUB
			// Numbers 10 through 15 all become NOAA, so analytics cannot tell them apart.
			10,
			11,
			12,
			13,
			14,
			15 -> NOAA
			16 -> HERE
			else -> UNKNOWN
		}
	}
}
