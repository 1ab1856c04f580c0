/*
 * A UI-less activity that launches the camera app's video capture once, without relaunching after
 * recreation. On the result it copies the video into the cache, then reads its metadata and first
 * frame with MediaMetadataRetriever. The caller gets RESULT_OK only when copy and metadata both
 * succeed; otherwise it gets the default RESULT_CANCELED. Every path ends in finish, and on
 * failure the files written so far are deleted.
 */
package com.seltarel.oa.ui.chat.util.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.hjq.toast.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import app.model.VideoInfo;
import app.util.LogUtils;

/**
 * Shoots a video with the device's camera app and returns it as "video_params" (VideoInfo): a copy
 * in the cache folder, a cover frame next to it, its size and its length in milliseconds.
 */
public class TakePhotoActivity extends Activity {
    private static final int VIDEO_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity already has a capture pending and waits for its result, so it must
        // not start a second one.
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // With no app able to record video, the activity closes at once and the caller gets a
            // cancelled result.
            if (capture.resolveActivity(getPackageManager()) == null) {
                finish();
                return;
            }
            startActivityForResult(capture, VIDEO_CAPTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or a result without a content Uri skips
        // straight to finish.
        if (requestCode == VIDEO_CAPTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                VideoInfo info = readVideo(data.getData());
                Intent result = new Intent();
                result.putExtra("video_params", info);
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
                ToastUtils.show("视频保存失败");
            }
        }
        finish();
    }

    private VideoInfo readVideo(Uri uri) throws Exception {
        // One random UUID gives the video and its cover matching, unique names: <uuid>.mp4 and
        // <uuid>.jpg.
        String name = UUID.randomUUID().toString();
        File video = new File(getCacheDir(), name + ".mp4");
        // Copying the content Uri into the app's cache gives a plain file path for the retriever
        // and for VideoInfo.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(video)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (Exception e) {
            // A partial copy is deleted before rethrowing, so no truncated video stays in the
            // cache.
            video.delete();
            throw e;
        }
        VideoInfo info = new VideoInfo();
        info.setVideoPath(video.getAbsolutePath());
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(video.getAbsolutePath());
            info.setVideoWidth(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)));
            info.setVideoHeight(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)));
            info.setVideoTime(parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            // The frame at time 0 µs, by default the nearest sync frame, becomes the cover; the
            // JPEG is saved at quality 85 of 100.
            Bitmap frame = retriever.getFrameAtTime(0);
            if (frame != null) {
                File cover = new File(getCacheDir(), name + ".jpg");
                try (OutputStream out = new FileOutputStream(cover)) {
                    frame.compress(Bitmap.CompressFormat.JPEG, 85, out);
                }
                info.setVideoImgPath(cover.getAbsolutePath());
            }
        } catch (Exception e) {
            video.delete();
            // Both files are removed, the cover even if it was never written; deleting a missing
            // file just returns false.
            new File(getCacheDir(), name + ".jpg").delete();
            throw e;
        } finally {
            // Frees the retriever's native resources on every path.
            retriever.release();
        }
        return info;
    }

    private static int parse(String value) {
        // Missing or non-numeric metadata becomes 0, so a video without a duration reports 0 ms
        // rather than failing the capture.
        try {
            return value == null ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
