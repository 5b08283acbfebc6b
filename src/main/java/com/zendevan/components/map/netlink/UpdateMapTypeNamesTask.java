/*
 * Fetches map type display names from the web repository in the background and saves them to
 * MapDownloadDatabase, adding a name for BASE15 from an app string resource. Errors are logged,
 * and the database is closed whenever it was created.
 */
package com.zendevan.components.map.netlink;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Collections;
import java.util.Map;

import timber.log.Timber;

public class UpdateMapTypeNamesTask extends AsyncTask<Void, Integer, Void> {

    private final Context m_appContext;
    private final MapDownloadRepository m_mapPackageWebService;

    public UpdateMapTypeNamesTask(Context appContext, MapDownloadRepository mapPackageWebService) {
        m_appContext = appContext.getApplicationContext();
        m_mapPackageWebService = mapPackageWebService;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        Map<String, String> mapTypeDisplayNames = Collections.emptyMap();

        MapDownloadDatabase db = null;

        try {
            mapTypeDisplayNames = m_mapPackageWebService.fetchMapTypes();
            // Requires the map returned by fetchMapTypes to be modifiable; this entry replaces any
            // BASE15 name from the server.
            mapTypeDisplayNames.put("BASE15", m_appContext.getString(2131887452));

            // The database is created only after the fetch succeeds, so a failed fetch leaves db
            // null and the finally block skips close.
            db = new MapDownloadDatabase(m_appContext);
            db.open();
            db.saveMapTypeDisplayNames(mapTypeDisplayNames);
        } catch (Exception e) {
            Timber.e(e, "Error while trying to update map type names");
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return null;
    }
}
