// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the runtime permissions a picker needs.
package com.luck.picture.lib.permissions;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.luck.picture.lib.config.SelectMimeType;

public final class PermissionConfig {
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] RECORD_AUDIO = {Manifest.permission.RECORD_AUDIO};

    /** The read permissions for the media of chooseMode (SelectMimeType), by Android version. */
    public static String[] getReadPermissionArray(Context context, int chooseMode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || context.getApplicationInfo().targetSdkVersion < 33) {
            return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }
        switch (chooseMode) {
            case SelectMimeType.TYPE_IMAGE:
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
            case SelectMimeType.TYPE_VIDEO:
                return new String[]{Manifest.permission.READ_MEDIA_VIDEO};
            case SelectMimeType.TYPE_AUDIO:
                return new String[]{Manifest.permission.READ_MEDIA_AUDIO};
            default:
                return new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        }
    }
}
