/*
 * Stores app files under a base directory that is chosen by the backup option and nested by the
 * configured path segments. Saving, opening, deleting and URI building all resolve their target
 * through getBaseDirectory, so they agree on one location. saveFromUri opens a content stream and
 * passes it to writeStream, which creates missing directories through createSinkFile, copies every
 * byte, flushes and closes. Save and delete failures are logged with Timber and returned as false,
 * while openSink lets FileNotFoundException reach its caller.
 */
package app.storage.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import androidx.core.content.ContextCompat;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.BufferedSink;
import timber.log.Timber;

public class AppFileStore implements FileStore
{
    /**
     * Any backupOption other than BACKUP_ALLOWED, not only BACKUP_NO, selects the no-backup
     * directory in getBaseDirectory.
     */
    public static final int BACKUP_NO = 0;
    public static final int BACKUP_ALLOWED = 1;

    private final Context m_context;
    /**
     * Directory names appended in order under the base directory; an empty list puts files
     * directly in the base directory.
     */
    private final List<String> m_path;
    private final int m_backupOption;

    /**
     * The path list is stored by reference, so later changes to it by the caller move where files
     * are read and written.
     */
    public AppFileStore(Context context, List path, int backupOption)
    {
        m_context = context;
        m_path = path;
        m_backupOption = backupOption;
    }

    @Override
    public boolean saveFromUri(Uri uri, String fileName)
    {
        // A null Uri returns false at once, without touching the content resolver.
        if (uri == null)
        {
            return false;
        }

        InputStream inputStream = null;

        // Missing content or a denied permission is logged and leaves inputStream null, which the
        // next step turns into false.
        try
        {
            inputStream = m_context.getContentResolver().openInputStream(uri);
        }
        catch (FileNotFoundException | SecurityException e)
        {
            Timber.e(e, "%s", uri);
        }

        // Because of short-circuiting, writeStream runs only when a stream was opened. The stream
        // is then closed whether writeStream returned true or false.
        final boolean result = inputStream != null
                && writeStream(Okio.source(inputStream), fileName)
                ;
        if (inputStream != null)
        {
            try
            {
                inputStream.close();
            }
            catch (IOException e)
            {
                // A close error is only logged; it does not change the returned result.
                Timber.e(e, "%s", uri);
            }
        }
        return result;
    }

    /**
     * Returns a readable Source over the file in the base directory; a missing file surfaces as
     * FileNotFoundException to the caller.
     */
    @Override
    public Source openSink(String fileName) throws FileNotFoundException
    {
        return Okio.source(getFile(fileName));
    }

    /**
     * Copies the whole source into fileName under the base directory, replacing any earlier
     * content, and returns true only when both the write and the flush succeed. The source is not
     * closed here, so saveFromUri closes its own stream.
     */
    public boolean writeStream(Source source, String fileName)
    {
        if (fileName == null)
        {
            return false;
        }
        final BufferedSink sink;

        try
        {
            // createSinkFile also creates any missing directories before it opens the file.
            sink = Okio.buffer(createSinkFile(fileName));
        }
        catch (FileNotFoundException e)
        {
            Timber.e(e, "%s: unable to create file %s", this, fileName);
            return false;
        }

        try
        {
            // writeAll drains the source until it is exhausted; flush pushes the buffered bytes to
            // the file before the close.
            sink.writeAll(source);
            sink.flush();
        }
        catch (IOException e)
        {
            Timber.e(e, "Error while writing %s", fileName);
            return false;
        }
        finally
        {
            // Runs after a successful write and after a failed one, so the file handle is released
            // either way; a close error is logged but does not turn a successful write into false.
            try
            {
                sink.close();
            }
            catch (IOException e)
            {
                Timber.e(e, "Error while closing %s", fileName);
            }
        }
        return true;
    }

    @Override
    public boolean deleteFile(String fileName)
    {
        // Returns false both when deletion is refused and when the file did not exist, since
        // File.delete does not tell these cases apart.
        File file = new File(getBaseDirectory(), fileName);

        try
        {
            return file.delete();
        }
        catch (SecurityException e)
        {
            Timber.e(e);
            return false;
        }
    }

    public File getFile(String fileName)
    {
        File dir = getBaseDirectory();
        return new File(dir, fileName);
    }

    public Sink createSinkFile(String fileName) throws FileNotFoundException
    {
        File dir = getBaseDirectory();

        // mkdirs returns false when the directory already exists, so this log line appears only
        // when the directory is first created; if creation fails, opening the file below throws
        // FileNotFoundException.
        if (dir.mkdirs())
        {
            Timber.i("mkdir(%s)", dir);
        }
        return Okio.sink(new File(dir, fileName));
    }

    @Override
    public Uri getUriForFile(String fileName) {
        // Builds a file-scheme Uri from the resolved path; nothing checks that the file exists.
        return Uri.fromFile(getFile(fileName));
    }

    public File getBaseDirectory()
    {
        // The directory is recomputed on every call, not cached. Example: with BACKUP_ALLOWED and
        // path ["a", "b"] the result is filesDir/a/b, and with any other option it is
        // noBackupFilesDir/a/b.
        File houseDir = m_backupOption == BACKUP_ALLOWED
            ? m_context.getFilesDir()
            : ContextCompat.getNoBackupFilesDir(m_context)
        ;
        for (String dir : m_path)
        {
            houseDir = new File(houseDir, dir);
        }
        return houseDir;
    }
}
