// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// single or multiple selection.
package com.luck.picture.lib.config;

public final class SelectModeConfig {
    public static final int SINGLE = 1, MULTIPLE = 2;
}
