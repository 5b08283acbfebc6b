/*
 * Helpers that read and write check-in preset settings through PresetMessagePreferences, turn
 * server check-in responses into PresetMessage objects, and build, order and format preset
 * recipients for display. A preset's position alone picks its message type code and icon. The
 * first preset of a list supplies the safety team addresses in mergeContactRecipients and the
 * social sharing flags in getSocialShareSettings. Recipients are then wrapped and ordered by
 * sortPresetRecipients with social-type ones first. Each settings helper opens its own
 * PresetMessagePreferences on the given context, so none keeps state between calls.
 */
package com.zendevan.components.presets

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import com.zendevan.components.R
import com.zendevan.components.login.util.CheckInResponse
import com.zendevan.components.messaging.RecipientUtils
import com.zendevan.components.messaging.contactautocomplete.AutocompleteContact
import com.zendevan.components.util.DeviceLocaleProvider
import com.zendevan.components.util.LocaleResolver
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.datacore.messaging.PresetMessagePreferences
import com.zendevan.datacore.messaging.Recipient
import com.zendevan.datacore.messaging.RecipientAddressParser
import com.zendevan.datacore.messaging.RecipientFactory
import java.util.Locale

/**
 * Reads the stored presets through a new PresetMessagePreferences on every call.
 */
fun getPresets(context: Context): List<PresetMessage> = PresetMessagePreferences(context).presets

// Check-in message type code of the preset at the given position
fun getPresetTypeCode(index: Int): Int {
    // Index 0 gives 14, 1 gives 15, and every other index, negative ones included, gives 16, so
    // only the first two positions have their own code.
    return when (index) {
        0 -> 14
        1 -> 15
        else -> 16
    }
}

fun PresetMessage.getPresetIconResource(index: Int): Int {
    // Only the index picks the icon; the receiver preset is not read. It uses the same split as
    // getPresetTypeCode: 0, 1, anything else.
    return when (index) {
        0 -> R.drawable.ic_checkins_safety
        1 -> R.drawable.ic_checkins_business
        else -> R.drawable.ic_checkins_meeting
    }
}

fun setCheckinsEnabled(enabled: Boolean, context: Context) {
    PresetMessagePreferences(context).setUsesCheckins(enabled)
}

fun setCheckinsLanguageCode(languageCode: String, context: Context) {
    PresetMessagePreferences(context).setCheckinsLanguageCode(languageCode)
}

fun savePresets(
    deviceId: Long,
    presets: ArrayList<PresetMessage>,
    context: Context
) {
    PresetMessagePreferences(context).savePresets(deviceId, presets)
}

fun List<PresetMessage>.mergeContactRecipients(
    context: Context,
    contactId: Long?,
    contactKey: String?,
    recipientFactory: RecipientFactory
): List<Recipient> {
    // Without contact read permission nothing is returned, not even the preset's own non-contact
    // addresses.
    if (ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.READ_CONTACTS
        ) != PackageManager.PERMISSION_GRANTED
    ) return emptyList()

    // Suggestions need both contact identifiers, so if either is null the result is empty.
    if (contactId != null && contactKey != null) {
        // Only the first preset's recipients are used. A surrounding pair of parentheses is
        // removed only when both are present, then every semicolon is removed, so "(555 123;)"
        // becomes "555 123".
        val safetyTeamRawAddresses = firstOrNull()?.recipients.orEmpty().map {
            it.removeSurrounding("(", ")").replace(";", "")
        }
        val contactSuggestions = RecipientUtils.getContactSuggestions(context, contactId, contactKey)

        val recipientParser = RecipientAddressParser(RecipientAddressParser.DefaultAddressLookup())

        // Suggestion and preset addresses are compared with all spaces removed; an unmatched preset
        // address keeps its own spelling. A suggestion with a null address never matches.
        val safetyTeamAddressesWithoutSpaces = safetyTeamRawAddresses.map { it.removeSpaces() }
        val contactSafetyTeamIds = contactSuggestions.filter { suggestion ->
            val suggestionAddressWithoutSpaces = suggestion.address?.removeSpaces()
            suggestionAddressWithoutSpaces in safetyTeamAddressesWithoutSpaces
        }

        // A matched suggestion keeps its lookupUri. Two suggestions with the same address both
        // become recipients.
        val contactRecipients = contactSafetyTeamIds.map { autocompleteContact ->
            autocompleteContact.toRecipient(recipientFactory, recipientParser)
        }

        // Preset addresses matching no suggestion become recipients with no lookup URI, keeping
        // the preset's spelling.
        val nonContactSafetyTeamAddresses = safetyTeamRawAddresses.filter { safetyTeamAddress ->

            val suggestionAddresses = contactSuggestions.map {
                it.address?.removeSpaces()
            }

            safetyTeamAddress.removeSpaces() !in suggestionAddresses
        }

        val nonContactRecipients: List<Recipient> = nonContactSafetyTeamAddresses.map { address ->
            recipientFactory.newRecipient(
                null,
                address,
                0,
                recipientParser.parse(address, 0).addressCode
            )
        }

        // Contact-backed recipients come first in suggestion order, then the rest in preset order.
        return contactRecipients + nonContactRecipients

    } else {
        return emptyList()
    }
}

/**
 * Removes only the space character, not tabs or other whitespace.
 */
fun String.removeSpaces() = replace(" ", "")

/**
 * The address code comes from parsing the same address that is stored on the recipient.
 */
fun AutocompleteContact.toRecipient(
    recipientFactory: RecipientFactory,
    recipientAddressParser: RecipientAddressParser
): Recipient =
    recipientFactory.newRecipient(
        lookupUri,
        address,
        0,
        recipientAddressParser.parse(address, 0).addressCode
    )

fun ArrayList<Recipient>.sortRecipientsDescending(): ArrayList<Recipient> {
    // Sorting descending on isSocialType puts social-type recipients first. sortedWith is stable,
    // so order within each group is kept, and a new list is returned.
    return ArrayList(this.sortedWith(compareByDescending(Recipient::isSocialType)))
}

fun List<CheckInResponse>.toPresetCheckIns(): List<PresetMessage> {
     return map {
        // Recipients may be separated by semicolons or commas, and empty pieces are dropped, so
        // "a;b,,c" gives a, b, c. Spaces around entries are not trimmed.
        val safeRecipientList = it.recipients
            .split(";", ",")
            .filter { it.isNotEmpty() }

        PresetMessage(
            it.checkInMessageEnum,
            it.message,
            ArrayList(safeRecipientList),
            it.facebook,
            it.mapShare,
            it.twitter
        )
    }
}

fun String.getLanguageDisplayName(): String {
    // The tag's name is written in the language of checkinsLocale, which is resolved again on each
    // call.
    return Locale.forLanguageTag(this).getDisplayName(checkinsLocale)
}

@Composable
fun List<Any>.formatPresetRecipientsWithAccessibilityString(index: Int) : Pair<String, String> {

    // Five items with index 2 show the first two, then the and_d_more text for 3, joined by
    // commas. Screen readers get d_selected_recipients with 5. With index 0 only the count text
    // shows.
    return if (size > index) {
        // Show the first [index] recipients followed by a count of the remaining ones
        val recipientDisplay = (take(index) +
                stringResource(id = R.string.and_d_more, drop(index).size)
                )
            .joinToString(", ")

        val recipientAccessibilityString: String = stringResource(
            id = R.string.d_selected_recipients,
            size
        )

        recipientDisplay to recipientAccessibilityString
    } else {
        // When nothing is hidden, the full list serves as both display and accessibility text. An
        // empty list gives an empty string.
        val recipientDisplay = this.joinToString(", ")
        recipientDisplay to recipientDisplay
    }
}

// Social sharing flags of the first preset, or null when there are no presets
fun getSocialShareSettings(context: Context): HashMap<String, Boolean>? =
    PresetMessagePreferences(context).presets.ifEmpty { null }?.let { presets ->
        hashMapOf(
            Pair(SOCIAL_MAPSHARE, presets[0].isMapShare),
            Pair(SOCIAL_FACEBOOK, presets[0].isFacebook),
            Pair(SOCIAL_TWITTER, presets[0].isTwitter)
        )
    }

fun List<Recipient>.sortPresetRecipients(context: Context): List<RecipientWithDetails>{
    val recipients = ArrayList<RecipientWithDetails>(this.size)
    this.forEach { recipient ->
        recipients.add(
            RecipientWithDetails(
                recipient,
                RecipientUtils.getRecipientLabel(context, recipient) ?: recipient.address,
                RecipientUtils.getRecipientSource(context, recipient)
            )
        )
    }
    // Wrapping keeps input order, and the stable sort then moves social-type recipients ahead, the
    // same ordering as sortRecipientsDescending. A missing label falls back to the address.
    return recipients.sortedWith { first, second -> second.recipient.isSocialType.compareTo(first.recipient.isSocialType) }
}

fun getCheckinsLanguageCode(context: Context): String = PresetMessagePreferences(context).checkinsLanguageCode

/**
 * A getter with no backing field, so the locale is resolved again each time it is read.
 */
val checkinsLocale: Locale
    get() = LocaleResolver(DeviceLocaleProvider.current()).resolveLocale()


/**
 * Uses an exact string match with spaces kept, unlike the space-insensitive matching in
 * mergeContactRecipients.
 */
fun Set<AutocompleteContact>.containsAddress(recipientAddress: String) =
    this.map { it.address }.contains(recipientAddress)

/**
 * Drops every social-type recipient and returns a new list.
 */
fun ArrayList<Recipient>.withoutHiddenRecipients(context: Context): ArrayList<Recipient> =
    ArrayList(filter { !it.isSocialType })

/**
 * Map keys used by getSocialShareSettings.
 */
const val SOCIAL_MAPSHARE: String = "MAPSHARE"
const val SOCIAL_TWITTER: String = "TWITTER"
const val SOCIAL_FACEBOOK: String = "FACEBOOK"
