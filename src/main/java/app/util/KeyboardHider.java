package app.util;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Hides the soft keyboard: on demand, when a screen's root is touched outside its inputs, and
 * lets go of the screen the input method service still holds after it is closed.
 */
public class KeyboardHider {

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Touches that no child takes (so none on an input) reach the root and close the keyboard. */
    public static void attach(Activity activity, ViewGroup root) {
        root.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN && activity.getCurrentFocus() != null) {
                hideKeyboard(activity, activity.getCurrentFocus());
                activity.getCurrentFocus().clearFocus();
            }
            return false;
        });
    }

    /** Clears the input method manager's views that still point at the closed activity. */
    public static void fixInputMethodLeak(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Exception | LinkageError ignored) {
                // The field is not there on this Android version.
            }
        }
    }
}
