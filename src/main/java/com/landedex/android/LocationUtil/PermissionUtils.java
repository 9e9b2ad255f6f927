package com.landedex.android.LocationUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for a set of runtime permissions. When all are already held, PermissionGranted is called at
 * once; otherwise the system request is made (after the rationale, when the system advises one)
 * and its result goes to the activity's onRequestPermissionsResult.
 */
public class PermissionUtils {

    private final Activity activity;
    private final PermissionResultCallback callback;

    public PermissionUtils(Activity activity, PermissionResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void check_permission(ArrayList<String> permissions, String rationale, final int requestCode) {
        final ArrayList<String> needed = new ArrayList<>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                needed.add(permission);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (needed.isEmpty()) {
            callback.PermissionGranted(requestCode);
        } else if (showRationale) {
            new AlertDialog.Builder(activity).setMessage(rationale)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            request(needed, requestCode);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            callback.PermissionDenied(requestCode);
                        }
                    }).show();
        } else {
            request(needed, requestCode);
        }
    }

    private void request(ArrayList<String> needed, int requestCode) {
        ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
    }

    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }
}
