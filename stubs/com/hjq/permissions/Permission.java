// Stand-in for getActivity's XXPermissions library (com.hjq.permissions), written from the app's callers.
package com.hjq.permissions;

/** Special permissions that are granted in the system settings rather than by a runtime request. */
public final class Permission {

    /** The app's notifications being switched on. */
    public static final String NOTIFICATION_SERVICE = "android.permission.NOTIFICATION_SERVICE";

    private Permission() {
    }
}
