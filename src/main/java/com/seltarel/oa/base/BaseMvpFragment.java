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

import e1.a_2;
import e1.e_2;

import dialog.BasePresenter;
import dialog.DialogContentListener;
import dialog.DialogProvider;

import z3.c_2;
import z3.d_2;

/**
 * Base fragment with the same presenter and dialog setup as BaseMvpActivity, tied to the view. The
 * presenter is attached in onCreateView and detached in onDestroyView.
 */
public abstract class BaseMvpFragment<V extends DialogProvider, P extends BasePresenter<V>> extends Fragment implements DialogProvider,
    DialogContentListener, ChildClickListener, c_2, a_2 {

    /**
     * 当前加载对话框
     */
    public Dialog dialog;
    public e_2 statusLayoutManager;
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
    private d_2 mSimpleImmersionProxy = new d_2(this);

    public void initStatusLayout(View view, Context context) {
        statusLayoutManager = new e_2.b_2(view)
            .B("您还没有数据哦!")
            .F("哎呀,没有网络啦!")
            .A(true)
            .z(R.drawable.border_circle_empty_button)
            .E(true)
            .C("重新尝试")
            .D(CommonUtils.getColorCompat(context, R.color.app_text_color_ee9))
            .G(this)
            .y();

    }

    /**
     * Searches only inside rootView, so it is valid only after onCreateView has set it.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * This and the later lifecycle and visibility callbacks forward to mSimpleImmersionProxy.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSimpleImmersionProxy.a(savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Held until onDetach, and null afterwards. KeyboardHider and getHostActivity depend on
        // it.
        mActivity = requireActivity();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mSimpleImmersionProxy.b(newConfig);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated once and reused each time the view is recreated. The null parent means no
        // layout params from the container are applied.
        if (rootView == null) {
            rootView = inflater.inflate(getLayout(), null);
        }
        mLoading = false;
        // 复用布局时先从原父布局中移除
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // 绑定到这个 Fragment 上
        if (rootView instanceof ViewGroup) {
            KeyboardHider.attach(mActivity, (ViewGroup) rootView);
        }
        // Runs on every onCreateView, so prepare and setupView run again against the reused
        // rootView.
        if (mPresenter == null) {
            mPresenter = createPresenter();
        }
        mPresenter.attachView(this);
        // 初始化 loading 对话框
        dialog = LoadingDialogs.createLoadingDialog(mActivity, "请稍后...");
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
        mSimpleImmersionProxy.c();
    }

    @Override
    public void onDestroyView() {
        // Requests are cancelled before the view is torn down; the presenter is detached after
        // super.
        mLoading = false;
        // 关闭 Fragment 所有的网络请求
        EasyHttp.cancel(this);
        super.onDestroyView();
        // 释放 Presenter
        if (mPresenter != null) {
            mPresenter.detachView();
        }

    }

    @Override
    public void onDetach() {
        // Cleared before super, so getHostActivity returns null once detached.
        mActivity = null;
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mSimpleImmersionProxy.d(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mSimpleImmersionProxy.f(isVisibleToUser);
    }

    public FragmentActivity getHostActivity() {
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
        return null;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void n() {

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
    public boolean s() {
        return true;
    }

    public abstract P createPresenter();

}
