/*
 * Handles JPush callbacks for the app. Custom messages post record and message refresh events, and
 * arriving notifications are collected and passed on as chat messages. Opened notifications are
 * routed in-app through PushNotificationHandler.dispatch, and tag, alias and mobile-number results
 * go to the PushManager singleton before the SDK default runs. Registration saves the JPush ID and
 * sets it as the alias, but only on devices that neither RomChecker check flags and only when no
 * ID is stored yet.
 */
package com.seltarel.oa.umeng.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.seltarel.oa.bean.event.EventMessageRefresh;
import com.seltarel.oa.bean.event.EventRecordRefresh;
import com.seltarel.oa.common.HaoYaoApplication;
import com.seltarel.oa.utils.AppUtils;

import app.chat.PushNotificationHandler;

import push.PushManager;

import app.util.SharedPrefsUtils;
import app.util.DeviceUtils;
import app.util.RomChecker;
import app.util.LogUtils;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

/**
 * 自定义接收极光传输的信息
 */
public class PushMessageReceiver extends JPushMessageReceiver {

    /**
     * Custom messages show no notification of their own. This updates device state, then hands the
     * two refresh events to EventBus.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        LogUtils.i("极光[onMessage] " + customMessage);
        // Device state is updated in its own try, so a failure there still lets both refresh
        // events post.
        try {
            DeviceUtils.Companion.onNewMessage(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new EventRecordRefresh(true));
        EventBus.getDefault().post(new EventMessageRefresh(true));
    }

    @Override
    public void onNotifyMessageArrived(Context context, cn.jpush.android.api.NotificationMessage message) {
        LogUtils.e("极光[onNotifyMessageArrived] " + message);
        // This receiver only appends to the static list; each arriving notification adds one
        // entry.
        HaoYaoApplication.notificationList.add(message);
        // An "im" message also goes to the open chat.
        PushNotificationHandler.postImMessage(message.notificationExtras);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        LogUtils.i("极光[onNotifyMessageOpened] " + notificationMessage);
        try {
            // Notifications without extras are ignored: they are neither removed nor routed.
            if (!TextUtils.isEmpty(notificationMessage.notificationExtras)) {
                AppUtils.Companion.removeNotification(notificationMessage.notificationId);
                //应用内跳转
                PushNotificationHandler.dispatch(context, notificationMessage.notificationExtras);
            }
        } catch (Exception e) {
            // Errors from removing or routing are printed and swallowed, so the SDK callback
            // returns normally.
            e.printStackTrace();
        }
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        LogUtils.d("极光[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // PushManager sees each result before the SDK's own handler; the check-tag, alias and
        // mobile-number callbacks below keep the same order.
        PushManager.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        PushManager.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        PushManager.getInstance().onAliasOperatorResult(context, jPushMessage);
        // Alias results are also logged in full as JSON, including the sequence number and error
        // code fields.
        LogUtils.e(new Gson().toJson(jPushMessage));
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage mobileNumberMessage) {
        PushManager.getInstance().onMobileNumberOperatorResult(context, mobileNumberMessage);
        super.onMobileNumberOperatorResult(context, mobileNumberMessage);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        LogUtils.d("极光[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        LogUtils.d("极光[onRegister] " + registrationId);
        RomChecker.Companion batteryHelper = RomChecker.Companion;
        // On Xiaomi devices and where hasManufacturer is true, this receiver leaves
        // "registrationID" alone; the Huawei token receiver writes it when hasManufacturer holds.
        if (!batteryHelper.isXiaomiDevice() && !batteryHelper.hasManufacturer()) {
            SharedPrefsUtils.Companion sharedHelper = SharedPrefsUtils.Companion;
            // An already stored ID wins, so later onRegister calls neither overwrite it nor repeat
            // the alias request.
            if (TextUtils.isEmpty(sharedHelper.getString2("registrationID")) && !TextUtils.isEmpty(registrationId)) {
                sharedHelper.putString("registrationID", registrationId);
                // The sequence number 100 tags this request; its outcome arrives in
                // onAliasOperatorResult and is forwarded to PushManager.
                JPushInterface.setAlias(context, 100, registrationId);
            }
        }
    }

    @Override
    public void onConnected(Context context, boolean isConnect) {
        LogUtils.d("极光[onConnected] " + isConnect);
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        LogUtils.d("[onMultiActionClicked] 用户点击了通知栏按钮");
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");
        if (nActionExtra == null) {
            LogUtils.d("ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        switch (nActionExtra) {
            // Every branch only logs; no button, known or not, triggers other work.
            case "my_extra1":
                LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮一");
                break;
            case "my_extra2":
                LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮二");

                break;
            case "my_extra3":
                LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮三");
                break;
            default:
                LogUtils.d("[onMultiActionClicked] 用户点击通知栏按钮未定义");

        }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        LogUtils.d("极光[onNotificationSettingsCheck] isOn:" + isOn + ",source:" + source);

    }

}
