// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the settings of a gallery pick, then forResult launches Android's content picker.
package com.luck.picture.lib.basic;

import android.app.Activity;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.engine.UriToFileTransformEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final int chooseMode;

    PictureSelectionModel(Activity activity, int chooseMode) {
        this.activity = activity;
        this.chooseMode = chooseMode;
    }

    /** Kept for the library's album grid; Android's picker draws its own thumbnails. */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    /** Android's picker has no camera tile; this setting has nothing to switch. */
    public PictureSelectionModel isDisplayCamera(boolean displayCamera) {
        return this;
    }

    /** Android's picker lays out its own grid. */
    public PictureSelectionModel setImageSpanCount(int spanCount) {
        return this;
    }

    public PictureSelectionModel setSelectionMode(int mode) {
        PictureSelector.selectionMode = mode;
        return this;
    }

    public PictureSelectionModel setMaxSelectNum(int max) {
        PictureSelector.maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel setSelectedData(List<LocalMedia> list) {
        PictureSelector.selectedData = list == null ? new ArrayList<>() : new ArrayList<>(list);
        return this;
    }

    public PictureSelectionModel setSandboxFileEngine(UriToFileTransformEngine engine) {
        PictureSelector.sandboxEngine = engine;
        return this;
    }

    public void forResult(int requestCode) {
        if (PictureSelector.selectionMode == SelectModeConfig.SINGLE) {
            PictureSelector.maxSelectNum = 1;
        }
        boolean multiple = PictureSelector.maxSelectNum - PictureSelector.selectedData.size() > 1;
        activity.startActivityForResult(PictureSelector.pickIntent(chooseMode, multiple), requestCode);
    }
}
