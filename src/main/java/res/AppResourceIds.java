package res;

/**
 * The dialogs' window animation styles (the framework's own).
 */
public final class AppResourceIds {
    /** Toast fade. */
    public static final int ANIM_TOAST = android.R.style.Animation_Toast;
    /** Centre dialog. */
    public static final int ANIM_DIALOG = android.R.style.Animation_Dialog;
    /** Translucent screen. */
    public static final int ANIM_TRANSLUCENT = android.R.style.Animation_Translucent;
    /** Slides in from the bottom. */
    public static final int ANIM_BOTTOM = android.R.style.Animation_InputMethod;
    /** Activity. */
    public static final int ANIM_ACTIVITY = android.R.style.Animation_Activity;
    /** None. */
    public static final int ANIM_NONE = 0;
}
