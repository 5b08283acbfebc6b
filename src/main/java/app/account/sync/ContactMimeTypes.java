package app.account.sync;

import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Contact data MIME types and contact addresses used by the application's accounts. */

public abstract class ContactMimeTypes
{
    /**
     * The GEOS and Boat US types are not in the user-selectable list.
     */
    public static final String GEOS_CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.geos"; //$NON-NLS-1$
    public static final String BOAT_US_CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.boatus"; //$NON-NLS-1$
    public static final String MAPSHARE_CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.mapshare"; //$NON-NLS-1$
    public static final String FACEBOOK_CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.facebook"; //$NON-NLS-1$
    public static final String GROUP_CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.group"; //$NON-NLS-1$
    /**
     * An account type, not a MIME type.
     */
    public static final String GEOPRO_ACCOUNT_TYPE = "com.zendevan.geopro.account"; //$NON-NLS-1$
    public static final String TWITTER_CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile.twitter"; //$NON-NLS-1$
    public static final String MAPSHARE_CONTACT_ADDRESS = "MapShare"; //$NON-NLS-1$
    public static final String FACEBOOK_CONTACT_ADDRESS = "Facebook"; //$NON-NLS-1$
    public static final String GROUP_CONTACT_ADDRESS = "Team"; //$NON-NLS-1$
    public static final String TWITTER_CONTACT_ADDRESS = "Twitter"; //$NON-NLS-1$
    /**
     * This type is also the prefix of the other profile types, so compare it exactly rather than
     * by prefix.
     */
    public static final String INREACH_CONTACT_MIMETYPE = "vnd.android.cursor.item/vnd.com.zendevan.geopro.account.profile"; //$NON-NLS-1$

    /**
     * List of mime types that users may select for contacts.
     */
    private static final List<String> USER_SELECTABLE_CONTACT_MIME_TYPES = Collections.unmodifiableList(Arrays.asList(
        ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
        INREACH_CONTACT_MIMETYPE,
        MAPSHARE_CONTACT_MIMETYPE,
        FACEBOOK_CONTACT_MIMETYPE,
        TWITTER_CONTACT_MIMETYPE,
        GROUP_CONTACT_MIMETYPE));

    /**
     * Retrieve the list of user-selectable mime types.
     * @return the unmodifiable list of user selectable mime types.
     */
    public static List<String> getUserSelectableMimeTypes()
    {
        // Returns the same shared unmodifiable list each time; attempts to modify it throw
        // UnsupportedOperationException.
        return USER_SELECTABLE_CONTACT_MIME_TYPES;
    }
}
