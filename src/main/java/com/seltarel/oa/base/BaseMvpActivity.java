/*
 * Supplies a generic base activity that pairs a screen with a presenter. onCreate runs
 * initBeforeLayout, then setContentView(getLayout()), then creates and attaches the presenter and
 * builds the loading dialog. It then sets up the title bar and the immersive status bar, and
 * finally runs prepare, setupView and initAfterData. onDestroy undoes this: it cancels EasyHttp
 * requests, dismisses the dialog, detaches the presenter and drops posted callbacks. The immersion
 * bar and the title bar are built on first access and then cached, and clicks, status pages and
 * handler posts go through shared helpers that use this activity as listener or token.
 */
package com.seltarel.oa.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.seltarel.oa.R;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.hjq.http.EasyHttp;

import app.util.CommonUtils;
import app.util.LoadingDialogs;

import action.ChildClickListener;
import app.ui.common.ClickBinder;
import app.ui.common.HandlerHost;
import app.ui.common.HandlerUtils;

import me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import dialog.BasePresenter;
import dialog.DialogContent;
import dialog.DialogProvider;

import titlebar.TitleBarDefaults;
import title.TitleBarListener;

/**
 * V is the view type given to the presenter; the activity passes itself as V, so a subclass must
 * implement that type.
 */
public abstract class BaseMvpActivity<V, P extends BasePresenter<V>> extends AppCompatActivity implements DialogProvider, DialogContent,
    ChildClickListener, HandlerHost, TitleBarListener, OnStatusChildClickListener {
    /**
     * 当前加载对话框
     */
    public Dialog dialog;
    /**
     * Stays null until initStatusLayout or setupStatusLayoutManager builds it; both register this
     * activity for empty-page and error-page click callbacks.
     */
    public StatusLayoutManager statusLayoutManager;
    /**
     * Created in onCreate only if still null, so a subclass may assign it earlier, for example in
     * initBeforeLayout, which runs first.
     */
    public P mPresenter;
    /**
     * 沉浸式状态栏
     */
    private ImmersionBar mImmersionBar;
    /**
     * 标题栏对象
     */
    private TitleBar mTitleBar;

    /**
     * Returns the android.R.id.content frame that holds the layout set by setContentView;
     * createTitleBar is given this frame as its parent.
     */
    public ViewGroup getContentView() {
        return findViewById(android.R.id.content);
    }

    abstract public P createPresenter();

    /**
     * 获取状态栏沉浸的配置对象
     */
    @NonNull
    public ImmersionBar getImmersionBar() {
        // Built once on first call and then reused, so isStatusBarDarkFont is read only at that
        // moment.
        if (mImmersionBar == null) {
            mImmersionBar = createImmersionBar();
        }
        return mImmersionBar;
    }

    /**
     * 获取标题栏对象
     */
    @Nullable
    public TitleBar getTitleBar() {
        // A null result from createTitleBar is not cached, so each later call tries to build the
        // title bar again.
        if (mTitleBar == null) {
            mTitleBar = createTitleBar(getContentView());
        }
        return mTitleBar;
    }


    /**
     * Builds the manager only on the first call; later calls with another view or flag are
     * ignored. showText switches the retry buttons on both the empty page and the error page.
     */
    public void initStatusLayout(View view, boolean showText) {
        if (statusLayoutManager == null) {
            statusLayoutManager = new StatusLayoutManager.Builder(view)
                .setDefaultEmptyText("您还没有数据哦!")
                .setDefaultErrorText("哎呀,没有网络啦!")
                .setDefaultEmptyClickViewVisible(showText)
                .setDefaultEmptyClickViewBackground(R.drawable.border_circle_empty_button)
                .setDefaultErrorClickViewVisible(showText)
                .setDefaultErrorClickViewText("重新尝试")
                .setDefaultErrorClickViewTextColor(CommonUtils.getColorCompat(this, R.color.color_white))
                .setOnStatusChildClickListener(this)
                .build();

        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化布局之前的操作
        initBeforeLayout();
        // 设置 Activity 布局
        setContentView(getLayout());
        // initBeforeLayout has already run, so a presenter assigned there is kept and
        // createPresenter is skipped.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // The cast to V is unchecked and erased, so a subclass that does not implement V fails
        // only later, when the presenter uses its view.
        mPresenter.attachView((V) this);
        // 初始化 loading 对话框
        dialog = LoadingDialogs.createLoadingDialog(this, "请稍后...");
        // The title bar is built from the content view, so this lookup must come after
        // setContentView.
        if (getTitleBar() != null) {
            getTitleBar().setOnTitleBarListener(this);
        }
        // 初始化沉浸式
        if (isImmersionEnabled()) {
            getImmersionBar().init();
            if (getTitleBar() != null) {
                // Offsets the title bar so it is not drawn underneath the status bar.
                ImmersionBar.setTitleBar(this, getTitleBar());
            }
        }
        // These hooks run last, once the presenter, the loading dialog and the bars exist.
        prepare();
        // 初始化控件
        setupView(savedInstanceState);
        // 初始化界面之后的操作
        initAfterData();
    }

    /**
     * Unlike initStatusLayout, this replaces any existing manager on every call, always shows the
     * retry buttons and uses a different text color.
     */
    public void setupStatusLayoutManager(View view) {
        statusLayoutManager = new StatusLayoutManager.Builder(view)
            .setDefaultEmptyText("您还没有数据哦!")
            .setDefaultErrorText("哎呀,没有网络啦!")
            .setDefaultEmptyClickViewVisible(true)
            .setDefaultEmptyClickViewBackground(R.drawable.border_circle_empty_button)
            .setDefaultErrorClickViewVisible(true)
            .setDefaultErrorClickViewText("重新尝试")
            .setDefaultErrorClickViewTextColor(CommonUtils.getColorCompat(this, R.color.app_text_color_ee9))
            .setOnStatusChildClickListener(this)
            .build();

    }


    /**
     * Read by createImmersionBar; return false to get light status bar icons on dark layouts.
     */
    public boolean isStatusBarDarkFont() {
        return true;
    }

    /**
     * 创建状态栏沉浸的配置对象
     */
    @NonNull
    public ImmersionBar createImmersionBar() {
        return ImmersionBar.with(this)
            .statusBarDarkFont(isStatusBarDarkFont())
            .navigationBarColor(R.color.color_white)
            .navigationBarDarkIcon(true);
    }

    /**
     * 是否在Activity创建的时候需要使用沉浸式
     * 如果不需要就返回false，需要就直接return true
     */
    public boolean isImmersionEnabled() {
        // When this returns false, onCreate skips both ImmersionBar init and the title bar offset.
        return true;
    }

    /**
     * 初始化布局之前的操作
     */
    public void initBeforeLayout() {
    }

    /**
     * 初始化界面之后的操作
     */
    public void initAfterData() {
    }

    @Override
    public void onDismiss() {

    }

    /**
     * 获取对话框
     */
    @Override
    public Dialog getDialog() {
        // Returns null; the loading dialog built in onCreate is reached through getLoadingDialog
        // or the dialog field.
        return null;
    }

    /** The loading dialog built in onCreate. */
    public Dialog getLoadingDialog() {
        return dialog;
    }

    /**
     * Receives clicks from views bound through setClickListenerIds, setOnClickListener or
     * setClickListeners; empty until overridden.
     */
    @Override
    public void onClick(View v) {
    }

    public void onCustomerChildClick(View v) {

    }

    /**
     * Called by the status layout manager when the retry view on the error page is clicked.
     */
    @Override
    public void onErrorChildClick(View v) {

    }

    /**
     * Called by the status layout manager when the click view on the empty page is clicked.
     */
    @Override
    public void onEmptyChildClick(View v) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 关闭 Activity 所有的网络请求
        EasyHttp.cancel(this);
        // 关闭对话框
        if (dialog != null && dialog.isShowing()) {
            // Dismissing a dialog that is still showing before the activity goes away keeps its
            // window from leaking.
            dialog.dismiss();
        }
        // 释放 Presenter
        if (mPresenter != null) {
            mPresenter.detachView();
        }

        // Removes callbacks still queued through post, postAtUptime or postWithDelay, so none of
        // them runs after destruction.
        releaseHandler();
    }

    @Override
    public void setTitle(@StringRes int i) {
        // Routes through setTitle(CharSequence), so the title bar is updated as well as the window
        // title.
        setTitle(getString(i));
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // May build the title bar here if nothing has built it yet.
        if (getTitleBar() != null) {
            getTitleBar().setTitle(title);
        }
    }

    // Handler
    public boolean post(@NonNull Runnable r) {
        // Posts with this activity as the token, which lets releaseHandler remove the callback
        // later.
        return HandlerUtils.post(this, r);
    }

    @Override
    public boolean postAtUptime(@NonNull Runnable r, long uptimeMillis) {
        // Takes an absolute uptime, while postWithDelay takes a delay relative to now.
        return HandlerUtils.postAtTime(this, r, uptimeMillis);
    }

    @Override
    public boolean postWithDelay(@NonNull Runnable r, long delayMillis) {
        return HandlerUtils.postDelayed(this, r, delayMillis);
    }

    public void releaseHandler() {
        HandlerUtils.removeAllCallbacks(this);
    }

    // 标题栏点击回调
    @Override
    public TitleBar createTitleBar(ViewGroup parent) {
        // Called from getTitleBar with the content frame; the bar itself comes from
        // TitleBarDefaults.
        return TitleBarDefaults.createTitleBar(this, parent);
    }

    @Override
    public void onLeftClick(View v) {
        // Default title bar actions are delegated; override these methods for custom handling.
        TitleBarDefaults.onLeftClick(this, v);
    }

    @Override
    public void onTitleClick(View v) {
        TitleBarDefaults.onTitleClick(this, v);
    }

    @Override
    public void onRightClick(View v) {
        TitleBarDefaults.onRightClick(this, v);
    }

    // ClickBinder
    public void setClickListenerIds(int... ids) {
        ClickBinder.bindClicks(this, ids);
    }

    public void setOnClickListener(int... ids) {
        // Same as setClickListenerIds.
        setClickListenerIds(ids);
    }

    public void setClickListeners(View... views) {
        ClickBinder.bindClicksToViews(this, views);
    }

}
