// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.config;

import androidx.lifecycle.LifecycleOwner;

import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Turns a server response into the value a listener expects, and a failure into the exception it gets.
 * Both run on OkHttp's thread; what they return is delivered on the main thread.
 */
public interface IRequestHandler {

    /**
     * @param type the listener's generic type (e.g. HttpData&lt;List&lt;X&gt;&gt;, or String for the raw body)
     * @return the value handed to onSucceed; a thrown exception goes through requestFail to onFail
     */
    Object requestSucceed(LifecycleOwner lifecycle, IRequestApi api, Response response, Type type) throws Exception;

    /** @param e a NetworkException for a failed connection, or what requestSucceed threw */
    Exception requestFail(LifecycleOwner lifecycle, IRequestApi api, Exception e);
}
