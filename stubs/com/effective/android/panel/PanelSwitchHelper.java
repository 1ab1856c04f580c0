// Stand-in for the PanelSwitchHelper library (com.effective.android.panel), written from the app's callers.
package com.effective.android.panel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.effective.android.panel.interfaces.ContentScrollMeasurer;
import com.effective.android.panel.interfaces.listener.OnEditFocusChangeListener;
import com.effective.android.panel.interfaces.listener.OnPanelChangeListener;
import com.effective.android.panel.interfaces.listener.OnViewClickListener;
import com.effective.android.panel.view.PanelSwitchLayout;
import com.effective.android.panel.view.panel.PanelContainer;
import com.effective.android.panel.view.panel.PanelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Switches the input area of a screen's PanelSwitchLayout between nothing, the soft keyboard and one
 * of its PanelViews: a click on a panel's trigger view opens that panel (a second click goes back to
 * the keyboard), focusing or tapping the input box brings the keyboard, resetState() closes both.
 * A panel takes the keyboard's last measured height, and the content scrolls by what the
 * ContentScrollMeasurers say.
 */
public final class PanelSwitchHelper {

    private static final String TAG = "PanelSwitchHelper";

    private final Activity mActivity;
    private final Builder mBuilder;
    private final PanelSwitchLayout mLayout;
    private final List<PanelView> mPanels = new ArrayList<>();
    private final EditText mEditText;
    private PanelView mShownPanel;
    private boolean mKeyboard;
    private int mPanelHeight;
    private int mLastWidth;
    private int mLastHeight;

    private PanelSwitchHelper(Builder builder) {
        mActivity = builder.mActivity;
        mBuilder = builder;
        mLayout = find(mActivity.getWindow().getDecorView(), PanelSwitchLayout.class);
        if (mLayout == null) {
            throw new IllegalStateException("the layout has no PanelSwitchLayout");
        }
        collectPanels(mLayout);
        mEditText = findEditText(mLayout);
        mPanelHeight = Math.round(260 * mActivity.getResources().getDisplayMetrics().density);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        for (PanelView panel : mPanels) {
            showPanelView(panel, false);
            View trigger = mActivity.findViewById(panel.getBindingTriggerViewId());
            if (trigger != null) {
                trigger.setOnClickListener(v -> {
                    clickBefore(v);
                    if (mShownPanel == panel) {
                        showKeyboard();
                    } else {
                        showPanel(panel);
                    }
                });
            }
        }
        if (mEditText != null) {
            mEditText.setOnFocusChangeListener((v, hasFocus) -> {
                for (OnEditFocusChangeListener listener : mBuilder.mFocusListeners) {
                    listener.onFocusChange(v, hasFocus);
                }
                // A first tap on the box only focuses it; while a panel is open it means the keyboard.
                if (hasFocus && mShownPanel != null) {
                    showKeyboard();
                }
            });
            mEditText.setOnClickListener(v -> {
                clickBefore(v);
                showKeyboard();
            });
        }
        // The keyboard's height is what the window's visible frame loses while it is up.
        View root = mActivity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect frame = new Rect();
            root.getWindowVisibleDisplayFrame(frame);
            int keyboard = root.getHeight() - frame.bottom;
            if (keyboard > mActivity.getResources().getDisplayMetrics().density * 100) {
                mPanelHeight = keyboard;
            }
        });
    }

    /** Closes the keyboard and any panel. */
    public void resetState() {
        if (mShownPanel == null && !mKeyboard) {
            return;
        }
        hidePanels();
        hideKeyboard();
        log("none");
        for (OnPanelChangeListener listener : mBuilder.mPanelListeners) {
            listener.onNone();
        }
    }

    private void showPanel(PanelView panel) {
        hideKeyboard();
        hidePanels();
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.height = mPanelHeight;
        panel.setLayoutParams(params);
        showPanelView(panel, true);
        mShownPanel = panel;
        int width = mLayout.getWidth() > 0 ? mLayout.getWidth() : mActivity.getResources().getDisplayMetrics().widthPixels;
        boolean portrait = mActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
        log("panel " + panel.getId() + " " + width + "x" + mPanelHeight);
        for (OnPanelChangeListener listener : mBuilder.mPanelListeners) {
            listener.onPanel(panel);
            listener.onPanelSizeChange(panel, portrait, mLastWidth, mLastHeight, width, mPanelHeight);
        }
        mLastWidth = width;
        mLastHeight = mPanelHeight;
        for (ContentScrollMeasurer measurer : mBuilder.mScrollMeasurers) {
            View scrollView = mLayout.findViewById(measurer.getScrollViewId());
            int distance = measurer.getScrollDistance(mPanelHeight);
            if (scrollView != null && distance > 0) {
                scrollView.scrollBy(0, distance);
            }
        }
    }

    private void showKeyboard() {
        hidePanels();
        mKeyboard = true;
        if (mEditText != null) {
            mEditText.requestFocus();
            inputMethodManager().showSoftInput(mEditText, 0);
        }
        log("keyboard");
        for (OnPanelChangeListener listener : mBuilder.mPanelListeners) {
            listener.onKeyboard();
        }
    }

    private void hideKeyboard() {
        mKeyboard = false;
        inputMethodManager().hideSoftInputFromWindow(mLayout.getWindowToken(), 0);
    }

    private void hidePanels() {
        for (PanelView panel : mPanels) {
            showPanelView(panel, false);
        }
        mShownPanel = null;
    }

    private static void showPanelView(PanelView panel, boolean show) {
        panel.setVisibility(show ? View.VISIBLE : View.GONE);
        if (panel.getParent() instanceof PanelContainer) {
            ((View) panel.getParent()).setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void clickBefore(View view) {
        for (OnViewClickListener listener : mBuilder.mClickListeners) {
            listener.onClickBefore(view);
        }
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void log(String message) {
        if (mBuilder.mLogTrack) {
            Log.d(TAG, message);
        }
    }

    private void collectPanels(View view) {
        if (view instanceof PanelView) {
            mPanels.add((PanelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPanels(group.getChildAt(i));
            }
        }
    }

    /** The input box: the first EditText outside the panels. */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup && !(view instanceof PanelView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static final class Builder {

        private final Activity mActivity;
        private final List<OnEditFocusChangeListener> mFocusListeners = new ArrayList<>();
        private final List<OnViewClickListener> mClickListeners = new ArrayList<>();
        private final List<OnPanelChangeListener> mPanelListeners = new ArrayList<>();
        private final List<ContentScrollMeasurer> mScrollMeasurers = new ArrayList<>();
        private boolean mLogTrack;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        public Builder addEditTextFocusChangeListener(OnEditFocusChangeListener listener) {
            mFocusListeners.add(listener);
            return this;
        }

        public Builder addViewClickListener(OnViewClickListener listener) {
            mClickListeners.add(listener);
            return this;
        }

        public Builder addPanelChangeListener(OnPanelChangeListener listener) {
            mPanelListeners.add(listener);
            return this;
        }

        public Builder addContentScrollMeasurer(ContentScrollMeasurer measurer) {
            mScrollMeasurers.add(measurer);
            return this;
        }

        public Builder logTrack(boolean logTrack) {
            mLogTrack = logTrack;
            return this;
        }

        /** Needs the activity's content view set, with a PanelSwitchLayout in it. */
        public PanelSwitchHelper build() {
            return new PanelSwitchHelper(this);
        }
    }
}
