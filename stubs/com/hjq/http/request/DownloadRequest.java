// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.request;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.exception.NetworkException;
import com.hjq.http.exception.ServerException;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Downloads a URL (or a path on the server) into a file with OkHttp, reporting progress on the main thread. */
public final class DownloadRequest {

    private final LifecycleOwner mLifecycle;
    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner lifecycle) {
        mLifecycle = lifecycle;
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(String path) {
        mFile = new File(path);
        return this;
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * This stub writes the whole body to the file on every start, with no MD5 check. EasyHttp's
     * DownloadRequest accepts an md5 value and skips the transfer when an existing file already
     * matches it.
     */
    public void start() {
        EasyConfig config = EasyConfig.getInstance();
        Handler main = new Handler(Looper.getMainLooper());
        File file = mFile;
        OnDownloadListener listener = mListener;
        Call call;
        try {
            Request.Builder builder = new Request.Builder().url(BaseRequest.url(config, mUrl)).tag(mLifecycle);
            if (mMethod == HttpMethod.POST) {
                builder.post(RequestBody.create(new byte[0]));
            }
            for (java.util.Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            call = config.getClient().newCall(builder.build());
        } catch (RuntimeException e) {
            main.post(() -> {
                listener.onError(file, e);
                listener.onEnd(file);
            });
            return;
        }
        BaseRequest.log(config, "download " + call.request().url() + " -> " + file);
        main.post(() -> {
            if (BaseRequest.isAlive(mLifecycle, call)) {
                listener.onStart(file);
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(new NetworkException(e.getMessage(), e));
            }

            @Override
            public void onResponse(Call c, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new ServerException("HTTP " + r.code() + " " + r.message());
                    }
                    write(r.body());
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                post(() -> {
                    listener.onComplete(file);
                    listener.onEnd(file);
                });
            }

            private void write(ResponseBody body) throws IOException {
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                long total = body.contentLength();
                long written = 0;
                int shown = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        written += n;
                        int progress = total > 0 ? (int) (written * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            long soFar = written;
                            post(() -> {
                                listener.onByte(file, soFar, total);
                                listener.onProgress(file, progress);
                            });
                        }
                    }
                }
            }

            private void fail(Exception e) {
                file.delete();
                post(() -> {
                    listener.onError(file, e);
                    listener.onEnd(file);
                });
            }

            private void post(Runnable runnable) {
                main.post(() -> {
                    if (BaseRequest.isAlive(mLifecycle, call)) {
                        runnable.run();
                    }
                });
            }
        });
    }
}
