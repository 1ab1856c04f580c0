// Stand-in for Bakumon's StatusLayoutManager library, written from the app's callers.
package me.bakumon.statuslayoutmanager.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Swaps a content view, in its parent and with its layout parameters, for a loading, empty or error
 * layout and back. The layouts are built in code: a centred message with, for empty and error, a
 * button that reports to the OnStatusChildClickListener.
 */
public final class StatusLayoutManager {

    private final View mContentLayout;
    private final Builder mBuilder;
    private View mCurrentLayout;
    private View mLoadingLayout;
    private View mEmptyLayout;
    private View mErrorLayout;

    private StatusLayoutManager(Builder builder) {
        mBuilder = builder;
        mContentLayout = builder.mContentLayout;
        mCurrentLayout = mContentLayout;
    }

    public void showLoadingLayout() {
        if (mLoadingLayout == null) {
            mLoadingLayout = statusLayout("加载中…", null, 0, 0, false, null);
            ((LinearLayout) mLoadingLayout).addView(new ProgressBar(mContentLayout.getContext()), 0);
        }
        replace(mLoadingLayout);
    }

    public void showSuccessLayout() {
        replace(mContentLayout);
    }

    public void showEmptyLayout() {
        if (mEmptyLayout == null) {
            // The empty layout's button text and white text colour are fixed here. The library's
            // builder also lets callers set both.
            mEmptyLayout = statusLayout(mBuilder.mEmptyText, "重新加载", Color.WHITE, mBuilder.mEmptyClickBackground,
                    mBuilder.mEmptyClickVisible, v -> {
                        if (mBuilder.mListener != null) {
                            mBuilder.mListener.onEmptyChildClick(v);
                        }
                    });
        }
        replace(mEmptyLayout);
    }

    public void showErrorLayout() {
        if (mErrorLayout == null) {
            mErrorLayout = statusLayout(mBuilder.mErrorText, mBuilder.mErrorClickText, mBuilder.mErrorClickTextColor, 0,
                    mBuilder.mErrorClickVisible, v -> {
                        if (mBuilder.mListener != null) {
                            mBuilder.mListener.onErrorChildClick(v);
                        }
                    });
        }
        replace(mErrorLayout);
    }

    /** Puts the layout where the shown one stands; does nothing while the content view has no parent. */
    private void replace(View layout) {
        if (layout == mCurrentLayout) {
            return;
        }
        ViewGroup parent = (ViewGroup) mCurrentLayout.getParent();
        if (parent == null) {
            return;
        }
        int index = parent.indexOfChild(mCurrentLayout);
        ViewGroup.LayoutParams params = mCurrentLayout.getLayoutParams();
        parent.removeViewAt(index);
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        parent.addView(layout, index, params);
        mCurrentLayout = layout;
    }

    /** A backgroundRes of 0 gives the button the default blue pill. */
    private View statusLayout(String text, String clickText, int clickTextColor, int backgroundRes, boolean clickVisible,
                              View.OnClickListener onClick) {
        Context context = mContentLayout.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setClickable(true);
        TextView message = new TextView(context);
        message.setText(text);
        message.setTextColor(0xFF666666);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
        layout.addView(message);
        if (clickText != null) {
            TextView button = new TextView(context);
            button.setText(clickText);
            button.setTextColor(clickTextColor);
            if (backgroundRes != 0) {
                button.setBackgroundResource(backgroundRes);
            } else {
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xFF3D7EFF);
                background.setCornerRadius(18 * density);
                button.setBackground(background);
            }
            button.setPadding((int) (20 * density), (int) (8 * density), (int) (20 * density), (int) (8 * density));
            button.setVisibility(clickVisible ? View.VISIBLE : View.GONE);
            button.setOnClickListener(onClick);
            layout.addView(button);
        }
        return layout;
    }

    public static final class Builder {

        private final View mContentLayout;
        private String mEmptyText = "暂无数据";
        private String mErrorText = "加载失败";
        private String mErrorClickText = "重试";
        private boolean mEmptyClickVisible = true;
        private boolean mErrorClickVisible = true;
        private int mErrorClickTextColor = Color.WHITE;
        private int mEmptyClickBackground;
        private OnStatusChildClickListener mListener;

        public Builder(View contentLayout) {
            mContentLayout = contentLayout;
        }

        public Builder setDefaultEmptyText(String text) {
            mEmptyText = text;
            return this;
        }

        public Builder setDefaultErrorText(String text) {
            mErrorText = text;
            return this;
        }

        public Builder setDefaultEmptyClickViewVisible(boolean visible) {
            mEmptyClickVisible = visible;
            return this;
        }

        public Builder setDefaultEmptyClickViewBackground(int drawableRes) {
            mEmptyClickBackground = drawableRes;
            return this;
        }

        public Builder setDefaultErrorClickViewVisible(boolean visible) {
            mErrorClickVisible = visible;
            return this;
        }

        public Builder setDefaultErrorClickViewText(String text) {
            mErrorClickText = text;
            return this;
        }

        public Builder setDefaultErrorClickViewTextColor(int color) {
            mErrorClickTextColor = color;
            return this;
        }

        public Builder setOnStatusChildClickListener(OnStatusChildClickListener listener) {
            mListener = listener;
            return this;
        }

        public StatusLayoutManager build() {
            return new StatusLayoutManager(this);
        }
    }
}
