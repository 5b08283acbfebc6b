/*
 * A texture data reader that loads one raw resource, chosen by ID, in full on every call, either
 * as bytes or as text in the platform's default charset. Read failures are logged and give an
 * empty result instead of an exception.
 */
package com.zendevan.appcore;

import android.content.res.Resources;

import com.zendevan.mapengine.GLTextureLoadingDataReader;

import java.io.IOException;
import java.nio.charset.Charset;

import okio.BufferedSource;
import okio.Okio;
import timber.log.Timber;

public class ResourceTextureDataReader implements GLTextureLoadingDataReader {
    private final Resources m_resources;
    private final int m_id;

    public ResourceTextureDataReader(Resources resources, int id) {
        m_resources = resources;
        m_id = id;
    }

    @Override
    public byte[] readData() {
        byte[] data;
        // try-with-resources closes the source and the raw stream, even when the read fails.
        try (BufferedSource source = Okio.buffer(Okio.source(m_resources.openRawResource(m_id)))) {
            data = source.readByteArray();
        } catch (IOException ex) {
            Timber.e(ex);
            // Callers see failure as an empty array, not null.
            data = new byte[0];
        }

        return data;
    }

    @Override
    public String readString() {
        String data;
        try (BufferedSource source = Okio.buffer(Okio.source(m_resources.openRawResource(m_id)))) {
            data = source.readString(Charset.defaultCharset());
        } catch (IOException ex) {
            Timber.e(ex);
            data = "";
        }

        return data;
    }

    @Override
    public String toString() {
        // Shows the resource name instead of the numeric ID in logs.
        return m_resources.getResourceName(m_id);
    }
}
