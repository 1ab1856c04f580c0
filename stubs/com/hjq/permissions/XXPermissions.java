// Stand-in for getActivity's XXPermissions library (com.hjq.permissions), written from the app's callers.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Runtime permissions: checks them with Context.checkSelfPermission, asks for the missing ones through
 * the Activity's requestPermissions (a headless fragment of the FragmentActivity gets the result) and
 * answers the callback.
 */
public final class XXPermissions {

    private final Context mContext;
    private final List<String> mPermissions = new ArrayList<>();

    private XXPermissions(Context context) {
        mContext = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public XXPermissions permission(String... permissions) {
        for (String permission : permissions) {
            if (!mPermissions.contains(permission)) {
                mPermissions.add(permission);
            }
        }
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            boolean granted = Permission.NOTIFICATION_SERVICE.equals(permission)
                    ? NotificationManagerCompat.from(context).areNotificationsEnabled()
                    : context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGranted(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!isGranted(context, group)) {
                return false;
            }
        }
        return true;
    }

    /** Opens this app's page in the system settings, where the user can grant what was denied. */
    public static void startPermissionActivity(Context context, List<String> permissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (findActivity(context) == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Answers at once when all are granted or there is no Activity to ask from; else asks the user. */
    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!isGranted(mContext, permission)) {
                denied.add(permission);
            }
        }
        Activity activity = findActivity(mContext);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(mPermissions), true);
        } else if (!(activity instanceof FragmentActivity) || activity.isFinishing() || activity.isDestroyed()) {
            answer(null, mPermissions, denied, callback);
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.mAll = new ArrayList<>(mPermissions);
            fragment.mAsk = denied;
            fragment.mCallback = callback;
            ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                    .add(fragment, RequestFragment.class.getName()).commitAllowingStateLoss();
        }
    }

    /** Sends what is granted to onGranted and what is denied to onDenied. */
    static void answer(Activity activity, List<String> all, List<String> denied, OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(all);
        granted.removeAll(denied);
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            boolean never = false;
            for (String permission : denied) {
                // After a refusal, no rationale to show means "don't ask again" was chosen.
                if (activity != null && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
            callback.onDenied(Collections.unmodifiableList(denied), never);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Asks for the missing permissions and hands the result on; removes itself afterwards. */
    public static final class RequestFragment extends Fragment {

        private static final int REQUEST_CODE = 1025;

        List<String> mAll;
        List<String> mAsk;
        OnPermissionCallback mCallback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mCallback == null) {
                // Re-created by the system without its request: nothing to answer.
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(mAsk.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE || mCallback == null) {
                return;
            }
            List<String> denied = new ArrayList<>();
            for (String permission : mAll) {
                if (!isGranted(getActivity(), permission)) {
                    denied.add(permission);
                }
            }
            OnPermissionCallback callback = mCallback;
            mCallback = null;
            Activity activity = getActivity();
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer(activity, mAll, denied, callback);
        }
    }
}
