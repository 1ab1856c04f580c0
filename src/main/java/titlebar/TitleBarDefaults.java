package titlebar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.hjq.bar.TitleBar;

import app.util.AppManager;

/**
 * What a title bar does unless a screen says otherwise: the left button closes the screen (and
 * takes it off AppManager's stack); the title and the right button do nothing.
 */
public final class TitleBarDefaults {

    /** The first TitleBar in the layout, or null. */
    public static TitleBar createTitleBar(Activity activity, ViewGroup parent) {
        if (parent == null) {
            return null;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TitleBar) {
                return (TitleBar) child;
            }
            if (child instanceof ViewGroup) {
                TitleBar bar = createTitleBar(activity, (ViewGroup) child);
                if (bar != null) {
                    return bar;
                }
            }
        }
        return null;
    }

    public static void onLeftClick(Activity activity, View view) {
        AppManager.Companion.getInstance().finishActivity(activity);
    }

    public static void onTitleClick(Activity activity, View view) {
    }

    public static void onRightClick(Activity activity, View view) {
    }

    // The same handlers under the names some screens use.
    public static void handleLeftClick(Activity activity, View view) {
        onLeftClick(activity, view);
    }

    public static void handleTitleClick(Activity activity, View view) {
        onTitleClick(activity, view);
    }

    public static void handleRightClick(Activity activity, View view) {
        onRightClick(activity, view);
    }

    public static void handleLeft(Activity activity, View view) {
        onLeftClick(activity, view);
    }

    public static void handleTitle(Activity activity, View view) {
        onTitleClick(activity, view);
    }

    public static void handleRight(Activity activity, View view) {
        onRightClick(activity, view);
    }
}
