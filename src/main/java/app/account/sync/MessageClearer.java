package app.account.sync;

import android.content.ContentResolver;
import android.content.Context;

import com.zendevan.datacore.messaging.MessagesContentProvider;

/** Clears stored message data. */
public abstract class MessageClearer
{
    /**
     * Deletes all the temporary recipients from the messages content provider.
     * @param context that is performing the deletion
     */
    public static void clearMessages(Context context)
    {
        ContentResolver cr = context.getContentResolver();

        // Null selection and arguments delete every row at the temp recipients URI.
        cr.delete(MessagesContentProvider.getTempRecipientsUri(context), null, null);
    }
}
