package com.seltarel.oa.ui.function.activity;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.seltarel.oa.R;

import app.util.SharedPrefsUtils;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** The API server stand-in, started for a test class with the app pointed at it, and the steps the screens' tests share. */
public class ApiServerRule extends ExternalResource {
    public ApiServer server;

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start(0, "stubs/apiserver/data.json");
        System.setProperty("oa.api.server", "http://127.0.0.1:" + server.port() + "/");
    }

    @Override
    protected void after() {
        System.clearProperty("oa.api.server");
        server.stop();
    }

    /** Runs the main looper until done (an answer of the server has arrived) or 10 s have passed. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Types the account and password as a user would, ticks the agreement and taps log in, after
     * clearing the stored login as logging out does (the app's database outlives a test).
     */
    public static LoginActivity logIn(String account, String password) {
        SharedPrefsUtils.Companion.clearLoginInfo();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.agree_check).performClick();
        login.findViewById(R.id.tv_user_login).performClick();
        return login;
    }

    /** Whether a view under root shows exactly this text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) return true;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) return true;
        }
        return false;
    }
}
