// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// a photo (or, for SelectMimeType.ofVideo(), a video) taken by the camera app for a result.
// The shot goes into MediaStore; when that can't be had the camera returns a thumbnail.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;

public class PictureSelectionCameraModel {
    private final Activity activity;
    private final boolean video;

    PictureSelectionCameraModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.video = chooseMode == SelectMimeType.TYPE_VIDEO;
        PictureSelector.selectionMode = SelectModeConfig.SINGLE;
        PictureSelector.maxSelectNum = 1;
    }

    public void forResultActivity(int requestCode) {
        ContentValues values = new ContentValues();
        long now = System.currentTimeMillis();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, (video ? "VID_" : "IMG_") + now + (video ? ".mp4" : ".jpg"));
        values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/jpeg");
        Uri target = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Uri output = null;
        try {
            output = activity.getContentResolver().insert(target, values);
        } catch (RuntimeException e) {
            // no media store: the camera app returns a thumbnail instead
        }
        PictureSelector.cameraUri = output;
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        if (output != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
