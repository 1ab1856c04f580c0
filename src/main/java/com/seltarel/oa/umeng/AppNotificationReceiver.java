/*
 * Turns a notification broadcast into an open chat screen. It reads a GroupInfo parcelable stored
 * under "SESSION_ID_PARAMS", puts it in a new Bundle under the same key and starts MessageActivity
 * with it.
 */
package com.seltarel.oa.umeng;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltarel.oa.ui.chat.MessageActivity;

import app.util.CommonUtils;
import app.util.LogUtils;

import app.model.GroupInfo;

public class AppNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        GroupInfo params = CommonUtils.getParcelableExtraCompat(intent, "SESSION_ID_PARAMS", GroupInfo.class);
        if (params == null || context == null) {
            return;
        }
        try {
            Intent chat = new Intent(context, MessageActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("SESSION_ID_PARAMS", params);
            chat.putExtras(bundle);
            // A receiver's Context is not an Activity, so the new-task flag is needed for
            // startActivity to launch from here.
            chat.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chat);
        } catch (Throwable throwable) {
            LogUtils.e(throwable.getMessage());
        }
    }

}
