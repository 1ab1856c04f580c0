package res;

/**
 * The dialogs' window animation styles (the framework's own).
 */
public final class AppResourceIds {
    /** Toast fade. */
    public static final int firstResId = android.R.style.Animation_Toast;
    /** Centre dialog. */
    public static final int secondResId = android.R.style.Animation_Dialog;
    /** Translucent screen. */
    public static final int thirdResId = android.R.style.Animation_Translucent;
    /** Slides in from the bottom. */
    public static final int fourthResId = android.R.style.Animation_InputMethod;
    /** Activity. */
    public static final int fifthResId = android.R.style.Animation_Activity;
    /** None. */
    public static final int sixthResId = 0;
}
