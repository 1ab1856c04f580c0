/*
 * Shows a local video full screen with its cover image laid over the player. start packs both file
 * paths into intent extras, and onCreate reads them back and decodes the cover if one was given.
 * It then hands the video to a VideoView fitted with a MediaController. The screen closes when
 * playback completes or the close button is tapped.
 */
package com.seltarel.oa.ui.chat.util.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.seltarel.oa.R;

/**
 * Plays a downloaded chat video full screen; its cover shows until playback starts.
 */
public class VideoViewActivity extends Activity {

    /**
     * The extra keys written here must match the ones onCreate reads; either path may be null,
     * which onCreate treats the same as empty.
     */
    public static void start(Activity activity, String videoPath, String coverPath) {
        Intent intent = new Intent(activity, VideoViewActivity.class);
        intent.putExtra("VIDEO_PATH", videoPath);
        intent.putExtra("COVER_PATH", coverPath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        VideoView videoView = findViewById(R.id.video_view);
        ImageView cover = findViewById(R.id.iv_video_cover);
        String coverPath = getIntent().getStringExtra("COVER_PATH");
        if (!TextUtils.isEmpty(coverPath)) {
            // decodeFile returns null when the file can't be decoded, which leaves the cover view
            // without a bitmap.
            cover.setImageBitmap(BitmapFactory.decodeFile(coverPath));
        }
        findViewById(R.id.iv_video_close).setOnClickListener(v -> finish());
        String videoPath = getIntent().getStringExtra("VIDEO_PATH");
        // With no video path, the screen stays open showing just the cover until it is closed.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(videoPath);
        // Starting playback in the prepared callback, rather than right after setVideoPath, keeps
        // the cover visible until the player is ready.
        videoView.setOnPreparedListener(mp -> {
            cover.setVisibility(View.GONE);
            videoView.start();
        });
        videoView.setOnCompletionListener(mp -> finish());
    }
}
