// Stand-in for JPush's JCommonService (cn.jiguang.sdk:jcore), written from the app's callers:
// the service the app subclasses so the push SDK has a component in the app's process.
// There is no push server here, so it binds nothing and does no work of its own.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
