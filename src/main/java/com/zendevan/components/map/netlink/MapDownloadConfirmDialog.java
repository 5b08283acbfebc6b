package com.zendevan.components.map.netlink;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.zendevan.components.map.downloads.DownloadListItem;

// Dialog asking the user to confirm an action on a map download item
public class MapDownloadConfirmDialog extends androidx.fragment.app.e_2 {
    /**
     * The item is stored under this key by newInstance and read back under it in Z1.
     */
    private static String MAP_DOWNLOAD_EXTRA = "MAP_DOWNLOAD_EXTRA";

    public interface MapDownloadConfirmListener {
        void onConfirm(DownloadListItem model);
    }

    private MapDownloadConfirmListener m_listener;

    public static MapDownloadConfirmDialog newInstance(DownloadListItem model) {
        MapDownloadConfirmDialog f = new MapDownloadConfirmDialog();

        Bundle args = new Bundle();
        args.putParcelable(MAP_DOWNLOAD_EXTRA, model);
        f.F1(args);

        return f;
    }

    @Override
    public Dialog Z1(Bundle savedInstanceState) {
        // The item is read from the arguments and captured by the confirm button's listener.
        DownloadListItem model = r().getParcelable(MAP_DOWNLOAD_EXTRA);

        return new androidx.appcompat.app.d_2.a_2(n())
                .t(2131886860)
                .i(2131886859)
                .k(2131886646, null)
                .p(2131886651, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Without a listener, which is set only when the context implements the
                        // interface, confirming just dismisses.
                        if (m_listener != null) {
                            m_listener.onConfirm(model);
                        }
                        dialog.dismiss();
                    }
                })
                .a();
    }

    @Override
    public void t0(Context context) {
        super.t0(context);
        if (context instanceof MapDownloadConfirmListener) {
            m_listener = (MapDownloadConfirmListener) context;
        }
    }
}
