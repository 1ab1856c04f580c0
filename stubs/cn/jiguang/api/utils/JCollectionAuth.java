// Stand-in for JCore's JCollectionAuth (cn.jiguang.sdk:jcore), written from the app's callers:
// the privacy consent switch. JPushInterface.init starts nothing while consent is off.
package cn.jiguang.api.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
        JPushInterface.prefs(context).edit().putBoolean("auth", auth).apply();
    }

    public static void enableAutoWakeup(Context context, boolean enable) {
        JPushInterface.prefs(context).edit().putBoolean("autoWakeup", enable).apply();
    }

    public static void enableAppTerminate(Context context, boolean enable) {
        JPushInterface.prefs(context).edit().putBoolean("appTerminate", enable).apply();
    }
}
