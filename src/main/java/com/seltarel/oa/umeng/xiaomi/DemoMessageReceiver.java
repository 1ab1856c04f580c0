/*
 * Handles Xiaomi push callbacks and feeds them into the same paths the JPush receiver uses. An
 * arriving notification updates device state, posts the two refresh events and passes its extras
 * as JSON to PushNotificationHandler.postImMessage. A tapped notification with extras is cleared
 * and dispatched in-app. Pass-through, registration and command callbacks only log, and for the
 * register command a result code of 0 is reported as success.
 */
package com.seltarel.oa.umeng.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.seltarel.oa.bean.event.EventMessageRefresh;
import com.seltarel.oa.bean.event.EventRecordRefresh;
import com.seltarel.oa.common.HaoYaoApplication;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import app.chat.PushNotificationHandler;

import app.util.DeviceUtils;
import app.util.LogUtils;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 小米推送接收器
 */
public class DemoMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        LogUtils.i("小米onReceivePassThroughMessage is called. " + message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        LogUtils.i("小米onNotificationMessageClicked is called. " + message.toString());
        try {
            // Only notifications with a non-empty extra map are routed. The String from new
            // Gson().toJson is the payload given to PushNotificationHandler.dispatch, the same handler
            // used for JPush extras.
            if (null != message.getExtra() && message.getExtra().size() > 0) {
                String customContent = new Gson().toJson(message.getExtra());
                //应用内跳转
                if (!TextUtils.isEmpty(customContent)) {
                    // The notification is cleared through the application instance, not the
                    // callback's context, using the message's own notify id.
                    MiPushClient.clearNotification(HaoYaoApplication.getInstance(), message.getNotifyId());
                    PushNotificationHandler.dispatch(context, customContent);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        LogUtils.i("小米onNotificationMessageArrived is called. " + message.toString());
        try {
            // Isolated like the JPush path, so a device-state failure does not stop the refresh
            // events or the chat post.
            DeviceUtils.Companion.onNewMessage(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EventRecordRefresh(true));
        EventBus.getDefault().post(new EventMessageRefresh(true));
        // Unlike the click path, extras are serialized even when absent or empty: Gson gives
        // "null" for a null map and "{}" for an empty one.
        PushNotificationHandler.postImMessage(new Gson().toJson(message.getExtra()));
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        LogUtils.i("小米onReceiveRegisterResult is called. " + message.toString());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        LogUtils.d("小米onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        LogUtils.d("小米onCommandResult is called2. " + command);

        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            // Any nonzero result code is treated as a failed registration and only logged.
            if (message.getResultCode() == 0L) {
                LogUtils.d("小米onCommandResult is called2. 注册成功");
            } else {
                LogUtils.d("小米onCommandResult is called2. 注册失败");
            }

        }
    }
}
