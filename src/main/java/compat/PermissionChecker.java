/*
 * Checks a permission in two stages: first the ordinary runtime grant through Context, then the
 * app op mapped to that permission, if there is one. The result is PERMISSION_GRANTED or
 * PERMISSION_DENIED. PERMISSION_DENIED_APP_OP is returned when the grant exists but the op is not
 * allowed.
 */
package compat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;

import androidx.core.util.ObjectsCompat;

public abstract class PermissionChecker {
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;
    public static final int PERMISSION_DENIED_APP_OP = -2;

    public static int checkPermission(Context context, String permission, int pid, int uid,
            String packageName) {
        if (context.checkPermission(permission, pid, uid)
                == PackageManager.PERMISSION_DENIED) {
            return PERMISSION_DENIED;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return PERMISSION_GRANTED;
        }
        if (packageName == null) {
            // Without a package name, the first package for the uid is used, and a uid with no
            // packages is denied.
            String[] packageNames = context.getPackageManager().getPackagesForUid(uid);
            if (packageNames == null || packageNames.length <= 0) {
                return PERMISSION_DENIED;
            }
            packageName = packageNames[0];
        }
        int callingUid = Process.myUid();
        String callingPackage = context.getPackageName();
        // For this app's own uid and package the op is checked or noted directly; otherwise it is
        // noted as a proxy op for the other package without throwing.
        boolean samePackage = (callingUid == uid) && ObjectsCompat.equals(callingPackage, packageName);
        return (samePackage ? AppOpsManagerCompat.checkOrNoteProxyOp(context, uid, op, packageName)
                : AppOpsManagerCompat.noteProxyOpNoThrow(context, op, packageName))
                != android.app.AppOpsManager.MODE_ALLOWED
                ? PERMISSION_DENIED_APP_OP : PERMISSION_GRANTED;
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission, Process.myPid(), Process.myUid(),
                context.getPackageName());
    }
}
