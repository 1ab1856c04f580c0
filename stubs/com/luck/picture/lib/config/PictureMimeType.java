// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// tests on MIME types and paths.
package com.luck.picture.lib.config;

public final class PictureMimeType {

    /** The SelectMimeType kind of a MIME type: video, audio, else image. */
    public static int getMimeType(String mimeType) {
        if (isHasVideo(mimeType)) {
            return SelectMimeType.TYPE_VIDEO;
        }
        return isHasAudio(mimeType) ? SelectMimeType.TYPE_AUDIO : SelectMimeType.TYPE_IMAGE;
    }

    public static boolean isHasImage(String mimeType) {
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isHasVideo(String mimeType) {
        return mimeType != null && mimeType.startsWith("video");
    }

    public static boolean isHasAudio(String mimeType) {
        return mimeType != null && mimeType.startsWith("audio");
    }

    public static boolean isContent(String url) {
        return url != null && url.startsWith("content://");
    }

    public static boolean isHasHttp(String path) {
        return path != null && (path.startsWith("http://") || path.startsWith("https://"));
    }
}
