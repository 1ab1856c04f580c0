package notice;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * An in-app banner: shown at the top of the activity's content over whatever is there, it goes
 * away by itself after the set duration.
 */
public class NoticeView extends FrameLayout {
    private long duration = 3000;
    private final Runnable dismiss = () -> {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    };

    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView setLayoutRes(@LayoutRes int layoutRes) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        return this;
    }

    /** How long the banner stays, in milliseconds. */
    public NoticeView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public void show() {
        if (getParent() == null) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        removeCallbacks(dismiss);
        postDelayed(dismiss, duration);
    }
}
