/*
 * Checks the rules for turning a token response into credentials and for judging token expiry,
 * with fixed times counted from a base timestamp and relative ones from Clock.now().
 */
package com.zendevan.components.login.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import time.Clock
import time.Timestamp
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

/** The token expiry rules sign-in and sync rest on. */
class AccountTokenRulesTest {
    private val base = Timestamp.parse("2024-05-01T10:00:00Z")

    /**
     * Builds a response whose MFA token is set only when an MFA expiration is given, so one helper
     * covers both cases.
     */
    private fun response(mfaExpiration: String? = null) = GarminAccountAccessTokenResponse(
        accessToken = "AT-1", tokenType = "Bearer", accessTokenExpiresInSeconds = 3600, refreshToken = "RT-1",
        scope = "", refreshTokenExpiresInSeconds = "7776000", customerId = "b3a7c2f0-8f4e-4c4a-9a57-0c2d3f3f2a11",
        mfaToken = mfaExpiration?.let { "MFA-1" }, mfaExpirationDate = mfaExpiration
    )

    @Test
    fun tokenResponseExpiriesCountFromTheTimeOfTheAnswer() {
        // From 10:00 the 3600-second access token ends at 11:00 and the 7,776,000-second refresh
        // token 90 days later; the MFA date, which has no zone, is read as UTC.
        val credentials = response(mfaExpiration = "2024-05-02 08:30:00").toGarminCredentials(baseTime = base)

        assertEquals(Timestamp.parse("2024-05-01T11:00:00Z"), credentials.accessTokenExpirationDate)
        assertEquals(Timestamp.parse("2024-07-30T10:00:00Z"), credentials.refreshTokenExpirationDate)
        assertEquals(Timestamp.parse("2024-05-02T08:30:00Z"), credentials.mfaExpirationDate)
        assertEquals("Bearer AT-1", getAccessTokenAuthorization(getAccessTokenFromCredentials(credentials).value))
        assertNull(response().toGarminCredentials(baseTime = base).mfaToken)
    }

    @Test
    fun tokenExpiringWithinTheMarginCountsAsExpired() {
        val inThirtyMinutes = Clock.now() + 30.minutes
        val inTwoHours = Clock.now() + 2.hours

        // Thirty minutes left falls inside a one-hour margin and counts as expiring; two hours
        // left does not.
        assertTrue(inThirtyMinutes.willTokenExpireIn(1.hours))
        assertFalse(inTwoHours.willTokenExpireIn(1.hours))
        // The access expiry of empty credentials counts as expired even with a zero margin.
        assertTrue(getEmptyCredentials(WebCustomerId("b3a7c2f0-8f4e-4c4a-9a57-0c2d3f3f2a11"))
            .accessTokenExpirationDate.willTokenExpireIn(0.minutes))
    }

    @Test
    fun mfaTokenIsValidOnlyWithAFutureExpiry() {
        assertTrue(MfaStatusResponse.Enabled(MfaToken("MFA-1"), Clock.now() + 1.hours).hasValidToken())
        assertFalse(MfaStatusResponse.Enabled(MfaToken("MFA-1"), Clock.now() + (-1).minutes).hasValidToken())
        assertFalse(MfaStatusResponse.Enabled(null, Clock.now() + 1.hours).hasValidToken())
    }
}
