/*
 * Runtime permission handling that reports the outcome through PermissionResultCallback.
 * check_permission keeps only the permissions not yet held and asks the system for those. The
 * static pending map connects the system's answer back to the helper that asked. Each request code
 * is reported once, as full, partial, denied or never-ask-again.
 */
package com.landedex.android.LocationUtil;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Asks for a set of runtime permissions. When all are already held, PermissionGranted is called at
 * once; otherwise the system request is made (after the rationale, when the system advises one).
 * The activity hands the system's answer to onRequestPermissionsResult here, which tells the
 * callback of the request with that code.
 */
public class PermissionUtils {

    private final Activity activity;
    private final PermissionResultCallback callback;
    /**
     * Static, so the activity can forward results without keeping the helper. A second request
     * with the same code replaces the first before its answer comes back.
     */
    private static final Map<Integer, PermissionUtils> pending = new HashMap<>();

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
                // The rationale is shown when the system advises it for any one of the missing
                // permissions.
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
                            // Cancelling the rationale reports a denial without asking the system.
                            callback.PermissionDenied(requestCode);
                        }
                    }).show();
        } else {
            request(needed, requestCode);
        }
    }

    private void request(ArrayList<String> needed, int requestCode) {
        pending.put(requestCode, this);
        ActivityCompat.requestPermissions(activity, needed.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means each answer is delivered only once. Codes this class did not
        // request are ignored.
        PermissionUtils asked = pending.remove(requestCode);
        if (asked == null) return;
        ArrayList<String> granted = new ArrayList<>();
        boolean neverAsk = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(permissions[i]);
            else neverAsk |= !ActivityCompat.shouldShowRequestPermissionRationale(asked.activity, permissions[i]);
        }
        // For example, two asked and one granted gives PartialPermissionGranted with that one. An
        // empty result, such as a cancelled dialog, falls through to PermissionDenied.
        if (grantResults.length > 0 && granted.size() == grantResults.length) asked.callback.PermissionGranted(requestCode);
        else if (!granted.isEmpty()) asked.callback.PartialPermissionGranted(requestCode, granted);
        else if (neverAsk) asked.callback.NeverAskAgain(requestCode);
        else asked.callback.PermissionDenied(requestCode);
    }

    public interface PermissionResultCallback {
        void PermissionGranted(int request_code);

        void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions);

        void PermissionDenied(int request_code);

        void NeverAskAgain(int request_code);
    }
}
