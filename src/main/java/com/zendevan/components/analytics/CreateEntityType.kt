package com.zendevan.components.analytics

import qa.AnalyticsParameter

/**
 * Type of a created entity.
 */
internal enum class CreateEntityType(override val value: String) : AnalyticsParameter {
	/**
	 * WAYPOINT is the only entity type, reported under the entity_type key.
	 */
	WAYPOINT("waypoint");

	override val id: String = "entity_type"
}
