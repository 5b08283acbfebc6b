/*
 * Dialog fragment that shows a rationale message and, on OK, requests the missing runtime
 * permissions. newInstance packs the message type, request code and both permission lists into the
 * fragment arguments. onCreateDialog reads them back into fields and builds an AlertDialog whose
 * OK listener passes the missing permissions and request code to PermissionRequestHelper. Because
 * the values live in the arguments Bundle, a dialog recreated by the fragment manager rebuilds the
 * same state. Cancel has no listener and only dismisses.
 */
package com.zendevan.appcore;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class PermissionRationaleDialog extends AppCompatDialogFragment {

    /**
     * Both collections are copied into ArrayLists for the Bundle, so a null collection throws
     * NullPointerException and later changes by the caller are not seen.
     */
    public static PermissionRationaleDialog newInstance(
        int messageType,
        int requestCode, Collection<String> missingPermissions,
        Collection<String> rationalePermissions)
    {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_REQUEST_CODE, requestCode);
        arguments.putStringArrayList(KEY_MISSING_PERMISSIONS, new ArrayList<>(missingPermissions));
        arguments.putStringArrayList(
                KEY_RATIONALE_PERMISSIONS,
                new ArrayList<>(rationalePermissions));
        arguments.putInt(KEY_MESSAGE_TYPE, messageType);
        PermissionRationaleDialog dialog = new PermissionRationaleDialog();
        dialog.setArguments(arguments);
        return dialog;
    }


    /**
     * These values are stored under KEY_MESSAGE_TYPE, and messageForType maps each one to its own
     * rationale string.
     */
    public static final int MESSAGE_TYPE_LOCATION_MAP = 0;
    public static final int MESSAGE_TYPE_CONTACTS_MESSAGING = 1;
    public static final int MESSAGE_TYPE_LOCATION_MAP_DOWNLOAD = 2;
    public static final int MESSAGE_TYPE_LOCATION_MOBILE_TRACKING = 3;
    public static final int MESSAGE_TYPE_PAIR_BLUETOOTH = 4;
    public static final int MESSAGE_TYPE_BLUETOOTH_CONNECT_AND_SCAN = 5;
    public static final int MESSAGE_TYPE_BLUETOOTH_CONNECT = 6;
    public static final int MESSAGE_TYPE_NOTIFICATIONS = 7;

    private static final String KEY_REQUEST_CODE = "requestCode";
    private static final String KEY_MISSING_PERMISSIONS = "missingPermissions";
    private static final String KEY_RATIONALE_PERMISSIONS = "rationalePermissions";
    private static final String KEY_MESSAGE_TYPE = "messageType";

    private int m_requestCode;
    private Set<String> m_missingPermissions;
    private Set<String> m_rationalePermissions;

    private final DialogInterface.OnClickListener m_onPositiveButton = new DialogInterface
            .OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // The HashSet has already collapsed duplicates, so [A, A, B] requests two permissions,
            // in set iteration order rather than the caller's order.
            String[] requestedPermissions = m_missingPermissions.toArray(
                    new String[m_missingPermissions.size()]);
            PermissionRequestHelper.requestPermissionsFromFragment(PermissionRationaleDialog.this,
                    requestedPermissions, m_requestCode);
        }
    };


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // requireArguments throws IllegalStateException when the dialog was built without
        // newInstance. The fields set here are in place before the OK listener can run, because
        // that button exists only once this dialog is created.
        m_requestCode = requireArguments().getInt(KEY_REQUEST_CODE);
        m_missingPermissions = new HashSet<>(requireArguments().getStringArrayList(KEY_MISSING_PERMISSIONS));
        m_rationalePermissions = new HashSet<>(requireArguments().getStringArrayList(KEY_RATIONALE_PERMISSIONS));
        return new AlertDialog.Builder(getActivity())
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, m_onPositiveButton)
                .setMessage(messageForType())
                .create();
    }


    private String messageForType() {
        // Read from the arguments on each call instead of being kept in a field like the other
        // values.
        int messageType = requireArguments().getInt(KEY_MESSAGE_TYPE);

        if (messageType == MESSAGE_TYPE_CONTACTS_MESSAGING) {
            return getString(R.string.contacts_messaging_location_permission_rationale);
        }
        if (messageType == MESSAGE_TYPE_LOCATION_MAP) {
            return getString(R.string.map_location_permission_rationale);
        }
        if (messageType == MESSAGE_TYPE_LOCATION_MAP_DOWNLOAD) {
            return getString(R.string.download_map_location_permission_rationale);
        }
        if (messageType == MESSAGE_TYPE_LOCATION_MOBILE_TRACKING) {
            return getString(R.string.mobile_tracking_location_permission_rationale);
        }
        if (messageType == MESSAGE_TYPE_PAIR_BLUETOOTH) {
            return getString(R.string.bluetooth_pair_location_rationale);
        }
        if (messageType == MESSAGE_TYPE_BLUETOOTH_CONNECT_AND_SCAN) {
            return getString(R.string.permission_bluetooth_rationale);
        }
        if (messageType == MESSAGE_TYPE_BLUETOOTH_CONNECT) {
            return getString(R.string.permission_bluetooth_connection_rationale);
        }
        if (messageType == MESSAGE_TYPE_NOTIFICATIONS) {
            return getString(R.string.notifications_permission_rationale);
        }
        // Reached for a type outside 0–7, such as 8, leaving the dialog with an empty message but
        // working buttons.
        return "";
    }
}
