package notice;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

/**
 * An in-app banner at the top of the current screen that hides itself after a while; a tap goes to
 * its click listener and hides it.
 */
public class NoticeView extends FrameLayout {
    private long mDuration = 3000;
    private OnClickListener mClickListener;

    public NoticeView(Context context) {
        super(context);
        super.setOnClickListener(v -> {
            dismiss();
            if (mClickListener != null) {
                mClickListener.onClick(v);
            }
        });
    }

    public NoticeView setLayoutRes(@LayoutRes int layoutId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        return this;
    }

    public NoticeView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void show() {
        if (!(getContext() instanceof Activity) || getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        postDelayed(this::dismiss, mDuration);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
