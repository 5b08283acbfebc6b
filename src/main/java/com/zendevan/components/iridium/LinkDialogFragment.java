/*
 * Shows an alert dialog configured by two integers in its arguments. Link behavior 1 formats an
 * activation URL into the message and renders it as HTML, and navigation behavior 0 lets a touch
 * outside cancel the dialog. Confirmation and dismissal are reported to the host activity when it
 * implements DialogResultListener. Fields are injected in onAttach, before onCreateDialog needs
 * urlFactory.
 */
package com.zendevan.components.iridium;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.libcore.HtmlUtils;

import timber.log.Timber;

public final class LinkDialogFragment extends AppCompatDialogFragment {

    private static final String KEY_NAVIGATION_BEHAVIOR = "navigationBehavior";
    private static final String KEY_LINK_BEHAVIOR = "linkBehavior";

    WebServiceHolder m_deploymentEnvironmentManager;
    UrlFactory urlFactory;

    /**
     * The positive button also dismisses the dialog, so a listener sees onDialogConfirmed and then
     * onDialogDismissed.
     */
    DialogInterface.OnClickListener m_onOkClicked = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Context context = getActivity();
            if(context instanceof DialogResultListener) {
                ((DialogResultListener)context).onDialogConfirmed();
            }
        }
    };

    /**
     * Values go into the arguments Bundle, so they survive the system recreating the fragment.
     */
    public static LinkDialogFragment newInstance(int navigationBehaviour, int messageBehaviour) {
        Bundle args = new Bundle();
        args.putInt(KEY_NAVIGATION_BEHAVIOR, navigationBehaviour);
        args.putInt(KEY_LINK_BEHAVIOR, messageBehaviour);
        LinkDialogFragment fragment = new LinkDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Link behavior 1 shows a message with clickable links.
        if(getLinkBehavior() == 1) {
            try {
                // Done in onStart because the message view exists only once the dialog is shown.
                // Without LinkMovementMethod, the links would render but not respond to taps.
                View messageView = requireDialog().findViewById(android.R.id.message);
                if(messageView instanceof TextView) {
                    ((TextView)messageView).setMovementMethod(LinkMovementMethod.getInstance());
                }
            } catch (Exception e) {
                // Failure is only logged; the dialog still shows, with links that can't be
                // clicked.
                Timber.e(e, "Unable to enable clickable links in dialog's message view");
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int navigationPref = getNavigationBehavior();

        Dialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(2131886580)
            .setIcon(2131231216)
            .setMessage(buildMessage())
            .setPositiveButton(2131886659, m_onOkClicked)
            .create();

        // Only navigation behavior 0, which is also the default when there are no arguments,
        // cancels on an outside touch.
        dialog.setCanceledOnTouchOutside(navigationPref == 0);
        return dialog;
    }

    public final int getLinkBehavior() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(KEY_LINK_BEHAVIOR, 0);
    }

    public final CharSequence buildMessage() {

        String msg = getString(2131887086);
        int messageBehavior = getLinkBehavior();
        if(messageBehavior == 1) {
            // Behavior 1 formats the base string and the URL into a second template, and then both
            // paths wrap the result in a third template.
            msg = getString(2131887053,
                    msg, urlFactory.inReachActivation());
        }
        msg = getString(2131886575, msg);

        // Only behavior 1 is parsed as HTML; any other behavior shows the formatted string as is.
        return messageBehavior == 1 ? HtmlUtils.fromHtml(msg) : msg;
    }

    public final int getNavigationBehavior() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(KEY_NAVIGATION_BEHAVIOR, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Context context = getActivity();
        if(context instanceof DialogResultListener) {
            ((DialogResultListener)context).onDialogDismissed();
        }
    }

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        ((ZendeVanApplication) context.getApplicationContext()).getApplicationComponent().inject(this);
    }
}
