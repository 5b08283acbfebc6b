/*
 * Runs a ContentResolver query with an optional cancellation signal and reports a platform
 * cancellation as the androidx OperationCanceledException.
 */
package compat;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import signal.CancellationSignalProvider;

public abstract class CursorCompat {


    public static Cursor query(ContentResolver cr, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder,
            CancellationSignalProvider cancellationSignalProvider) {
        try {
            // The provider may be null; otherwise its signal must be a platform CancellationSignal
            // or the cast throws.
            CancellationSignal cancellationSignal = (CancellationSignal) (cancellationSignalProvider != null
                    ? cancellationSignalProvider.getSignal() : null);

            return CursorCompat.PlatformQuery.query(cr,
                    uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        } catch (Exception e) {
            // Only cancellation is translated; the plain rethrow below compiles because the try
            // block throws no checked exceptions, so adding a call that does would require
            // changing this catch.
            if (e instanceof OperationCanceledException) {
                throw new androidx.core.os.OperationCanceledException();
            }

            // Rethrow original exception.
            throw e;
        }
    }

    public abstract static class PlatformQuery {
        public static Cursor query(ContentResolver cr, Uri uri, String[] projection, String selection,
                String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
            return cr.query(
                    uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
    }
}
