/*
 * Receives HMS push callbacks, and most of them only log. A refreshed token is stored under the
 * "registrationID" preference, but only when RomChecker reports hasManufacturer and the token is
 * non-empty. The JPush receiver reads the same key in onRegister and writes it only on devices
 * where hasManufacturer is false, so each device's stored ID comes from one receiver.
 */
package com.seltarel.oa.umeng.huawei;

import android.text.TextUtils;

import com.seltarel.oa.utils.AppUtils;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.huawei.hms.push.SendException;

import app.util.SharedPrefsUtils;
import app.util.RomChecker;
import app.util.LogUtils;

public class HuaWeiMessageReceiver extends HmsMessageService {
    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtils.e("onMessageReceived is called");
        // The null case is only logged and does not return, so the JSON log below still runs; Gson
        // writes a null message as "null".
        if (message == null) {
            LogUtils.e("Received message entity is null!");
        }
        LogUtils.e("onMessageReceived()" + AppUtils.Companion.createGson().toJson(message));
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        LogUtils.e("onSendError called, message id:" + msgId + ", ErrCode:" + ((SendException) exception).getErrorCode() + ", description:" + exception.getMessage());
    }

    @Override
    public void onMessageSent(String msgId) {
        LogUtils.e("onMessageSent called, Message id:" + msgId);
    }

    @Override
    public void onNewToken(String token) {
        LogUtils.e("received refresh token:" + token);
        boolean hasManufacturer = RomChecker.Companion.hasManufacturer();
        if (hasManufacturer && !TextUtils.isEmpty(token)) {
            saveRegistrationId(token);
        }
    }

    /**
     * Each call replaces whatever ID was stored before, so the latest HMS token always wins.
     */
    public final void saveRegistrationId(String id) {
        SharedPrefsUtils.Companion.putString("registrationID", id);
    }

    @Override
    public void onTokenError(Exception exception) {
        LogUtils.e("onTokenError()" + exception.getMessage());

    }
}
