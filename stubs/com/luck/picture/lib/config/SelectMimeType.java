// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// which kind of media a picker offers.
package com.luck.picture.lib.config;

public final class SelectMimeType {
    public static final int TYPE_ALL = 0, TYPE_IMAGE = 1, TYPE_VIDEO = 2, TYPE_AUDIO = 3;
    public static final String SYSTEM_ALL = "image/*,video/*", SYSTEM_IMAGE = "image/*", SYSTEM_VIDEO = "video/*",
            SYSTEM_AUDIO = "audio/*";

    public static int ofAll() { return TYPE_ALL; }
    public static int ofImage() { return TYPE_IMAGE; }
    public static int ofVideo() { return TYPE_VIDEO; }
    public static int ofAudio() { return TYPE_AUDIO; }
}
