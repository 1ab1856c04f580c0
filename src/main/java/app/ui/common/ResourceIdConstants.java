/*
 * Re-exports the animation resource ids of AppResourceIds under the same names, so a class can use
 * them unqualified by implementing this interface.
 */
package app.ui.common;

import res.AppResourceIds;

public interface ResourceIdConstants
{
    public static final int ANIM_TOAST = AppResourceIds.ANIM_TOAST;
    public static final int ANIM_DIALOG = AppResourceIds.ANIM_DIALOG;
    public static final int ANIM_TRANSLUCENT = AppResourceIds.ANIM_TRANSLUCENT;
    public static final int ANIM_BOTTOM = AppResourceIds.ANIM_BOTTOM;
    public static final int ANIM_ACTIVITY = AppResourceIds.ANIM_ACTIVITY;
    public static final int ANIM_NONE = AppResourceIds.ANIM_NONE;
}
