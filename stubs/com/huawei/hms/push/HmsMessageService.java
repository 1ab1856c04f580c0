// Stand-in for HMS push's HmsMessageService (com.huawei.hms:push), written from the app's callers.
// HMS push is a server that commands the devices; there is none here. This plain Service is what
// the app's receiver extends (declared in the manifest with the action ACTION_MESSAGING_EVENT):
// each start command carries one event (EXTRA_EVENT) and is turned into the callback HMS makes:
// EVENT_NEW_TOKEN (sent by HmsInstanceId when it makes a token; EXTRA_TOKEN), EVENT_MESSAGE
// (a data message handed in by whatever stands for the push server; EXTRA_MESSAGE, a Bundle),
// EVENT_SENT / EVENT_SEND_ERROR (EXTRA_MESSAGE_ID, EXTRA_ERROR_CODE, EXTRA_ERROR).
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
    public static final String EXTRA_EVENT = "event", EXTRA_TOKEN = "token", EXTRA_MESSAGE = "message",
            EXTRA_MESSAGE_ID = "message_id", EXTRA_ERROR_CODE = "error_code", EXTRA_ERROR = "error";
    public static final String EVENT_NEW_TOKEN = "new_token", EVENT_MESSAGE = "message", EVENT_SENT = "sent",
            EVENT_SEND_ERROR = "send_error";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String event = intent == null ? null : intent.getStringExtra(EXTRA_EVENT);
        if (EVENT_NEW_TOKEN.equals(event)) {
            onNewToken(intent.getStringExtra(EXTRA_TOKEN));
        } else if (EVENT_MESSAGE.equals(event)) {
            Bundle bundle = intent.getBundleExtra(EXTRA_MESSAGE);
            onMessageReceived(bundle == null ? null : new RemoteMessage(bundle));
        } else if (EVENT_SENT.equals(event)) {
            onMessageSent(intent.getStringExtra(EXTRA_MESSAGE_ID));
        } else if (EVENT_SEND_ERROR.equals(event)) {
            onSendError(intent.getStringExtra(EXTRA_MESSAGE_ID),
                    new SendException(intent.getIntExtra(EXTRA_ERROR_CODE, -1), intent.getStringExtra(EXTRA_ERROR)));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    public void onTokenError(Exception exception) {
    }
}
