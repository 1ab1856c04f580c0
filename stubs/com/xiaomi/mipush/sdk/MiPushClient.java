// Stand-in for Xiaomi MiPush's MiPushClient (MiPush SDK jar), written from the app's callers.
// MiPush is a push service run from Xiaomi's servers; there is none here, so this plain stand-in
// keeps the device side locally: the alias is kept, each command is answered through the app's
// PushMessageReceiver (a broadcast of ACTION_RECEIVE_MESSAGE to this package, which the receiver
// declares in the manifest), and the clear calls remove the notifications the receiver showed
// (tag NOTIFICATION_TAG).
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.Collections;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String NOTIFICATION_TAG = "mipush";
    /** Answered for an empty alias (any non-zero code is a failure). */
    static final long ERROR_INVALID_PARAMS = 70000002L;

    /** The category argument (MiPush's per-app grouping) is not used by this stand-in. */
    public static void setAlias(Context context, String alias, String category) {
        long result = 0L;
        if (alias == null || alias.trim().isEmpty()) {
            result = ERROR_INVALID_PARAMS;
        } else {
            context.getApplicationContext().getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE)
                    .edit().putString("alias", alias).apply();
        }
        ArrayList<String> args = new ArrayList<>(Collections.singletonList(alias));
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TYPE, PushMessageReceiver.TYPE_COMMAND)
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_SET_ALIAS)
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, result)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, args);
        context.sendBroadcast(intent);
    }

    public static void clearNotification(Context context, int notifyId) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm != null) {
            nm.cancel(NOTIFICATION_TAG, notifyId);
        }
    }

    public static void clearNotification(Context context) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) {
            return;
        }
        for (StatusBarNotification n : nm.getActiveNotifications()) {
            if (NOTIFICATION_TAG.equals(n.getTag())) {
                nm.cancel(n.getTag(), n.getId());
            }
        }
    }
}
