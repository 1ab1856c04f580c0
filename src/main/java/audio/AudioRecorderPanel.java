/*
 * Drives one recording per press: ACTION_DOWN on the trigger starts MediaRecorder writing an AAC
 * file in the cache directory and shows the popup, moves above the trigger's top edge switch
 * between recording and will-cancel, and ACTION_UP or ACTION_CANCEL end it through stop. stop
 * keeps or deletes the file, and each state change updates the popup text and reaches the
 * listener. show must come before any recording.
 */
package audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

/**
 * Press-and-hold voice recording for the chat: holding the trigger view records with MediaRecorder
 * into the app's cache, sliding up off it and releasing cancels, releasing on it hands the file and
 * its length in seconds to the listener. A popup over the parent view shows the state.
 */
public class AudioRecorderPanel {

    /**
     * A press alternates RECORDING and WILL_CANCEL; each stop that finds a recorder ends in
     * FINISHED or CANCELED.
     */
    public enum RecordState { RECORDING, WILL_CANCEL, FINISHED, CANCELED }

    public interface RecordListener {
        void onRecordFinished(String audioPath, int time);

        void onRecordError(String errorInfo);

        void onStateChanged(RecordState state);
    }

    private static final int MIN_SECONDS = 1;
    private static final int MAX_SECONDS = 60;

    private final Context context;
    private final TextView tipView;
    private final PopupWindow popupWindow;
    private RecordListener recordListener;
    private MediaRecorder recorder;
    private File audioFile;
    private long startTime;
    private boolean maxReached;
    private View trigger;

    public AudioRecorderPanel(Context context) {
        this.context = context;
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC333333);
        tipView.setGravity(Gravity.CENTER);
        // 24dp of padding in pixels, e.g. 72 px at density 3.
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        popupWindow = new PopupWindow(tipView, -2, -2);
    }

    public void setRecordListener(RecordListener listener) {
        this.recordListener = listener;
    }

    /** Voice mode on: holding {@code trigger} records, the state popup shows over {@code parent}. */
    @SuppressLint("ClickableViewAccessibility")
    public void show(View parent, View trigger) {
        this.trigger = trigger;
        trigger.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    start(parent);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (recorder != null) {
                        // Y is relative to the trigger, so a negative value means the finger is
                        // above its top edge.
                        setState(event.getY() < 0 ? RecordState.WILL_CANCEL : RecordState.RECORDING);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Releasing above the trigger cancels; ACTION_CANCEL always cancels.
                    stop(event.getY() < 0);
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    stop(true);
                    return true;
                default:
                    return false;
            }
        });
    }

    /** Voice mode off: a recording under way is dropped. */
    public void hide() {
        if (trigger != null) {
            trigger.setOnTouchListener(null);
        }
        stop(true);
    }

    private void start(View parent) {
        try {
            audioFile = new File(context.getCacheDir(), "voice_" + System.currentTimeMillis() + ".m4a");
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The recorder ends itself at 60 seconds and reports it through the info listener;
            // maxReached keeps that for stop.
            recorder.setMaxDuration(MAX_SECONDS * 1000);
            maxReached = false;
            recorder.setOnInfoListener((mr, what, extra) -> {
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
                    maxReached = true;
                }
            });
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
            setState(RecordState.RECORDING);
        } catch (Exception e) {
            // A failed setup, such as a missing microphone permission, releases the half-built
            // recorder so a later stop returns early, and the listener gets an error message about
            // the permission.
            release();
            if (recordListener != null) {
                recordListener.onRecordError("录音失败，请检查录音权限");
            }
        }
    }

    private void stop(boolean cancel) {
        if (recorder == null) {
            return;
        }
        // Whole seconds, truncated: a 0.9 s press gives 0 and counts as too short.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (Exception e) {
            // recorder.stop throws when nothing usable was recorded; after the 60-second limit an
            // exception still counts as a good stop.
            stopped = maxReached;
        }
        if (maxReached) {
            seconds = MAX_SECONDS;
        }
        release();
        popupWindow.dismiss();
        // Cancelled, failed or under one second: the file is deleted, and only the cases not
        // cancelled report the too-short error.
        if (cancel || !stopped || seconds < MIN_SECONDS) {
            audioFile.delete();
            setState(RecordState.CANCELED);
            if (!cancel && recordListener != null) {
                recordListener.onRecordError("说话时间太短");
            }
            return;
        }
        setState(RecordState.FINISHED);
        if (recordListener != null) {
            recordListener.onRecordFinished(audioFile.getAbsolutePath(), Math.min(seconds, MAX_SECONDS));
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void setState(RecordState state) {
        // A release-to-cancel hint in WILL_CANCEL, a slide-up-to-cancel hint otherwise.
        tipView.setText(state == RecordState.WILL_CANCEL ? "松开手指，取消发送" : "手指上滑，取消发送");
        if (recordListener != null) {
            recordListener.onStateChanged(state);
        }
    }
}
