/*
 * Implements the HTTP library's handler hooks. requestSucceed reads the raw OkHttp response,
 * rejects a non-2xx status and returns the text for String targets. Otherwise it parses JSON with
 * Gson and, for an HttpData envelope, checks its code. requestFail receives the failure, and for a
 * TokenException it clears the stored login and restarts the launcher activity.
 */
package com.seltarel.oa.http;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.ResultException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.exception.TokenException;

import java.lang.reflect.Type;

import app.util.AppManager;
import app.util.SharedPrefsUtils;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Turns the server's answers into what the callbacks get: code 200 gives the HttpData, 1001 (the
 * login token is no longer valid) logs the user out, any other code fails with the server's message.
 */
public class RequestHandler implements IRequestHandler {
    private final Application mApplication;
    private final Gson mGson = new Gson();

    public RequestHandler(Application application) {
        mApplication = application;
    }

    @Override
    public Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception {
        // The body is read into text before the status check; a missing body becomes an empty
        // string.
        ResponseBody body = response.body();
        String text = body != null ? body.string() : "";
        // Any status outside 200–299 fails here with the HTTP code and reason, before any parsing.
        if (!response.isSuccessful()) {
            throw new ServerException("HTTP " + response.code() + " " + response.message());
        }
        // A String target gets the raw body, with no JSON parsing and no code check.
        if (type == String.class) {
            return text;
        }
        Object result;
        try {
            result = mGson.fromJson(text, type);
        } catch (JsonSyntaxException e) {
            throw new ServerException("数据解析异常", e);
        }
        // Only HttpData envelopes have their code checked; other target types are returned as
        // parsed.
        if (result instanceof HttpData) {
            HttpData<?> model = (HttpData<?>) result;
            if (model.getCode() == HttpCodeTable.SUCCESS) {
                return result;
            }
            if (model.getCode() == HttpCodeTable.TOKEN_INVALID) {
                throw new TokenException(model.getMessage());
            }
            // The parsed model travels with the exception, so the failure callback can still read
            // it.
            throw new ResultException(model.getMessage(), model);
        }
        return result;
    }

    @Override
    public Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e) {
        // The logout work is posted to the main looper, so finishing and starting activities run
        // on the UI thread whatever thread calls this.
        if (e instanceof TokenException && mApplication != null) {
            // 登录信息失效，重新登录: the launcher screen opens the login page once the login is cleared.
            new Handler(Looper.getMainLooper()).post(() -> {
                SharedPrefsUtils.Companion.clearLoginInfo();
                AppManager.Companion.getInstance().finishAllActivities();
                Intent intent = mApplication.getPackageManager().getLaunchIntentForPackage(mApplication.getPackageName());
                if (intent != null) {
                    // NEW_TASK is required to start an activity from an Application context;
                    // CLEAR_TASK drops what remains of the old task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    mApplication.startActivity(intent);
                }
            });
        }
        // The exception is returned unchanged, so the caller's failure callback still receives the
        // TokenException.
        return e;
    }
}
