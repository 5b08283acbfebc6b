/*
 * Enumerates twenty activity categories, each paired with a fixed integer id.
 */
package com.zendevan.components.accountandsync

/**
 * Ids run from 0 to 19 in declaration order, so each id equals its entry's ordinal. Reordering
 * entries changes the ordinals, but the explicit id stays fixed.
 */
enum class ActivityType(val id: Int) {
    //@formatter:off
    HIKING_BACKPACKING     (0),
    CLIMBING_MOUNTAINEERING(1),
    HUNTING_FISHING        (2),
    BOATING_SAILING        (3),
    OFF_ROADING            (4),
    TRAVEL                 (5),
    CAMPING_RVING          (6),
    DRIVING_MOTORCYCLING   (7),
    SNOW_SPORTS            (8),
    WATER_SPORTS           (9),
    CYCLING                (10),
    WORK_RELATED           (11),
    AVIATION_FLYING        (12),
    HORSEBACK_RIDING       (13),
    PARAGLIDING            (14),
    DIVING                 (15),
    SEARCH_AND_RESCUE      (16),
    RUNNING                (17),
    REMOTE_LIVING          (18),
    OTHER                  (19)
    //@formatter:on
}
