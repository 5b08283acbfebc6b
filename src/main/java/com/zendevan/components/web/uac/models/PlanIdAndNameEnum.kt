/*
 * Lists known plans, each with a numeric plan ID, a full display name and a short name, and
 * resolves an ID back to its entry. Many entries carry empty names, so code that shows a name must
 * check for emptiness, as SubscriptionStatus does before it falls back to the short name in the
 * subscription record. IDs 35 to 39 and 56 have no entry, so looking them up gives null.
 */
package com.zendevan.components.web.uac.models

enum class PlanIdAndNameEnum(
        val planId: Int,
        val fullPlanName: String,
        val abbreviatedPlanName: String
) {
    // Contract
    contractSafety(2, "Contract Safety Plan", "Safety"),
    contractRecreation(3, "Contract Recreation Plan", "Recreation"),
    contractExpeditionDeprecated(4, "Contract Expedition Plan", "Expedition"),
    contractExtreme(5, "Contract Extreme Plan", "Extreme"),

    // Freedom
    freedomSuspend(6, "", ""),
    freedomSafety(7, "Freedom Safety Plan", "Safety"),
    freedomRecreation(8, "Freedom Recreation Plan", "Recreation"),
    freedomExpeditionDeprecated(9, "Freedom Expedition Plan", "Expedition"),
    freedomExtreme(10, "Freedom Extreme Plan", "Extreme"),

    // Professional Flex
    proflexSuspend(11, "", ""),
    proflexBasic(12, "Professional Flex Basic", "Basic"),
    proflexAdvanced(13, "Professional Flex Advanced", "Advanced"),
    proflexUnlimitedDeprecated(14, "Professional Flex Premier", "Premier"),
    proflexUnlimitedPlus(15, "Professional Flex Premier+", "Premier+"),

    // Enterprise
    zendevanEnterpriseSuspend(16, "", ""),
    zendevan1(17, "", ""),
    zendevan2(18, "", ""),
    zendevan3(19, "", ""),
    zendevan4(20, "", ""),
    zendevan5(21, "", ""),
    zendevan6(22, "", ""),

    // Wholesale
    zendevanWholesaleSuspend(23, "", ""),
    zendevanWholesale1(24, "", ""),
    zendevanWholesale2(25, "", ""),
    zendevanWholesale3(26, "", ""),
    zendevanWholesale4(27, "", ""),
    zendevanWholesale5(28, "", ""),
    zendevanWholesale6(29, "", ""),
    zendevanWholesale7(30, "", ""),

    // Enterprise device license
    enterpriseDeviceLicense(31, "", ""),

    contractExpedition(32, "", ""),
    freedomExpedition(33, "", ""),
    proflexUnlimited(34, "", ""),

    // Flex Team
    flexTeam(40, "", ""),
    flexTeamPlus(41, "", ""),
    flexTeamMax(42, "", ""),

    // Cutler
    cutler(43, "", ""),

    // inReach
    inReachEnabled(44, "inReach Enabled", "Enabled"),
    inReachEssential(45, "inReach Essential Plan", "Essential"),
    inReachStandard(46, "inReach Standard Plan", "Standard"),
    inReachPremium(47, "inReach Premium Plan", "Premium"),

    // inReach Flex
    inReachFlexSuspend(48, "inReach Flex Suspend", "Suspend"),
    inReachFlexEnabled(49, "inReach Flex Enabled", "Enabled"),
    inReachFlexBasic(50, "inReach Flex Basic Plan", "Basic"),
    inReachFlexAdvanced(51, "inReach Flex Advanced Plan", "Advanced"),
    inReachFlexUnlimited(52, "inReach Flex Premier Plan", "Premier"),

    // Byte-based
    byteBasedSuspend(53, "Byte Suspend Plan", "Suspend"),
    byteBased1(54, "Byte Plan 1", "Byte 1"),
    byteBased2(55, "Byte Plan 2", "Byte 2"),

    // Cancelled
    cancelled(57, "", ""),

    // SOS Only
    sosOnly(58, "inReach Suspend Plan", "Suspend"),
    sosOnlyPro(59, "inReach Flex Suspend Plan", "Suspend");

    companion object {
        /**
         * Scans every entry in declaration order. A null ID matches nothing and gives null. Plan
         * IDs are unique, so at most one entry can match: 57 gives cancelled and 56 gives null.
         */
        fun fromPlanId(planId: Int?): PlanIdAndNameEnum? = values().find { planId != null && it.planId == planId }
    }
}
