// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the answer of a UriToFileTransformEngine: the picked item's path and the file it became.
package com.luck.picture.lib.interfaces;

public interface OnKeyValueResultCallbackListener {
    void onCallback(String srcPath, String resultPath);
}
