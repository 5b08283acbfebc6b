/*
 * Answers the map engine's resource requests from Android Resources. Texture ids become a new
 * ResourceTextureDataReader on each call, and string ids 0 and 1 map to two fixed string
 * resources.
 */
package com.zendevan.appcore;

import android.content.res.Resources;

import com.zendevan.mapengine.GLTextureLoadingDataReader;
import com.zendevan.mapengine.ResourceProvider;

import timber.log.Timber;

public class MapEngineResourceProvider implements ResourceProvider {
    private final Resources m_resources;

    public MapEngineResourceProvider(Resources resources) {
        m_resources = resources;
    }

    @Override
    public GLTextureLoadingDataReader getTextureReader(int textureResource) {
        return new ResourceTextureDataReader(m_resources, textureResource);
    }

    @Override
    public String getString(int stringResource) {
        switch (stringResource) {
        case 0:
            return m_resources.getString(R.string.map_drt_default_font);

        case 1:
            return m_resources.getString(R.string.map_drt_default_directory);

        // Any other id is logged at debug level and yields an empty string rather than throwing.
        default:
            Timber.d("Unknown MapEngine String Resource: %s", stringResource);
            return "";
        }
    }
}
