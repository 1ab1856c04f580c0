// Stand-in for JPush's JPushInterface (cn.jiguang.sdk:jpush + jcore), written from the app's callers.
// JPush is a push service run from a server that commands the devices; there is none here, so this
// plain stand-in keeps the device side locally: init makes the registration id once (after the
// privacy consent of JCollectionAuth) and keeps it; the alias is kept; every call that JPush answers
// through the app's JPushMessageReceiver is answered the same way, by a broadcast of
// ACTION_RECEIVE_MESSAGE to this package (the receiver declares that action in the manifest).
// Notifications it shows carry the tag NOTIFICATION_TAG, so the clear calls remove only those.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.service.notification.StatusBarNotification;

import java.util.UUID;

import cn.jpush.android.data.JPushCollectControl;

public class JPushInterface {
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** Which callback of JPushMessageReceiver a broadcast is for (one of the TYPE_ values). */
    public static final String EXTRA_TYPE = "cn.jpush.android.TYPE";
    public static final String TYPE_REGISTER = "register", TYPE_ALIAS = "alias", TYPE_SETTINGS_CHECK = "settings_check",
            TYPE_MESSAGE = "message", TYPE_NOTIFICATION = "notification", TYPE_OPENED = "opened", TYPE_DISMISSED = "dismissed";
    public static final String EXTRA_SEQUENCE = "cn.jpush.android.SEQUENCE", EXTRA_ERROR_CODE = "cn.jpush.android.ERROR_CODE",
            EXTRA_ALIAS = "cn.jpush.android.ALIAS", EXTRA_ON = "cn.jpush.android.ON";
    public static final String NOTIFICATION_TAG = "jpush";
    /** Answered for an empty alias (any non-zero code is a failure). */
    static final int ERROR_ALIAS_INVALID = 6003;

    private static boolean debugMode;

    public static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean("auth", false)) {
            return;
        }
        String id = prefs.getString("registrationId", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString("registrationId", id).apply();
            send(context, TYPE_REGISTER, new Intent().putExtra(EXTRA_REGISTRATION_ID, id));
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        send(context, TYPE_SETTINGS_CHECK, new Intent().putExtra(EXTRA_ON, nm != null && nm.areNotificationsEnabled()));
    }

    /** "" until init has registered this device, as with JPush. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("registrationId", "");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (alias == null || alias.trim().isEmpty()) {
            answerAlias(context, sequence, ERROR_ALIAS_INVALID, alias);
            return;
        }
        prefs(context).edit().putString("alias", alias).apply();
        answerAlias(context, sequence, 0, alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        String alias = prefs(context).getString("alias", null);
        prefs(context).edit().remove("alias").apply();
        answerAlias(context, sequence, 0, alias);
    }

    public static void getAlias(Context context, int sequence) {
        answerAlias(context, sequence, 0, prefs(context).getString("alias", null));
    }

    public static void setSmartPushEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("smartPush", enable).apply();
    }

    public static void setLinkMergeEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("linkMerge", enable).apply();
    }

    public static void setGeofenceEnable(Context context, boolean enable) {
        prefs(context).edit().putBoolean("geofence", enable).apply();
    }

    public static void setCollectControl(Context context, JPushCollectControl control) {
        prefs(context).edit().putBoolean("collectImei", control.imei).putBoolean("collectMac", control.mac)
                .putBoolean("collectImsi", control.imsi).putBoolean("collectSsid", control.ssid)
                .putBoolean("collectBssid", control.bssid).putBoolean("collectWifi", control.wifi)
                .putBoolean("collectCell", control.cell).apply();
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm != null) {
            nm.cancel(NOTIFICATION_TAG, notificationId);
        }
    }

    public static void clearAllNotifications(Context context) {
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

    private static void answerAlias(Context context, int sequence, int errorCode, String alias) {
        send(context, TYPE_ALIAS, new Intent().putExtra(EXTRA_SEQUENCE, sequence)
                .putExtra(EXTRA_ERROR_CODE, errorCode).putExtra(EXTRA_ALIAS, alias));
    }

    static void send(Context context, String type, Intent intent) {
        if (debugMode) {
            android.util.Log.d("JPush", "answer " + type + " " + intent.getExtras());
        }
        intent.setAction(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName()).putExtra(EXTRA_TYPE, type);
        context.sendBroadcast(intent);
    }
}
