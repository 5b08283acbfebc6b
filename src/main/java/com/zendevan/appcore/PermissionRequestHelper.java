package com.zendevan.appcore;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import androidx.core.content.ContextCompat;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionRequestHelper {

    /**
     * Adds to the two caller-supplied sets and never clears them. Every entry of
     * rationalePermissions comes from missingPermissions, including any the caller put there
     * beforehand.
     */
    public static void classifyPermissions(Activity activity, Collection<String> permissions,
                                           @NonNull Set<String> missingPermissions, @NonNull Set<String> rationalePermissions) {

        // Identify which permission need to be requested
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(activity, permission)) {
                missingPermissions.add(permission);
            }
        }

        // Identify which permissions have been denied by the user whom need rationale triggers
        for (String permission : missingPermissions) {
            // Rationale is checked only for permissions found denied; granted ones never reach
            // this check.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationalePermissions.add(permission);
            }
        }
    }

    /**
     * Utility method handles requesting/prompting for any specified permissions.
     * The result of the request is delivered to the calling Activity -> see ActivityCompat#requestPermissions()
     * @param activity The calling activity.
     * @param permissionsToRequest Collection of permissions to request.
     * @param permissionsRequestCode The request code passed on with the permission request.
     * @param rationaleRequestCode The request code passed on to the rationale dialog.
     * @return true if all permissions are already granted.
     */
    public static boolean requestPermissionsIfNeeded(@NonNull AppCompatActivity activity,
                                                     @NonNull Collection<String> permissionsToRequest, final int permissionsRequestCode, final int rationaleRequestCode) {

        boolean isReady = false;

        Set<String> missingPermissions = new HashSet<>(permissionsToRequest.size());
        Set<String> rationalePermissions = new HashSet<>(permissionsToRequest.size());
        classifyPermissions(activity, permissionsToRequest, missingPermissions, rationalePermissions);

        // Do we even need to ask for permissions ?
        if (missingPermissions.isEmpty()) {
            isReady = true;
        }
        else {

            // Either request permissions, or ask for permissions rationale
            if (rationalePermissions.isEmpty()) {
                // The system prompt is sent directly only when no missing permission needs
                // rationale. If even one does, all missing permissions go through the dialog
                // instead.
                ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[missingPermissions.size()]), permissionsRequestCode);
            }
            else {
                showPermissionRationale(permissionsRequestCode, rationaleRequestCode, missingPermissions, rationalePermissions, activity.getSupportFragmentManager());
            }
        }

        // false is returned whether a request was sent or the dialog was shown.
        return isReady;
    }

    /**
     * With neither a parent fragment nor an activity, nothing is requested and no result will be
     * delivered.
     */
    public static void requestPermissionsFromFragment(@NonNull Fragment fragment, String[] permissionsToRequest, int permissionsRequestCode) {

        // Request through the parent fragment when there is one, otherwise through the hosting activity.
        Fragment parentFragment = fragment.getParentFragment();

        if (parentFragment != null) {
            parentFragment.requestPermissions(permissionsToRequest, permissionsRequestCode);
        } else {
            FragmentActivity fragmentManager = fragment.getActivity();
            if (fragmentManager != null) {
                ActivityCompat.requestPermissions(fragmentManager, permissionsToRequest, permissionsRequestCode);
            }
        }
    }

    public static void showPermissionRationale(int permissionsRequestCode, int rationaleRequestCode,
                                               @NonNull Set<String> missingPermissions, Set<String> rationalePermissions, @NonNull FragmentManager fragmentManager) {

        // All callers share this one tag, so only one rationale dialog is attached per fragment
        // manager.
        final String PERMISSION_RATIONALE_DIALOG_TAG = PermissionRationaleDialog.class.getSimpleName();
        //Fragments don't need to be showed twice. Check if the dialog has been already attached to activity
        Fragment tagged_permissionRationaleDialog = fragmentManager.findFragmentByTag(PERMISSION_RATIONALE_DIALOG_TAG);
        // If a dialog is already registered under this tag, this call's request codes and sets are
        // dropped rather than merged.
        if(tagged_permissionRationaleDialog == null)
            PermissionRationaleDialog.newInstance(rationaleRequestCode, permissionsRequestCode, missingPermissions, rationalePermissions).show(fragmentManager, PERMISSION_RATIONALE_DIALOG_TAG);
    }
}
