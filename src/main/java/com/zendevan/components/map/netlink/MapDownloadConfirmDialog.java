/*
 * Shows a two-button confirmation dialog for one download item and reports the item to the host
 * activity when the positive button is pressed. newInstance stores the item in the fragment
 * arguments, onCreateDialog reads it back, and onAttach picks up the listener from the host
 * context.
 */
package com.zendevan.components.map.netlink;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zendevan.components.map.downloads.DownloadListItem;

// Dialog asking the user to confirm an action on a map download item
public class MapDownloadConfirmDialog extends androidx.fragment.app.DialogFragment {
    /**
     * The item is stored under this key by newInstance and read back under it in onCreateDialog.
     */
    private static String MAP_DOWNLOAD_EXTRA = "MAP_DOWNLOAD_EXTRA";

    public interface MapDownloadConfirmListener {
        void onConfirm(DownloadListItem model);
    }

    /**
     * Stays null when the host does not implement MapDownloadConfirmListener, and confirming then
     * only dismisses the dialog.
     */
    private MapDownloadConfirmListener m_listener;

    public static MapDownloadConfirmDialog newInstance(DownloadListItem model) {
        MapDownloadConfirmDialog f = new MapDownloadConfirmDialog();

        Bundle args = new Bundle();
        args.putParcelable(MAP_DOWNLOAD_EXTRA, model);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The item is read from the arguments rather than a field, so it is still there after the
        // fragment is re-created.
        DownloadListItem model = requireArguments().getParcelable(MAP_DOWNLOAD_EXTRA);

        return new androidx.appcompat.app.AlertDialog.Builder(requireActivity())
                .setTitle(2131886860)
                .setMessage(2131886859)
                .setNegativeButton(2131886646, null)
                .setPositiveButton(2131886651, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (m_listener != null) {
                            m_listener.onConfirm(model);
                        }
                        dialog.dismiss();
                    }
                })
                .create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MapDownloadConfirmListener) {
            m_listener = (MapDownloadConfirmListener) context;
        }
    }
}
