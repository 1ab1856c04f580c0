// Stand-in for HMS's HmsInstanceId (com.huawei.hms:push), written from the app's callers.
// HMS hands out push tokens from its server; there is none here, so getToken makes a token once
// per app id, keeps it locally, and tells the app's HmsMessageService (onNewToken) when it is new.
package com.huawei.hms.aaid;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {
    /** Answered when no app id is given (the app's agconnect-services.json is missing); any non-zero code is a failure. */
    static final int ERROR_NO_APP_ID = 907135000;
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) throws ApiException {
        if (appId == null || appId.isEmpty()) {
            throw new ApiException(ERROR_NO_APP_ID, "no app id");
        }
        SharedPreferences prefs = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).apply();
            Intent event = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
            for (ResolveInfo info : context.getPackageManager().queryIntentServices(event, 0)) {
                Intent start = new Intent(event).setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name))
                        .putExtra(HmsMessageService.EXTRA_EVENT, HmsMessageService.EVENT_NEW_TOKEN)
                        .putExtra(HmsMessageService.EXTRA_TOKEN, token);
                try {
                    context.startService(start);
                } catch (IllegalStateException e) {
                    // the app is in the background: the token is still returned to the caller
                }
            }
        }
        return token;
    }
}
