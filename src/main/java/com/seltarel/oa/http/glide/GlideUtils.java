package com.seltarel.oa.http.glide;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads the app's pictures (avatars, chat images, approval icons) into image views; an empty
 * address leaves the view as it is.
 */
public final class GlideUtils {

    private static void load(RequestManager glide, String url, ImageView view) {
        if (url != null && !url.isEmpty() && view != null) {
            glide.load(url).into(view);
        }
    }

    public static void loadUserHead(Context context, String url, ImageView view) {
        load(Glide.with(context), url, view);
    }

    public static void loadUserHeadImage(Fragment fragment, String url, ImageView view) {
        load(Glide.with(fragment), url, view);
    }

    public static void loadChatHeadImage(Context context, String url, ImageView view) {
        load(Glide.with(context), url, view);
    }

    /** A chat picture: the server's thumbnail or the local file just sent. */
    public static void loadImImage(Context context, String url, ImageView view) {
        load(Glide.with(context), url, view);
    }

    public static void loadDetailsImage(Context context, String url, ImageView view) {
        load(Glide.with(context), url, view);
    }

    public static void loadWorkIcon(Context context, String url, ImageView view) {
        load(Glide.with(context), url, view);
    }
}
