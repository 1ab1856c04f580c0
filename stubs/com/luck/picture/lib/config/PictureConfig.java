// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the request code a picker result comes back under.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
}
