/*
 * Maps URIs the app is asked to open to special handling categories, parses the WebView cookies
 * stored for a URL into a key/value map, and turns website link enum value names into screen
 * titles and site paths. classifyExternalLink checks the scheme first, then host substrings and
 * path segments in a fixed order. It delegates to isTwitterLink, which in turn accepts links that
 * isTermsPdfLink recognizes. getLinkTitle resolves its receiver through findLinkByName, so unknown
 * names behave like MANAGE_SUBSCRIPTION. parseCookies reads the shared CookieManager and keeps no
 * state of its own.
 */
package com.zendevan.components.webview

import android.content.Context
import android.net.Uri
import com.zendevan.earthmate.R
import android.webkit.CookieManager
import timber.log.Timber

/**
 * Deep link with a custom scheme; classifyExternalLink returns null for it because only web, tel
 * and mailto schemes are recognized.
 */
const val MANAGE_CONTACTS_SUCCESS_LINK = "earthmate://contacts"

/**
 * Classify the links which defined an app behaviour in [SpecialExternalLinkType]
 */
internal fun classifyExternalLink(uri: Uri): SpecialExternalLinkType? = when (uri.scheme) {
    "http", "https" -> uri.host?.let {

        // Host checks use substring matching, so any host containing the text matches, and a null
        // host makes the whole web branch null.
        val isGarminDomain = uri.host?.contains("garmin.com") == true

        // Branches are tried top to bottom and the first match wins, so a legal path on the
        // support host still classifies as support rather than legal.
        when {
            it.contains("support.garmin.com") ->
                SpecialExternalLinkType.GARMIN_SUPPORT
            it.contains("share.garmin.com") ->
                SpecialExternalLinkType.GARMIN_MAPSHARE
            it.contains("share.explore.garmin.com") ->
                SpecialExternalLinkType.GARMIN_MAPSHARE
            it.contains("livetrack.garmin.com") ->
                SpecialExternalLinkType.GARMIN_LIVETRACK
            it.contains("livetracktest.garmin.com") ->
                SpecialExternalLinkType.GARMIN_LIVETRACK
            it.contains("livetrack.explore.garmin.com") ->
                SpecialExternalLinkType.GARMIN_LIVETRACK
            it.contains("livetracktest.explore.garmin.com") ->
                SpecialExternalLinkType.GARMIN_LIVETRACK
            // Path checks compare whole segments: /en/privacy matches, /privacy-policy does not.
            isGarminDomain && uri.pathSegments.contains("privacy") ->
                SpecialExternalLinkType.GARMIN_LEGAL
            isGarminDomain && uri.pathSegments.contains("legal") ->
                SpecialExternalLinkType.GARMIN_LEGAL
            it.contains("ec.europa.eu") ->
                SpecialExternalLinkType.EU_LEGAL
            // This host counts as support only with a supported-devices segment; other paths fall
            // through to the later checks.
            it.contains("iercc.com") && uri.pathSegments.contains("supported-devices") ->
                SpecialExternalLinkType.GARMIN_SUPPORT
            it.contains("facebook.com") ->
                SpecialExternalLinkType.LINK_FACEBOOK
            it.contains("flightaware.com") ->
                SpecialExternalLinkType.LINK_POSITION_REPORTING
            it.contains("1800wxbrief.com") -> {
                SpecialExternalLinkType.LINK_POSITION_REPORTING
            }
            // Also true for terms PDF links via isTermsPdfLink, so those are classified as
            // LINK_TWITTER too.
            isTwitterLink(uri) -> SpecialExternalLinkType.LINK_TWITTER
            // Both segments must appear somewhere in the path, in any order, e.g. /p/pn or
            // /pn/x/p.
            isGarminDomain &&
                    uri.pathSegments.containsAll(listOf("p", "pn")) ->
                SpecialExternalLinkType.LINK_LEARN_MORE_SAR
            else -> null
        }
    }
    "tel" -> SpecialExternalLinkType.PHONE
    "mailto" -> SpecialExternalLinkType.MAIL_TO

    // If the applications doesn't know the link it'll simply returns null.
    else -> null
}

/**
 * Parse the cookies stored for the given url.
 */
fun parseCookies(funcName: String, sUrl: String, debugEnabled: Boolean): Map<String, String>? {

    val result = mutableMapOf<String, String>()

    val cookieMgr = CookieManager.getInstance()

    // Null when no cookies are stored for the URL; the function then returns null.
    val cookieStr = cookieMgr.getCookie(sUrl)

    if (cookieStr != null) {

        // Debug text is built only when requested and is logged once, after all segments are
        // processed.
        val dbg: StringBuilder? = if (debugEnabled) {
            StringBuilder("$funcName: $sUrl")
        } else {
            null
        }

        dbg?.apply {
            append("\nfull cookie -> ")
            append(cookieStr)
        }


        // Removes every space, including spaces inside values, so "a = b" becomes "a=b".
        val cNoSpaces = cookieStr.replace(" ", "")

        // need to look for last non-empty elements
        val segments = Regex(";").split(cNoSpaces, 0)

        // Kotlin's Regex.split keeps trailing empty strings, so they are cut here: "a=1;b=2;"
        // splits to [a=1, b=2, ""], the last non-empty index is 1, and two segments remain. Empty
        // segments in the middle stay and are reported as malformed.
        val nonEmptySegments: List<String> = segments.indexOfLast { it.isNotEmpty() }.let {
            if (it < 0) {
                emptyList()
            } else {
                // Plus 1 because Kotlin lists are zero-indexed
                segments.take(it+1)
            }
        }

        var segIndex = 0

        for (seg in nonEmptySegments) {

            dbg?.apply {
                append("\n\n   entry[$segIndex]:")
                append(seg)
            }

            // Splits on every '=', so a value containing '=' yields three or more parts and is
            // skipped; a bare name yields one part and is skipped too.
            val keyValue = seg.split('=')

            if (keyValue.size == 2) {
                val keyString = keyValue[0].trim()
                val valueString = keyValue[1].trim()
                // A repeated key keeps the value of its last occurrence.
                result[keyString] = valueString


                dbg?.apply {
                    append("\n      ")
                    append("key:$keyString")
                    append("\n      ")
                    append("value:$valueString")
                }


            } else {

                dbg?.apply {
                    append("\n      *** WARNING: split on '=' resulted in [${keyValue.size}] values (expected 2)")
                }
            }

            // Counts every segment, skipped ones included, so debug indexes match segment
            // positions.
            segIndex++
        }

        dbg?.toString()?.let { Timber.d(it) }
    }

    // An empty map is returned as null, so callers get the same result for no cookies and for no
    // parsable pairs.
    val final: Map<String, String>? = if (result.isEmpty()) {
        null
    } else {
        result
    }

    return final
}

/*
 * Tells if the given url is a twitter link.
 */
fun isTwitterLink(uri: Uri): Boolean {
    // Each entry is compared with the whole path segment list, so /tos matches but /tos/extra does
    // not.
    val SLASH_SEPARATOR_TWITTER_PATHS: Set<List<String>> = setOf(
        listOf("settings", "applications"),
        listOf("tos"),
        listOf("privacy"),
        listOf("signup")
    )
    // The help host matches for any path; other hosts containing twitter.com need one of the exact
    // paths above.
    return (uri.host?.contains("help.twitter.com") == true) ||
            (uri.host?.contains("twitter.com") == true && SLASH_SEPARATOR_TWITTER_PATHS.contains(
                uri.pathSegments
            )) || isTermsPdfLink(uri)
}

fun isTermsPdfLink(uri: Uri): Boolean {
    // The pattern is anchored at the start of the path but not at its end, so anything may follow
    // the .pdf; a null path is treated as empty and never matches.
    return uri.host?.contains("files.zendevan.com") == true &&
            Regex("""^/support/inreachwebdocs/TC_.*[.]pdf""").containsMatchIn(uri.path ?: "")
}

/**
 * Get the title of a link.
 */
fun String.getLinkTitle(context: Context, value: String?) = when (findLinkByName()) {
    // The receiver is an enum value name; unknown names resolve to MANAGE_SUBSCRIPTION and get its
    // title.
    ExploreDomainWebSiteLink.EDIT_QUICKTEXTS ->
        context.getString(R.string.predefined_quick_texts)
    // Unlike the other titles, this one is a fixed string, not a localized resource.
    ExploreDomainWebSiteLink.SOCIAL_ACCOUNTS ->
        "Social Accounts"
    ExploreDomainWebSiteLink.MAPSHARE ->
        context.getString(R.string.manage_map_share)
    ExploreDomainWebSiteLink.LIVETRACK_SETTINGS ->
        context.getString(R.string.manage_live_track)
    ExploreDomainWebSiteLink.MAPSHARE_SETTINGS ->
        context.getString(R.string.manage_map_share)
    ExploreDomainWebSiteLink.MANAGE_SUBSCRIPTION ->
        context.getString(R.string.manage_subscription)
    ExploreDomainWebSiteLink.EMERGENCY_INFORMATION ->
        context.getString(R.string.emergencyInformation)
    ExploreDomainWebSiteLink.SEARCH_AND_RESCUE_INSURANCE ->
        context.getString(R.string.sar_details)
    ExploreDomainWebSiteLink.PLAN_CHANGE_DETAILS ->
        ""
    // value only selects the title: non-null gives the manage-contact title, null the add-contact
    // title.
    ExploreDomainWebSiteLink.CONTACTS_MANAGEMENT -> if (value != null) {
        context.getString(R.string.manage_contact_title)
    } else {
        context.getString(R.string.add_contact_title)
    }
    ExploreDomainWebSiteLink.SMS_MESSAGE_CONFIG ->
        context.getString(R.string.sms_message_config)
    ExploreDomainWebSiteLink.POSITION_REPORTING ->
        context.getString(R.string.position_reporting_card)
}

/**
 * Find the appropriate ExploreDomainWebSiteLink by name.
 */
fun String.findLinkByName(): ExploreDomainWebSiteLink =
    ExploreDomainWebSiteLink.values().firstOrNull { it.name == this }
        ?: ExploreDomainWebSiteLink.MANAGE_SUBSCRIPTION


/**
 * Return the path corresponding to ExploreDomainWebSiteLink.
 */
fun ExploreDomainWebSiteLink.getLinkPath() = when (this) {
    // The when is exhaustive over the enum, so adding a value requires a path here and a title in
    // getLinkTitle.
    ExploreDomainWebSiteLink.EDIT_QUICKTEXTS ->
        "/Messages/EditQuickTexts"
    ExploreDomainWebSiteLink.SOCIAL_ACCOUNTS ->
        "/Social/MobileSocialCards"
    ExploreDomainWebSiteLink.MAPSHARE ->
        "/Social/ManageMapShare"
    // Both settings links open the same page.
    ExploreDomainWebSiteLink.LIVETRACK_SETTINGS,
    ExploreDomainWebSiteLink.MAPSHARE_SETTINGS ->
        "/Social/MapShareAndLiveTrackSettings"
    ExploreDomainWebSiteLink.MANAGE_SUBSCRIPTION ->
        "/Home/ManagePlan"
    ExploreDomainWebSiteLink.EMERGENCY_INFORMATION ->
        "/Admin/EmergencyInformation"
    ExploreDomainWebSiteLink.SEARCH_AND_RESCUE_INSURANCE ->
        "/Users/SARInformation"
    ExploreDomainWebSiteLink.PLAN_CHANGE_DETAILS ->
        "/Home/GetPlanChangeDetails"
    ExploreDomainWebSiteLink.CONTACTS_MANAGEMENT ->
        "/Contacts/ManageContactMobile"
    ExploreDomainWebSiteLink.SMS_MESSAGE_CONFIG ->
        "/Admin/SMSMessageConfiguration"
    ExploreDomainWebSiteLink.POSITION_REPORTING ->
        "/Admin/PositionReportingMobile"
}
