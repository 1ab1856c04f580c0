package app.ui.common;

import res.AppResourceIds;

/**
 * Implementers can use these ids unqualified; each mirrors the same-named id in AppResourceIds.
 */
public interface ResourceIdConstants
{
    public static final int firstResId = AppResourceIds.firstResId;
    public static final int secondResId = AppResourceIds.secondResId;
    public static final int thirdResId = AppResourceIds.thirdResId;
    public static final int fourthResId = AppResourceIds.fourthResId;
    public static final int fifthResId = AppResourceIds.fifthResId;
    public static final int sixthResId = AppResourceIds.sixthResId;
    // The same styles under the names some dialogs use.
    public static final int ANIM_BOTTOM = fourthResId;
    public static final int centerAnimResId = secondResId;
}
