package com.seltarel.base;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;

import com.seltarel.oa.R;

import org.jetbrains.annotations.NotNull;

/**
 * The app's dialog. It is made by a {@link Builder}: the builder holds the content view from the
 * start, so its subclasses look up and set views in their constructors, and creates the dialog
 * window on the first {@link Builder#show()}.
 */
public class BaseDialog extends AppCompatDialog implements DialogInterface.OnShowListener {

    /** Called each time the dialog is shown. */
    public interface OnDialogShowListener {
        void onShow(BaseDialog dialog);
    }

    private OnDialogShowListener mShowListener;

    public BaseDialog(Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (mShowListener != null) {
            mShowListener.onShow(this);
        }
    }

    /**
     * Builds a {@link BaseDialog}. Subclasses set their content view and click targets in their
     * constructor and handle clicks in {@link #onClick(View)}; a subclass that implements
     * {@link OnDialogShowListener} is told each time its dialog is shown. The setters return the subclass
     * ({@code B}); they are marked @NotNull so that Kotlin subclasses declared as
     * {@code Builder<Sub?>} still chain them without null checks.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> implements View.OnClickListener {

        private final Context mContext;
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        private BaseDialog mDialog;
        private View mContentView;
        private int mAnimStyle;
        private int mGravity = Gravity.NO_GRAVITY;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean mCancelable = true;
        private boolean mCanceledOnTouchOutside = true;

        public Builder(Context context) {
            mContext = context;
        }

        public Context getContext() {
            return mContext;
        }

        public <S> S getSystemService(Class<S> serviceClass) {
            return ContextCompat.getSystemService(mContext, serviceClass);
        }

        /**
         * Inflates the layout; its root's layout_width, layout_height and layout_gravity become
         * the window's size and gravity unless set otherwise.
         */
        @NotNull
        public B setContentView(@LayoutRes int id) {
            View view = LayoutInflater.from(mContext).inflate(id, new FrameLayout(mContext), false);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                mWidth = params.width;
                mHeight = params.height;
                if (mGravity == Gravity.NO_GRAVITY && params instanceof FrameLayout.LayoutParams) {
                    int gravity = ((FrameLayout.LayoutParams) params).gravity;
                    if (gravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY) {
                        mGravity = gravity;
                    }
                }
            }
            mContentView = view;
            return (B) this;
        }

        @NotNull
        public B setGravity(int gravity) {
            mGravity = gravity;
            applyWindow();
            return (B) this;
        }

        @NotNull
        public B setWidth(int width) {
            mWidth = width;
            applyWindow();
            return (B) this;
        }

        @NotNull
        public B setHeight(int height) {
            mHeight = height;
            applyWindow();
            return (B) this;
        }

        @NotNull
        public B setAnimStyle(@StyleRes int animStyle) {
            mAnimStyle = animStyle;
            applyWindow();
            return (B) this;
        }

        @NotNull
        public B setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            if (mDialog != null) {
                mDialog.setCancelable(cancelable);
            }
            return (B) this;
        }

        @NotNull
        public B setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return (B) this;
        }

        @NotNull
        public B setText(@IdRes int id, CharSequence text) {
            ((TextView) findViewById(id)).setText(text);
            return (B) this;
        }

        @NotNull
        public B setTextColor(@IdRes int id, @ColorInt int color) {
            ((TextView) findViewById(id)).setTextColor(color);
            return (B) this;
        }

        @NotNull
        public B setVisibility(@IdRes int id, int visibility) {
            findViewById(id).setVisibility(visibility);
            return (B) this;
        }

        /** Makes this builder the click listener of the views with these ids. */
        @NotNull
        public B setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                findViewById(id).setOnClickListener(this);
            }
            return (B) this;
        }

        /** Makes this builder the click listener of these views. */
        @NotNull
        public B setOnClickListener(View... views) {
            for (View view : views) {
                view.setOnClickListener(this);
            }
            return (B) this;
        }

        /** Clicks of the views given to setOnClickListener; subclasses handle them. */
        @Override
        public void onClick(View view) {
        }

        public <V extends View> V findViewById(@IdRes int id) {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must come first");
            }
            return mContentView.findViewById(id);
        }

        /** The dialog, or null before the first show. */
        public BaseDialog getDialog() {
            return mDialog;
        }

        /** Creates the dialog with the settings made so far. */
        public BaseDialog create() {
            if (mContentView == null) {
                throw new IllegalStateException("setContentView must come first");
            }
            mDialog = new BaseDialog(mContext, R.style.BaseDialogTheme);
            mDialog.setContentView(mContentView);
            // Dialog.setCanceledOnTouchOutside(true) also makes the dialog cancelable, so the
            // cancelable flag is set after it.
            mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            mDialog.setCancelable(mCancelable);
            if (this instanceof OnDialogShowListener) {
                mDialog.mShowListener = (OnDialogShowListener) this;
            }
            applyWindow();
            return mDialog;
        }

        /** Shows the dialog, creating it the first time. */
        public BaseDialog show() {
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public boolean post(Runnable runnable) {
            return mHandler.post(runnable);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return mHandler.postDelayed(runnable, delayMillis);
        }

        private void applyWindow() {
            Window window = mDialog == null ? null : mDialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = mWidth;
            params.height = mHeight;
            params.gravity = mGravity == Gravity.NO_GRAVITY ? Gravity.CENTER : mGravity;
            params.windowAnimations = mAnimStyle;
            window.setAttributes(params);
        }
    }
}
