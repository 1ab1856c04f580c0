// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the app's hook that turns a picked content Uri into a file path ("sandbox" copy).
package com.luck.picture.lib.engine;

import android.content.Context;

import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

public interface UriToFileTransformEngine {
    void onUriToFileAsyncTransform(Context context, String srcPath, String mineType, OnKeyValueResultCallbackListener call);
}
