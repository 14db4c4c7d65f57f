// Stand-in for the maker's component library: requests runtime permissions for an activity.
package com.jieli.component;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * onResume() asks for the permissions not yet granted; the activity forwards
 * onRequestPermissionsResult to onRequestResult. The callback gets onSuccess when all are granted,
 * otherwise onFailed with the first denied one and an intent to the app's settings page.
 */
public class PermissionManager {
    private static final int REQUEST_CODE = 0x4D1;
    private final String[] mPermissions;
    private final Activity mActivity;
    private OnPermissionStateCallback mCallback;

    public PermissionManager(String[] permissions, Activity activity) {
        mPermissions = permissions;
        mActivity = activity;
    }

    public void setOnPermissionStateCallback(OnPermissionStateCallback callback) {
        mCallback = callback;
    }

    public void onResume() {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            report(null);
        } else {
            ActivityCompat.requestPermissions(mActivity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        String denied = null;
        for (int i = 0; i < grantResults.length && denied == null; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied = permissions[i];
        }
        // An empty result (request cancelled) is judged by the permissions' current state.
        for (int i = 0; grantResults.length == 0 && i < mPermissions.length && denied == null; i++) {
            if (ContextCompat.checkSelfPermission(mActivity, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                denied = mPermissions[i];
            }
        }
        report(denied);
    }

    private void report(String denied) {
        if (mCallback == null) return;
        if (denied == null) {
            mCallback.onSuccess();
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mActivity.getPackageName(), null));
            mCallback.onFailed(denied, intent);
        }
    }

    public interface OnPermissionStateCallback {
        void onSuccess();

        void onFailed(@NonNull String deniedPermission, @Nullable Intent intent);
    }
}
