package com.seltarel.oa.http.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * The app's entry to Glide: image requests and the shared Glide (its caches).
 */
public final class GlideApp {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static Glide get(Context context) {
        return Glide.get(context);
    }
}
