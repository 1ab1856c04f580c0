package config;

/**
 * The build's facts about the app (package, version; the same values as the manifest) and the
 * web page's full progress.
 */
public final class AppInfo {

    public static String getPackageName() {
        return "com.seltarel.oa";
    }

    public static int getVersionCode() {
        return 1;
    }

    public static String getVersionName() {
        return "1.0";
    }

    /** A WebView reports 100 when the page has loaded. */
    public static int maxProgress() {
        return 100;
    }
}
