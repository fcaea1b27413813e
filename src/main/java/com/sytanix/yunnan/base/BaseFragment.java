/*
 * Base class for fragments hosted by a BaseActivity. onAttach casts the attaching context to
 * BaseActivity and keeps it, and onActivityCreated then calls the subclass hooks initViews and
 * loadDatas in that order. The add, replace, hide, show and remove helpers pass their fragment to
 * Utils.checkNotNull and then hand it to the host activity's method of the same name. Fragment
 * changes made from inside a fragment therefore go through the host activity.
 */
package com.sytanix.yunnan.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytanix.yunnan.utils.Utils;

public abstract class BaseFragment extends Fragment {
    protected BaseActivity mActivity;

    public abstract void initViews();

    public abstract void loadDatas();


    /**
     * Attaching to a context that is not a BaseActivity throws ClassCastException here, and every
     * helper below relies on mActivity having been set by this cast.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context就是对应的Activity
        mActivity = (BaseActivity)context;
    }

    /**
     * Delegates to Fragment's default, so a subclass that needs a layout supplies it by overriding
     * this method.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs before loadDatas, so that loaded data can be put into views that have
        // already been found. Both run only after the host activity's onCreate has completed.
        initViews();
        loadDatas();
    }

    // 返回宿主Activity
    protected BaseActivity getHoldingActivity() {
        return mActivity;
    }

    // Fragment中添加Fragment, 操作其宿主Activity的添加方法
    protected void addFragment(BaseFragment fragment, @IdRes int id) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().addFragment(fragment, id);
    }

    // Fragment中替换Fragment, 操作其宿主Activity的替换方法
    protected void replaceFragment(BaseFragment fragment, @IdRes int id) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().replaceFragment(fragment, id);
    }

    // Fragment中隐藏Fragment, 操作其宿主Activity的隐藏方法
    protected void hideFragment(BaseFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().hideFragment(fragment);
    }

    // Fragment中显示Fragment, 操作其宿主Activity的显示方法
    protected void showFragment(BaseFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().showFragment(fragment);
    }

    // Fragment中移除Fragment, 操作其宿主Activity的移除方法
    protected void removeFragment(BaseFragment fragment) {
        Utils.checkNotNull(fragment);
        getHoldingActivity().removeFragment(fragment);
    }

    // Fragment中退出Fragment, 操作其宿主Activity的退出方法
    protected void popFragment() {
        // Unlike the other helpers, this one takes no fragment and skips the null check.
        getHoldingActivity().popFragment();
    }

    /**
     * These three overrides only call super. They are extension points for subclasses.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
