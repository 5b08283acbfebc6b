package com.zendevan.appcore.navdrawer

import app.wireless.IdentifiedDevice

/**
 * What the drawer header shows: the signed-in account (or a signed-out line) and, when a device
 * is paired, a line about it.
 */
data class NavDrawerHeaderModel(val heading: String, val subheading: String?)

/**
 * The drawer items to show and the badges on them. mapMenuItemType: 0 no map update, 1 updates
 * available. inReachBadgeState: bit 1 a pending device alert, bit 2 a paired device.
 */
data class NavDrawerMenuModel(
    val menuItems: List<Int>,
    val isTracking: Boolean,
    val unreadCasualMessages: Int,
    val unreadEmergencyMessages: Int,
    val unreadForecasts: Int,
    val mapMenuItemType: Int,
    val inReachBadgeState: Int
)

/**
 * statusFlags: bit 1 an active emergency, bit 2 a running device link.
 */
data class EmergencyModeMenuData(val statusFlags: Int)

/**
 * The device items of the options menu: the other known device a signed-in user can move to, and
 * whether pairing or unpairing is offered.
 */
data class ConnectOptionMenuModel(
    val connectOptionDevice: IdentifiedDevice?,
    val showPair: Boolean,
    val showUnpair: Boolean
) {
    fun hasConnectOptionDevice(): Boolean = connectOptionDevice != null

    /** A paired device makes the pair and sign-in tooltips on the map pointless. */
    fun shouldDismissTooltips(): Boolean = showUnpair
}
