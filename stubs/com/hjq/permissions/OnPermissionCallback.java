// Stand-in for getActivity's XXPermissions library (com.hjq.permissions), written from the app's callers.
package com.hjq.permissions;

import java.util.List;

/** The answer to XXPermissions.request: what was granted, and what was denied. */
public interface OnPermissionCallback {

    /** @param all whether every requested permission is granted */
    void onGranted(List<String> permissions, boolean all);

    /** @param never whether the user chose not to be asked again for one of them */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
