/*
 * Names each onboarding click; EulaAgreement carries the acceptance value the switch asks for.
 */
package com.zendevan.earthmate.legal

sealed class OnboardingClick {
    object ViewTerms : OnboardingClick()
    object ViewPrivacy : OnboardingClick()
    object ShowEula : OnboardingClick()
    object Accept : OnboardingClick()
    data class EulaAgreement(private val value: Boolean) : OnboardingClick() {
        fun isAgreed(): Boolean = value
    }
}
