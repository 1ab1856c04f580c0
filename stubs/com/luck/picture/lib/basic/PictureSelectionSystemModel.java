// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// a pick through the system's own picker, launched for a result.
package com.luck.picture.lib.basic;

import android.app.Activity;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.UriToFileTransformEngine;

public class PictureSelectionSystemModel {
    private final Activity activity;
    private final int chooseMode;

    PictureSelectionSystemModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
        PictureSelector.selectionMode = SelectModeConfig.SINGLE;
        PictureSelector.maxSelectNum = 1;
    }

    public PictureSelectionSystemModel setSelectionMode(int mode) {
        PictureSelector.selectionMode = mode;
        PictureSelector.maxSelectNum = mode == SelectModeConfig.SINGLE ? 1 : Integer.MAX_VALUE;
        return this;
    }

    public PictureSelectionSystemModel setSandboxFileEngine(UriToFileTransformEngine engine) {
        PictureSelector.sandboxEngine = engine;
        return this;
    }

    public void forSystemResultActivity(int requestCode) {
        boolean multiple = PictureSelector.selectionMode == SelectModeConfig.MULTIPLE;
        activity.startActivityForResult(PictureSelector.pickIntent(chooseMode, multiple), requestCode);
    }
}
