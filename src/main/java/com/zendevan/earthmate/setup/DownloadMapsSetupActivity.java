/*
 * Shows the map download prompt each time the activity resumes. It reuses a MapSetupDialog already
 * attached under the tag, or otherwise adds a new one on the back stack. When the dialog reports
 * the user's choice, the activity sets a result code for its caller and finishes.
 */
package com.zendevan.earthmate.setup;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;

public final class DownloadMapsSetupActivity extends androidx.appcompat.app.AppCompatActivity
        implements MapSetupListener {
    public static final int RESULT_MAP_ACTIVITY = 1;
    public static final int RESULT_DOWNLOAD_MAPS_ACTIVITY = 2;
    private static final String DownloadMapsDialogTag = "DownloadMapsDialog";

    @Override public void onResume() {
        super.onResume();
        showDownloadMapsDialog();
    }

    public final void showDownloadMapsDialog() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev =
                getSupportFragmentManager().findFragmentByTag(DownloadMapsDialogTag);
        // The tag lookup stops a second dialog being stacked when the activity resumes with one
        // already attached.
        if (prev != null) {
            ft.show(prev);
            ft.commit();
        } else {
            ft.addToBackStack(null);
            MapSetupDialog dialog = new MapSetupDialog();
            dialog.show(ft, DownloadMapsDialogTag);
        }
    }

    @Override public void onSetupFinished(boolean showMapTutorial) {
        // For example, the Yes button passes true, which gives result 2; No gives result 1.
        setResult(showMapTutorial ? RESULT_DOWNLOAD_MAPS_ACTIVITY : RESULT_MAP_ACTIVITY);
        finish();
    }
}
