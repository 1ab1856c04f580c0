// Stand-in for JPush's JPushMessageReceiver (cn.jiguang.sdk:jpush), written from the app's callers.
// A plain BroadcastReceiver the app's receiver extends (declared in the manifest with the action
// JPushInterface.ACTION_RECEIVE_MESSAGE). It turns each broadcast into the callback JPush would
// make: answers of JPushInterface (registration, alias, notification settings), and pushed
// messages handed in by whatever stands for the push server (extra EXTRA_TYPE = TYPE_MESSAGE or
// TYPE_NOTIFICATION with the EXTRA_* fields). A pushed notification is shown here, as JPush does;
// its tap and its dismissal come back here as onNotifyMessageOpened / onNotifyMessageDismiss.
package cn.jpush.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "jpush_default";

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(JPushInterface.EXTRA_TYPE);
        if (type == null) {
            return;
        }
        switch (type) {
            case JPushInterface.TYPE_REGISTER:
                onRegister(context, intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID));
                break;
            case JPushInterface.TYPE_ALIAS:
                onAliasOperatorResult(context, new JPushMessage(intent.getIntExtra(JPushInterface.EXTRA_SEQUENCE, 0),
                        intent.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, 0), intent.getStringExtra(JPushInterface.EXTRA_ALIAS)));
                break;
            case JPushInterface.TYPE_SETTINGS_CHECK:
                // The source argument is always 0 in this stub, whatever triggered the check,
                // while JPush passes a value telling where the settings check came from.
                onNotificationSettingsCheck(context, intent.getBooleanExtra(JPushInterface.EXTRA_ON, false), 0);
                break;
            case JPushInterface.TYPE_MESSAGE:
                CustomMessage custom = new CustomMessage();
                custom.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
                custom.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
                custom.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                custom.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
                onMessage(context, custom);
                break;
            case JPushInterface.TYPE_NOTIFICATION:
                NotificationMessage arrived = notificationOf(intent);
                if (arrived.notificationId == 0) {
                    SharedPreferences prefs = JPushInterface.prefs(context);
                    arrived.notificationId = prefs.getInt("nextNotificationId", 1);
                    prefs.edit().putInt("nextNotificationId", arrived.notificationId + 1).apply();
                }
                show(context, intent, arrived);
                onNotifyMessageArrived(context, arrived);
                break;
            case JPushInterface.TYPE_OPENED:
                onNotifyMessageOpened(context, notificationOf(intent));
                break;
            case JPushInterface.TYPE_DISMISSED:
                onNotifyMessageDismiss(context, notificationOf(intent));
                break;
            default:
                break;
        }
    }

    private static NotificationMessage notificationOf(Intent intent) {
        NotificationMessage message = new NotificationMessage();
        message.msgId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
        message.notificationId = intent.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0);
        message.notificationTitle = intent.getStringExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        message.notificationContent = intent.getStringExtra(JPushInterface.EXTRA_ALERT);
        message.notificationExtras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        return message;
    }

    private void show(Context context, Intent pushed, NotificationMessage message) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) {
            return;
        }
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        int icon = context.getApplicationInfo().icon;
        String title = message.notificationTitle != null ? message.notificationTitle
                : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message.notificationContent)
                .setAutoCancel(true)
                .setContentIntent(backHere(context, pushed, message.notificationId, JPushInterface.TYPE_OPENED))
                .setDeleteIntent(backHere(context, pushed, message.notificationId, JPushInterface.TYPE_DISMISSED))
                .build();
        nm.notify(JPushInterface.NOTIFICATION_TAG, message.notificationId, notification);
    }

    private PendingIntent backHere(Context context, Intent pushed, int notificationId, String type) {
        Intent intent = new Intent(context, getClass()).putExtras(pushed)
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, notificationId).putExtra(JPushInterface.EXTRA_TYPE, type);
        int request = notificationId * 2 + (JPushInterface.TYPE_OPENED.equals(type) ? 0 : 1);
        return PendingIntent.getBroadcast(context, request, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public void onMessage(Context context, CustomMessage customMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
    }

    /**
     * This stub never calls onCommandResult, since no broadcast type maps to it, unlike JPush,
     * which reports the results of its commands here.
     */
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
    }

    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    /**
     * This stub never calls onConnected, since it has no push server and no broadcast type maps to
     * it, unlike JPush, which reports its connection state here.
     */
    public void onConnected(Context context, boolean isConnected) {
    }

    public void onMultiActionClicked(Context context, Intent intent) {
    }

    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
    }
}
