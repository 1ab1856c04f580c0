// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// events of the preview: an item deleted, a long press (true = handled).
package com.luck.picture.lib.interfaces;

import android.content.Context;

import com.luck.picture.lib.entity.LocalMedia;

public interface OnExternalPreviewEventListener {
    void onPreviewDelete(int position);

    boolean onLongPressDownload(Context context, LocalMedia media);
}
