/*
 * Pairs a recipient with its display name and where it came from.
 */
package com.zendevan.components.presets

import com.zendevan.datacore.messaging.Recipient

data class RecipientWithDetails(val recipient: Recipient, val displayName: String, val recipientSource: RecipientSource)
