/*
 * Names the kinds of external link that need special handling, from mail and phone to social
 * links.
 */
package com.zendevan.components.webview

/**
 * List of special external link types.
 */
enum class SpecialExternalLinkType {

    MAIL_TO,
    PHONE,
    GARMIN_LEGAL,
    GARMIN_SUPPORT,
    GARMIN_MAPSHARE,
    GARMIN_LIVETRACK,
    EU_LEGAL,
    LINK_FACEBOOK,
    LINK_TWITTER,

    LINK_POSITION_REPORTING,

    LINK_LEARN_MORE_SAR;
}
