package com.zendevan.components.webview

/**
 * Enum of links into the Explore domain web site.
 */
enum class ExploreDomainWebSiteLink {

    /**
     * Constants are declared in order, so adding or moving one changes the ordinal of every
     * constant after it.
     */
    EDIT_QUICKTEXTS,

    SOCIAL_ACCOUNTS,
    MAPSHARE,
    LIVETRACK_SETTINGS,
    MAPSHARE_SETTINGS,

    MANAGE_SUBSCRIPTION,
    EMERGENCY_INFORMATION,
    SEARCH_AND_RESCUE_INSURANCE,
    PLAN_CHANGE_DETAILS,
    CONTACTS_MANAGEMENT,
    SMS_MESSAGE_CONFIG,

    POSITION_REPORTING;
}
