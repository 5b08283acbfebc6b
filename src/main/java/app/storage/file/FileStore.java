package app.storage.file;

import android.net.Uri;

import okio.b0_2;

/**
 * Name-keyed file operations; boolean results report whether each operation succeeded.
 */
public interface FileStore
{
    boolean saveFromUri(Uri uri, String fileName);

    b0_2 openSink(String fileName);
    boolean deleteFile(String fileName);
    Uri getUriForFile(String fileName);
}
