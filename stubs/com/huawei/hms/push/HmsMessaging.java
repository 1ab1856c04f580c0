// Stand-in for HMS push's HmsMessaging (com.huawei.hms:push), written from the app's callers:
// the on/off switch of push display. There is no HMS server here; the switch is kept locally.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private final Context context;

    private HmsMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public Task<Void> turnOnPush() {
        return setPush(true);
    }

    public Task<Void> turnOffPush() {
        return setPush(false);
    }

    private Task<Void> setPush(boolean on) {
        context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE).edit().putBoolean("pushOn", on).apply();
        return new Task<>(null, null);
    }
}
