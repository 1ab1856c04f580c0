/*
 * One callback per picture source, each given the dialog that raised it.
 */
package listener;

import com.seltarel.base.BaseDialog;

/**
 * Choice of ChoosePictureDialog.
 */
public interface PictureChoiceListener {
    void onCameraChosen(BaseDialog dialog);

    void onGalleryChosen(BaseDialog dialog);
}
