/*
 * Keeps one MediaPlayer at a time in a lazily made singleton: play stops the current clip, then
 * prepares the new one asynchronously and starts it once prepared. Completion, an error or stop
 * all end in finish, which releases the player and tells that clip's listener. Every entry point
 * synchronizes on the instance, so player, playingUri and listener change together.
 */
package audio;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Plays one voice clip or sound at a time through MediaPlayer; a new clip stops the one playing.
 */
public final class AudioPlayerManager {

    private static AudioPlayerManager instance;
    private MediaPlayer player;
    private Uri playingUri;
    private MediaPlayListener listener;

    private AudioPlayerManager() {
    }

    public static synchronized AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    public synchronized boolean isPlaying() {
        // Also true while a clip is still preparing, since player is set before prepareAsync.
        return player != null;
    }

    public synchronized void play(Context context, Uri uri, MediaPlayListener playListener) {
        stop();
        listener = playListener;
        playingUri = uri;
        MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        try {
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            mediaPlayer.setDataSource(context.getApplicationContext(), uri);
            mediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                if (playListener != null) {
                    playListener.onStart(uri);
                }
            });
            mediaPlayer.setOnCompletionListener(mp -> finish(mp, false));
            mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                finish(mp, true);
                return true;
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            finish(mediaPlayer, true);
        }
    }

    /** Stops the clip playing, if any; its listener hears completion. */
    public synchronized void stop() {
        if (player != null) {
            finish(player, false);
        }
    }

    private synchronized void finish(MediaPlayer mediaPlayer, boolean error) {
        // Callbacks from a player that was already replaced or finished return here, so a listener
        // is told at most once and never about a newer clip.
        if (mediaPlayer != player) {
            return;
        }
        // The listener and uri are taken and the fields cleared before calling out, so a listener
        // that calls play again finds the manager idle.
        MediaPlayListener playListener = listener;
        Uri uri = playingUri;
        player = null;
        listener = null;
        playingUri = null;
        try {
            mediaPlayer.reset();
        } catch (Exception ignored) {
        }
        mediaPlayer.release();
        if (playListener != null) {
            if (error) {
                playListener.onError(uri);
            } else {
                playListener.onCompletion(uri);
            }
        }
    }
}
