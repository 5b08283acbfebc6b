/*
 * Contract for a store of named files: import content from a Uri, open a stored file as a Source,
 * delete it, and build a Uri that points at it.
 */
package app.storage.file;

import android.net.Uri;

import java.io.FileNotFoundException;

import okio.Source;

public interface FileStore
{
    boolean saveFromUri(Uri uri, String fileName);

    Source openSink(String fileName) throws FileNotFoundException;
    boolean deleteFile(String fileName);
    Uri getUriForFile(String fileName);
}
