// Stand-in for Xiaomi MiPush's PushMessageReceiver (MiPush SDK jar), written from the app's callers.
// A plain BroadcastReceiver the app's receiver extends (declared in the manifest with the action
// MiPushClient.ACTION_RECEIVE_MESSAGE). It turns each broadcast into the callback MiPush makes:
// command answers of MiPushClient, and pushed messages handed in by whatever stands for the push
// server (EXTRA_TYPE = TYPE_PASS_THROUGH or TYPE_NOTIFICATION, with EXTRA_MESSAGE_ID, EXTRA_TITLE,
// EXTRA_DESCRIPTION, EXTRA_CONTENT and a Bundle of strings EXTRA_EXTRA). A notification is shown
// here, as MiPush does, and its tap comes back here as onNotificationMessageClicked.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String EXTRA_TYPE = "mipush_type", EXTRA_COMMAND = "mipush_command",
            EXTRA_RESULT_CODE = "mipush_result_code", EXTRA_ARGUMENTS = "mipush_arguments",
            EXTRA_MESSAGE_ID = "mipush_message_id", EXTRA_TITLE = "mipush_title", EXTRA_DESCRIPTION = "mipush_description",
            EXTRA_CONTENT = "mipush_content", EXTRA_EXTRA = "mipush_extra", EXTRA_NOTIFY_ID = "mipush_notify_id";
    public static final String TYPE_COMMAND = "command", TYPE_PASS_THROUGH = "pass_through",
            TYPE_NOTIFICATION = "notification", TYPE_CLICKED = "clicked";
    private static final String CHANNEL_ID = "mipush_default";

    /**
     * Here each callback runs directly inside onReceive, on the broadcast's main thread, while
     * MiPush calls its receiver's callbacks off the UI thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(EXTRA_TYPE);
        if (TYPE_COMMAND.equals(type)) {
            MiPushCommandMessage answer = new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getLongExtra(EXTRA_RESULT_CODE, 0L), intent.getStringArrayListExtra(EXTRA_ARGUMENTS));
            if (MiPushClient.COMMAND_REGISTER.equals(answer.getCommand())) {
                onReceiveRegisterResult(context, answer);
            }
            onCommandResult(context, answer);
        } else if (TYPE_PASS_THROUGH.equals(type)) {
            onReceivePassThroughMessage(context, messageOf(intent));
        } else if (TYPE_NOTIFICATION.equals(type)) {
            MiPushMessage message = messageOf(intent);
            if (message.getNotifyId() == 0) {
                SharedPreferences prefs = context.getApplicationContext()
                        .getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
                message.setNotifyId(prefs.getInt("nextNotifyId", 1));
                prefs.edit().putInt("nextNotifyId", message.getNotifyId() + 1).apply();
            }
            show(context, intent, message);
            onNotificationMessageArrived(context, message);
        } else if (TYPE_CLICKED.equals(type)) {
            onNotificationMessageClicked(context, messageOf(intent));
        }
    }

    private static MiPushMessage messageOf(Intent intent) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
        message.setTitle(intent.getStringExtra(EXTRA_TITLE));
        message.setDescription(intent.getStringExtra(EXTRA_DESCRIPTION));
        message.setContent(intent.getStringExtra(EXTRA_CONTENT));
        message.setNotifyId(intent.getIntExtra(EXTRA_NOTIFY_ID, 0));
        Map<String, String> extra = new HashMap<>();
        Bundle bundle = intent.getBundleExtra(EXTRA_EXTRA);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extra.put(key, bundle.getString(key));
            }
        }
        message.setExtra(extra);
        return message;
    }

    private void show(Context context, Intent pushed, MiPushMessage message) {
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        if (nm == null) {
            return;
        }
        nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        Intent clicked = new Intent(context, getClass()).putExtras(pushed)
                .putExtra(EXTRA_NOTIFY_ID, message.getNotifyId()).putExtra(EXTRA_TYPE, TYPE_CLICKED);
        int icon = context.getApplicationInfo().icon;
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, message.getNotifyId(), clicked,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        nm.notify(MiPushClient.NOTIFICATION_TAG, message.getNotifyId(), notification);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
