package com.seltarel.oa.http.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltarel.oa.R;

/**
 * Image loading of the app's lists: heads, chat images, attachments and template icons.
 * An empty url shows the placeholder.
 */
public final class GlideUtils {

    private GlideUtils() {
    }

    /** A user's head in the approval screens. */
    public static void loadUserHead(Context context, String url, ImageView imageView) {
        load(Glide.with(context).load(url), R.mipmap.ic_default_head, url, imageView);
    }

    /** The logged-in user's head on the personal tab. */
    public static void loadUserHeadImage(Fragment fragment, String url, ImageView imageView) {
        load(Glide.with(fragment).load(url), R.mipmap.ic_default_head, url, imageView);
    }

    /** A contact's or a group's head in chat lists. */
    public static void loadChatHeadImage(Context context, String url, ImageView imageView) {
        load(Glide.with(context).load(url), R.mipmap.ic_default_head, url, imageView);
    }

    /** A picture or thumbnail of a chat message. */
    public static void loadImImage(Context context, String url, ImageView imageView) {
        load(Glide.with(context).load(url), R.color.app_back_ground_f5, url, imageView);
    }

    /** An attachment picture of an application. */
    public static void loadDetailsImage(Context context, String url, ImageView imageView) {
        load(Glide.with(context).load(url).centerCrop(), R.color.app_back_ground_f5, url, imageView);
    }

    /** The icon of an approval template on the work tab. */
    public static void loadWorkIcon(Context context, String url, ImageView imageView) {
        load(Glide.with(context).load(url), R.color.app_back_ground_f5, url, imageView);
    }

    private static void load(RequestBuilder<?> request, int placeholder, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageResource(placeholder);
            return;
        }
        request.placeholder(placeholder).error(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }
}
