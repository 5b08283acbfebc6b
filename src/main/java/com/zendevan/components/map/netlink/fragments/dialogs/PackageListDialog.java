/*
 * The package list travels in the fragment arguments as parcelables, so it survives re-creation.
 * buildMessage turns it into text that is rendered as HTML, and onAttach resolves the listener
 * that the OK button calls later.
 */
package com.zendevan.components.map.netlink.fragments.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.components.map.netlink.LabeledPackageId;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.earthmate.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Shows the packages whose download failed. On OK it hands the same list to the host's Listener,
 * if the host provides one.
 */
public class PackageListDialog extends AppCompatDialogFragment {

    public interface Listener {
        void onPackagesSelected(List<LabeledPackageId> packageIds);
    }

    /**
     * Starts as an empty reference, so the OK handler can call get without a null check. Because
     * the reference is weak it does not keep the observer alive, and an observer that has been
     * collected simply gets no callback.
     */
    private WeakReference<Listener> m_observer = new WeakReference<>(null);

    /**
     * Public and static so other code can build the same text; the collection must not be null.
     */
    public static String buildMessage(Context context, Collection<LabeledPackageId> packageIds) {

        String message = "";

        if (!packageIds.isEmpty()) {

            if (packageIds.size() == 1) {

                // For one package, the name fills the sub-string format and sub_sub is appended
                // after a space.
                String packageName = packageIds.iterator().next().getName();
                message = context.getString(R.string.download_details_sub, packageName) + " " + context.getString(R.string.download_details_sub_sub);

            } else {

                // For several packages, the primary text and sub_sub come first, then one
                // formatted line per package is appended in iteration order.
                message = context.getString(R.string.download_details_primary) + " " + context.getString(R.string.download_details_sub_sub);
                for(LabeledPackageId packageId : packageIds)
                    message += context.getString(R.string.download_details_sub_sublist, packageId.getName());
            }

        }

        return message;
    }

    public static PackageListDialog newInstance(List<LabeledPackageId> packageIds) {

        PackageListDialog dialog = new PackageListDialog();
        Bundle args = new Bundle();
        // The simple class name is the key, and onCreateDialog reads the same key back. The list
        // is copied because the bundle method requires an ArrayList.
        args.putParcelableArrayList(LabeledPackageId.class.getSimpleName(), new ArrayList<>(packageIds));

        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final List<LabeledPackageId> packageIds = getArguments().getParcelableArrayList(LabeledPackageId.class.getSimpleName());

        // If the arguments hold no list, the message is empty and OK only dismisses.
        String message = packageIds == null ? "" : buildMessage(getActivity(), packageIds);

        return new AlertDialog.Builder(getActivity())
                .setMessage(Html.fromHtml(message))
                .setPositiveButton(R.string.orig_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissal comes first, so the listener runs after the dialog has been
                        // asked to close.
                        dismiss();

                        Listener listener = m_observer.get();
                        if (packageIds != null && listener != null) {
                            listener.onPackagesSelected(packageIds);
                        }
                    }
                })
                .create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Only a host that is an ValueProvider whose observer implements Listener gets
        // callbacks. Otherwise the empty reference stays.
        if (activity instanceof ValueProvider) {
            Object observer = ((ValueProvider) activity).provideValue();
            if (observer instanceof Listener) {
                m_observer = new WeakReference<>((Listener) observer);
            }
        }
    }
}
