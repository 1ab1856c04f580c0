/*
 * Supplies a generic base fragment that pairs a screen with a presenter, inflating its layout once
 * and reusing it when the view is recreated. onCreateView detaches the kept root view from any old
 * parent, attaches the presenter, builds a loading dialog, then runs prepare, setupView and
 * initAfterData before returning the view. onDestroyView cancels EasyHttp requests, dismisses the
 * dialog and detaches the presenter. The host activity is held only between onAttach and onDetach,
 * and the immersive status bar is handled by a SimpleImmersionProxy that receives the fragment's
 * lifecycle and visibility callbacks.
 */
package com.seltarel.oa.base;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.seltarel.oa.R;
import com.hjq.http.EasyHttp;

import app.util.CommonUtils;
import app.util.KeyboardHider;
import app.util.LoadingDialogs;

import action.ChildClickListener;
import app.ui.common.ClickBinder;

import me.bakumon.statuslayoutmanager.library.OnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import dialog.BasePresenter;
import dialog.DialogContent;
import dialog.DialogProvider;

import com.gyf.immersionbar.components.SimpleImmersionOwner;
import com.gyf.immersionbar.components.SimpleImmersionProxy;

public abstract class BaseMvpFragment<V, P extends BasePresenter<V>> extends Fragment implements DialogProvider,
    DialogContent, ChildClickListener, SimpleImmersionOwner, OnStatusChildClickListener {

    /**
     * 当前加载对话框
     */
    public Dialog dialog;
    /**
     * Null until initStatusLayout builds it.
     */
    public StatusLayoutManager statusLayoutManager;
    /**
     * Created on the first onCreateView only; each later view creation reattaches this same
     * presenter.
     */
    public P mPresenter;
    /**
     * 布局对象
     */
    public View rootView;
    /**
     * Fragment Activity 对象
     */
    private FragmentActivity mActivity;
    /**
     * 是否正在加载数据
     */
    private boolean mLoading;
    // ImmersionBar
    private SimpleImmersionProxy mSimpleImmersionProxy = new SimpleImmersionProxy(this);

    /**
     * Replaces any existing manager on every call; the context is needed only to resolve the error
     * button text color.
     */
    public void initStatusLayout(View view, Context context) {
        statusLayoutManager = new StatusLayoutManager.Builder(view)
            .setDefaultEmptyText("您还没有数据哦!")
            .setDefaultErrorText("哎呀,没有网络啦!")
            .setDefaultEmptyClickViewVisible(true)
            .setDefaultEmptyClickViewBackground(R.drawable.border_circle_empty_button)
            .setDefaultErrorClickViewVisible(true)
            .setDefaultErrorClickViewText("重新尝试")
            .setDefaultErrorClickViewTextColor(CommonUtils.getColorCompat(context, R.color.app_text_color_ee9))
            .setOnStatusChildClickListener(this)
            .build();

    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Searches only inside rootView, so a call before onCreateView has inflated the layout
        // throws a NullPointerException.
        return rootView.findViewById(id);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This callback and the ones below are forwarded to the proxy, which decides from them
        // when to call initImmersionBar.
        mSimpleImmersionProxy.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Cached for getHostActivity, getAttachActivity and the loading dialog; cleared again in
        // onDetach.
        mActivity = requireActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSimpleImmersionProxy.onConfigurationChanged(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent and kept, so when the view is recreated the same view
            // object is returned.
            rootView = inflater.inflate(getLayout(), null);
        }
        mLoading = false;
        // 复用布局时先从原父布局中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A view can have only one parent, and a reused root may still sit in the previous
        // container; adding it again without removing it would throw.
        if (parent != null) {
            parent.removeView(rootView);
        }
        // 绑定到这个 Fragment 上
        if (rootView instanceof ViewGroup) {
            KeyboardHider.attach(mActivity, (ViewGroup) rootView);
        }
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        // Unchecked cast, as in the activity base: the fragment itself must implement V.
        mPresenter.attachView((V) this);
        // 初始化 loading 对话框
        dialog = LoadingDialogs.createLoadingDialog(mActivity, "请稍后...");
        // Runs on every view creation, even when rootView is reused, so the setup code must
        // tolerate being called more than once.
        prepare();
        // 初始化控件
        setupView(savedInstanceState);
        // 初始化界面之后的操作
        initAfterData();
        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSimpleImmersionProxy.onDestroy();
    }

    @Override
    public void onDestroyView() {
        mLoading = false;
        // 关闭 Fragment 所有的网络请求
        EasyHttp.cancel(this);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroyView();
        // 释放 Presenter
        if (mPresenter != null) {
            // The presenter is detached while the fragment object lives on, so a later
            // onCreateView attaches it again.
            mPresenter.detachView();
        }

    }

    @Override
    public void onDetach() {
        // From here on, getHostActivity and getAttachActivity return null.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.setUserVisibleHint(isVisibleToUser);
    }

    public FragmentActivity getHostActivity() {
        return mActivity;
    }

    public FragmentActivity getAttachActivity() {
        return mActivity;
    }

    /**
     * 初始化界面之后的操作
     */
    public void initAfterData() {
    }

    // ClickBinder
    public void setClickListenerIds(int... ids) {
        ClickBinder.bindClicks(this, ids);
    }

    public void setClickListeners(View... views) {
        ClickBinder.bindClicksToViews(this, views);
    }

    /**
     * 获取对话框
     */
    @Override
    public Dialog getDialog() {
        // Returns null; the loading dialog is kept in the dialog field.
        return null;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void initImmersionBar() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onErrorChildClick(View v) {

    }

    @Override
    public void onEmptyChildClick(View v) {

    }

    @Override
    public boolean immersionBarEnabled() {
        // Returning false makes the proxy skip initImmersionBar.
        return true;
    }

    public abstract P createPresenter();

}
