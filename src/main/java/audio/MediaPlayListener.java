package audio;

import android.net.Uri;

/** Hears one clip played by {@link AudioPlayerManager}. */
public interface MediaPlayListener {
    void onStart(Uri uri);

    void onCompletion(Uri uri);

    void onError(Uri uri);
}
