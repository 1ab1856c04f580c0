// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.annotation.HttpIgnore;
import com.hjq.http.annotation.HttpRename;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.config.IRequestHandler;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.listener.OnHttpListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request to the configured server: the URL is the server's host joined to the API path, the
 * parameters are the request-API object's fields, OkHttp sends it, the configured IRequestHandler
 * turns the response into the listener's type, and the listener hears of it on the main thread
 * unless the request was cancelled or its LifecycleOwner destroyed.
 */
@SuppressWarnings("unchecked")
public abstract class BaseRequest<T extends BaseRequest<?>> {

    private static final String TAG = "EasyHttp";

    /** The API of a request given as a bare path; it has no parameters of its own. */
    private static final class PathApi implements IRequestApi {
        private final String mPath;

        PathApi(String path) {
            mPath = path;
        }

        @Override
        public String getApi() {
            return mPath;
        }
    }

    protected final LifecycleOwner mLifecycle;
    protected IRequestApi mApi;

    protected BaseRequest(LifecycleOwner lifecycle) {
        mLifecycle = lifecycle;
    }

    public T api(String path) {
        mApi = new PathApi(path);
        return (T) this;
    }

    public T api(IRequestApi api) {
        mApi = api;
        return (T) this;
    }

    /** Builds the request for this URL and these parameters. */
    protected abstract Request.Builder createRequest(String url, Map<String, Object> params) throws Exception;

    public <R> void request(OnHttpListener<R> listener) {
        EasyConfig config = EasyConfig.getInstance();
        IRequestHandler handler = config.getHandler();
        Handler main = new Handler(Looper.getMainLooper());
        IRequestApi api = mApi;
        Type type = listenerType(listener.getClass());
        Call call;
        try {
            Request.Builder builder = createRequest(url(config, api.getApi()), params(api));
            call = config.getClient().newCall(withHeaders(builder, config).build());
        } catch (Exception e) {
            Exception error = handler.requestFail(mLifecycle, api, e);
            main.post(() -> {
                if (isAlive(mLifecycle, null)) {
                    listener.onFail(error);
                }
            });
            return;
        }
        log(config, call.request().method() + " " + call.request().url());
        main.post(() -> {
            if (isAlive(mLifecycle, call)) {
                listener.onStart(call);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                // No retry happens in this stub: a connection failure goes straight to onFail. The
                // library can first retry the call the configured number of times.
                fail(new NetworkException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                log(config, response.code() + " " + c.request().url());
                Object result;
                try (Response r = response) {
                    result = handler.requestSucceed(mLifecycle, api, r, type);
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                main.post(() -> {
                    if (isAlive(mLifecycle, call)) {
                        listener.onSucceed((R) result);
                        listener.onEnd(call);
                    }
                });
            }

            private void fail(Exception e) {
                if (call.isCanceled()) {
                    return;
                }
                Exception error = handler.requestFail(mLifecycle, api, e);
                main.post(() -> {
                    if (isAlive(mLifecycle, call)) {
                        listener.onFail(error);
                        listener.onEnd(call);
                    }
                });
            }
        });
    }

    /** The parameters of a request-API object: its instance fields that are set, by name. */
    static Map<String, Object> params(IRequestApi api) throws IllegalAccessException {
        Map<String, Object> params = new LinkedHashMap<>();
        if (api instanceof PathApi) {
            return params;
        }
        for (Class<?> c = api.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(HttpIgnore.class)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(api);
                HttpRename rename = field.getAnnotation(HttpRename.class);
                String name = rename != null ? rename.value() : field.getName();
                if (value != null && !params.containsKey(name)) {
                    params.put(name, value);
                }
            }
        }
        return params;
    }

    /** The server's host joined to the API path; a full URL is kept as it is. */
    static String url(EasyConfig config, String api) {
        if (api.startsWith("http://") || api.startsWith("https://")) {
            return api;
        }
        String host = config.getServer().getHost();
        boolean hostSlash = host.endsWith("/");
        boolean apiSlash = api.startsWith("/");
        if (hostSlash && apiSlash) {
            return host + api.substring(1);
        }
        return hostSlash || apiSlash ? host + api : host + "/" + api;
    }

    Request.Builder withHeaders(Request.Builder builder, EasyConfig config) {
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.tag(mLifecycle);
    }

    /** Callbacks go on only while the call is not cancelled and its owner is not destroyed. */
    static boolean isAlive(LifecycleOwner lifecycle, Call call) {
        // Destroying the owner does not cancel the call in this stub; it only stops the callbacks.
        // The library cancels the owner's calls when the owner is destroyed.
        if (call != null && call.isCanceled()) {
            return false;
        }
        return lifecycle == null || lifecycle.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED;
    }

    static void log(EasyConfig config, String message) {
        if (config.isLogEnabled()) {
            Log.d(TAG, message);
        }
    }

    /** The type argument the listener's class gives OnHttpListener, through its superclasses and interfaces. */
    static Type listenerType(Class<?> listenerClass) {
        Type type = resolve(listenerClass, new HashMap<>());
        return type != null ? type : Object.class;
    }

    private static Type resolve(Class<?> c, Map<TypeVariable<?>, Type> vars) {
        List<Type> supers = new ArrayList<>();
        if (c.getGenericSuperclass() != null) {
            supers.add(c.getGenericSuperclass());
        }
        for (Type i : c.getGenericInterfaces()) {
            supers.add(i);
        }
        for (Type s : supers) {
            Map<TypeVariable<?>, Type> next = new HashMap<>();
            Class<?> raw;
            if (s instanceof ParameterizedType) {
                ParameterizedType p = (ParameterizedType) s;
                raw = (Class<?>) p.getRawType();
                TypeVariable<?>[] names = raw.getTypeParameters();
                Type[] args = p.getActualTypeArguments();
                for (int i = 0; i < names.length; i++) {
                    Type arg = args[i];
                    next.put(names[i], arg instanceof TypeVariable && vars.containsKey(arg) ? vars.get(arg) : arg);
                }
            } else if (s instanceof Class) {
                raw = (Class<?>) s;
            } else {
                continue;
            }
            if (raw == OnHttpListener.class) {
                Type t = next.get(raw.getTypeParameters()[0]);
                return t instanceof TypeVariable ? null : t;
            }
            Type found = resolve(raw, next);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
