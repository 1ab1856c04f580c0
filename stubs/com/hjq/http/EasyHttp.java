// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.request.DownloadRequest;
import com.hjq.http.request.GetRequest;
import com.hjq.http.request.PostRequest;

import okhttp3.Call;
import okhttp3.Dispatcher;

/** Entry point: a request bound to a LifecycleOwner, whose callbacks stop when it is destroyed. */
public final class EasyHttp {

    private EasyHttp() {
    }

    public static GetRequest get(LifecycleOwner lifecycle) {
        return new GetRequest(lifecycle);
    }

    public static PostRequest post(LifecycleOwner lifecycle) {
        return new PostRequest(lifecycle);
    }

    public static DownloadRequest download(LifecycleOwner lifecycle) {
        return new DownloadRequest(lifecycle);
    }

    /** Cancels the queued and running requests tagged with this object (a request's tag is its LifecycleOwner). */
    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher;
        try {
            dispatcher = EasyConfig.getInstance().getClient().dispatcher();
        } catch (IllegalStateException notConfigured) {
            return;
        }
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
