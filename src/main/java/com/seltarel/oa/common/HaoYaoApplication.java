/*
 * Sets up process-wide state when the app process starts and keeps it in static fields. Loading
 * the class registers default refresh header and footer factories. onCreate marks the lifecycle
 * RESUMED, stores the singleton, reads the saved user id, and initialises the database DAOs. It
 * then calls initialize, which runs its setup only in the process named com.seltarel.oa: toasts,
 * the HTTP client, the notification channel, and appDir. initX5Core is a separate setup that
 * onCreate does not invoke.
 */
package com.seltarel.oa.common;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.multidex.MultiDex;

import cn.jpush.android.api.NotificationMessage;

import com.seltarel.oa.db.GreenDaoManager;
import com.seltarel.oa.http.RequestHandler;
import com.seltarel.oa.http.server.ReleaseServer;
import com.hjq.http.EasyConfig;
import com.hjq.toast.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.util.LogUtils;
import app.util.SharedPrefsUtils;

import okhttp3.OkHttpClient;

import refreshheader.RefreshHeaderView;

import refreshfooter.RefreshFooterView;

public class HaoYaoApplication extends Application implements LifecycleOwner {

    static {
        // 设置全局的 Header 构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            return new RefreshHeaderView(context);
        });
        // Both factories are registered on class load, before onCreate, so any SmartRefreshLayout
        // without its own header or footer gets these; the footer is sized 20f.
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new RefreshFooterView(context).setSize(20f));
    }

    /**
     * Null until onCreate assigns it, so getInstance returns null before then.
     */
    private static HaoYaoApplication instance;

    public static List<NotificationMessage> notificationList = new ArrayList<>();

    public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Stays empty until initialize runs in the main process, so getMediaDir returns just "/media"
     * before that and in any other process.
     */
    public static String appDir = "";
    /**
     * Starts at -1 and is overwritten in onCreate by the stored "userId" value.
     */
    public static int currentLoginId = -1;

    /**
     * Appends to appDir, so an appDir of "/x/cache" gives "/x/cache/media".
     */
    public static String getMediaDir() {
        return appDir + "/media";
    }

    public static HashSet<String> ignoreNoticeSet = new HashSet<>();//免打扰的单聊或者群聊

    public static HashSet<Long> allSessionIdSet = new HashSet<>();//单聊和群聊id

    public static HaoYaoApplication getInstance() {
        return instance;
    }

    /**
     * Owned by this application and returned by getLifecycle; onCreate moves it straight to
     * RESUMED and nothing here moves it again.
     */
    private final LifecycleRegistry mLifecycle = new LifecycleRegistry(this);

    @Override
    public void attachBaseContext(Context base) {
        // MultiDex is installed here because this hook runs before onCreate, so classes from
        // secondary dex files can load during onCreate.
        super.attachBaseContext(base);
        //解决分包问题
        MultiDex.install(this);
    }

    /**
     * Scans the running processes for the entry whose pid equals this process's and returns its
     * name, or null when no entry matches.
     */
    public static String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public final void initialize(Application application) {
        // Processes with any other name, or a null name, skip all setup below, so toasts, HTTP and
        // appDir stay unconfigured there.
        if ("com.seltarel.oa".equals(getProcessName(this))) {
            ToastUtils.init(this);
            // 网络请求框架初始化
            EasyConfig.with(new OkHttpClient.Builder().build())
                    .setLogEnabled(false)
                    .setServer(new ReleaseServer())
                    .setHandler(new RequestHandler(application))
                    .addHeader("appToken", SharedPrefsUtils.Companion.getString("token"))
                    .into();
            // The channel is created during startup, before this code posts any notification.
            createNotificationChannel();
            // Prefers the cache directory; if it is null, the path becomes SD_CARD_PATH plus "/"
            // plus the package name. Reading instance here depends on onCreate assigning it before
            // calling initialize.
            appDir = instance.getCacheDir() != null ? instance.getCacheDir().getPath() : SD_CARD_PATH + "/" + instance.getPackageName();
        }
    }

    public final void createNotificationChannel() {
        // Notification channels exist only from API 26, so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Notifications must name the id "EZOaIm" to use this channel. Once Android has
                // created a channel, repeating the call with the same id does not change its
                // importance or sound.
                NotificationChannel channel = new NotificationChannel("EZOaIm", "EZ办公消息通知", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // This URI depends on the package name com.seltarel.oa; renaming the package breaks
                // the sound.
                String soundPath = "android.resource://com.seltarel.oa/raw/custom_tip"; //res/raw 中的提示音
                channel.setSound(Uri.parse(soundPath), null);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    /**
     * Passes the loader settings to QbSdk, allows the core download off Wi-Fi, and starts the
     * download. It then registers a listener that only logs progress and starts X5 initialisation,
     * resetting QbSdk if view initialisation fails.
     */
    public void initX5Core() {

        HashMap<String, Object> map = new HashMap<>();

        map.put("use_speedy_classloader", true);

        map.put("use_dexloader_service", true);

        // The settings map is applied before initX5Environment is called below.
        QbSdk.initTbsSettings(map);

        //允许非 WiFi 环境下载 X5 内核

        QbSdk.setDownloadWithoutWifi(true);

        TbsDownloader.startDownload(this);

        //设置下载事件回调监听

        QbSdk.setTbsListener(new TbsListener() {

            /**
             * 下载 X5 内核时，安装完成回调接口
             * @param i ：安装进度
             */

            @Override

            public void onInstallFinish(int i) {

                LogUtils.log("QbSdk", "onInstallFinish -->" + "安装X5内核进度：" + i);

            }

            /**
             * 内核下载回调
             *
             * @param i：当前任务下载进度
             */

            @Override

            public void onDownloadProgress(int i) {

                LogUtils.log("QbSdk", "onDownloadProgress -->" + "下载X5内核进度：" + i);
            }

            /**
             * 下载 X5 内核时，下载完成回调接口
             * @param i ：下载结果
             */

            @Override

            public void onDownloadFinish(int i) {

                LogUtils.log("QbSdk", "onDownloadFinish -->" + "下载X5内核完成：" + i);

            }

        });

        //QbSdk 初始化

        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {

            // X5 环境的初始,加载 WebView 内核的回调接口

            @Override

            public void onCoreInitFinished() {

            }

            // X5 环境的初始,加载 WebView 内核、IDE 环境支持的回调接口.

            @Override

            public void onViewInitFinished(boolean arg0) {

                // A false value marks failed view initialisation; the reset runs only then, and
                // the result is logged in both cases.
                if (!arg0) {

                    //x5 內核初始化失败，重置

                    QbSdk.reset(getApplicationContext(), true);
                }

                LogUtils.d(" QbSdk.PreInitCallback is-----> " + arg0);

            }

        });
    }

    /**
     * 使用 Lifecycle
     */
    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Observers added later are brought up through the events to RESUMED, because the registry
        // never sees the earlier states.
        mLifecycle.setCurrentState(Lifecycle.State.RESUMED);
        instance = this;
        // Read before initialize, so currentLoginId holds the stored value before the HTTP client
        // is set up.
        currentLoginId = SharedPrefsUtils.Companion.getInt("userId");
        // Unlike initialize, the DAO setup runs in every process of the app, not only the main
        // one.
        GreenDaoManager.getInstance(this).initAllDaos();
        // Must come after instance is assigned on the line above, because initialize reads
        // instance to build appDir.
        initialize(this);
    }
}
