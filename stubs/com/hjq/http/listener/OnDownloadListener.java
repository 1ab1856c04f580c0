// Stand-in for getActivity's EasyHttp library (com.hjq.http), written from the app's callers.
package com.hjq.http.listener;

import java.io.File;

/** Callbacks of one download, all on the main thread: onStart, progress, onComplete or onError, then onEnd. */
public interface OnDownloadListener {

    default void onStart(File file) {
    }

    /** Bytes written so far and the total length (-1 when the server does not say). */
    default void onByte(File file, long totalByte, long contentLength) {
    }

    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    default void onEnd(File file) {
    }
}
