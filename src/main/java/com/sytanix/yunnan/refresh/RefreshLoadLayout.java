/*
 * Wraps a single child view in a pull-to-refresh layout and a loading/empty/error state layout, so
 * a screen can switch between a loading page, its content, an empty page and an error page while
 * also offering pull-down refresh and pull-up load-more. On inflation the XML child is moved into
 * a SmartRefreshLayout, which is added back here and then wrapped by a LoadingLayout. Callers
 * register a listener, start with initialLoad(), and answer each request with finishRefresh,
 * finishLoadMore, showNoData or showError. The initialLoad flag tells finishRefresh whether the
 * current refresh came from the loading page or from a pull gesture.
 */
package com.sytanix.yunnan.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.sytanix.yunnan.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;

import ezy.ui.layout.LoadingLayout;

public class RefreshLoadLayout extends FrameLayout implements RefreshLoadCallback {

    private SmartRefreshLayout mSmartRefreshLayout;
    private LoadingLayout mLoadingLayout;
    private OnRefreshLoadMoreListener mOnRefreshLoadMoreListener;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * True while the current refresh was started by initialLoad or by inflation rather than a
     * pull; finishRefresh reads it to decide whether to close the pull header, then clears it.
     */
    private boolean initialLoad;
    /**
     * Static, so these ids are shared by every instance: each constructor overwrites them with its
     * own attributes when present, and later instances that lack the attributes inherit them.
     */
    private static int emptyResId;
    private static int loadResId;
    /**
     * Static as well: one listener serves every instance and is handed the instance whose empty
     * view was inflated.
     */
    private static OnEmptyViewListener mOnEmptyViewListener;

    public RefreshLoadLayout(Context context) {
        this(context, null);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RefreshLoadLayout);
        // Indexes 0 and 1 are the first two attributes of the RefreshLoadLayout styleable; each
        // falls back to the current static value, so a layout without the attribute keeps the
        // default set in code or by an earlier instance.
        emptyResId = typedArray.getResourceId(0, emptyResId);
        loadResId = typedArray.getResourceId(1, loadResId);
        typedArray.recycle();
    }

    public static void setEmptyResId(int emptyResId) {
        RefreshLoadLayout.emptyResId = emptyResId;
    }

    public static void setLoadResId(int loadResId) {
        RefreshLoadLayout.loadResId = loadResId;
    }

    /**
     * Turns load-more off on the inner layout; before inflation has created that layout the call
     * does nothing.
     */
    public void setEnableLoadMore() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Turns pull-to-refresh off; likewise does nothing until the inner layout exists.
     */
    public void setEnableRefresh() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.setEnableRefresh(false);
        }
    }


    /**
     * Only the first child is moved, and only if one exists; without a child the LoadingLayout is
     * never created, so the state methods below, which use it without null checks, need this
     * layout to be inflated with one child.
     */
    private void initRefreshLoadLayout() {
        initSmartRefreshLayout();
        if (getChildCount() > 0) {
            View childAt = getChildAt(0);
            // The child must be detached first: a view can have only one parent, so adding it to
            // the inner layout would fail, and with the child still here the addView below would
            // throw from the one-child check.
            removeViewParent(childAt);
            mSmartRefreshLayout.addView(childAt);
            addView(mSmartRefreshLayout);
            // The empty and loading resources are applied after wrapping, using whatever static
            // values are current at inflation time.
            mLoadingLayout = LoadingLayout.wrap(mSmartRefreshLayout);
            mLoadingLayout.setEmpty(emptyResId);
            mLoadingLayout.setLoading(loadResId);
            // Hands each newly inflated empty view to the static listener so it can be customised
            // before it is shown.
            mLoadingLayout.setOnEmptyInflateListener(new LoadingLayout.OnInflateListener() {
                @Override
                public void onInflate(View v) {
                    if (mOnEmptyViewListener != null) {
                        mOnEmptyViewListener.onEmpty(RefreshLoadLayout.this, v);
                    }

                }
            });
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Set before init so the first finishRefresh treats the refresh as the loading page's and
        // does not try to close a pull header.
        initialLoad = true;
        initRefreshLoadLayout();
    }

    private void initSmartRefreshLayout() {
        if (mSmartRefreshLayout == null) {
            mSmartRefreshLayout = new SmartRefreshLayout(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mSmartRefreshLayout.setLayoutParams(layoutParams);
            // 0.3 is the trigger rate: the share of the header height the pull must reach before a
            // refresh starts.
            mSmartRefreshLayout.setHeaderTriggerRate(0.3f);
        }
    }

    /**
     * Detaches the view from whatever parent holds it, casting that parent to ViewGroup; a null
     * view or one with no parent is left alone.
     */
    private void removeViewParent(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    /**
     * Every addView overload refuses a second child, keeping the single-child rule
     * initRefreshLoadLayout relies on; the inner refresh layout is added only after the original
     * child has been removed.
     */
    @Override
    public void addView(View child) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");

        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");

        }
        super.addView(child, params);
    }


    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");

        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("refreshLoadLayout only has child view");

        }
        super.addView(child, index, params);

    }

    /**
     * Shows the loading page and asks the combined listener, or failing that the refresh-only
     * listener, for the first page; the load-more-only listener is never called here, and with no
     * listener the loading page stays up.
     */
    @Override
    public void initialLoad() {
        initialLoad = true;
        mLoadingLayout.showLoading();

        if (mOnRefreshLoadMoreListener != null) {
            mOnRefreshLoadMoreListener.onRefresh(RefreshLoadLayout.this);
        } else if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(RefreshLoadLayout.this);
        }

    }

    @Override
    public void finishRefresh(boolean success) {
        finishRefresh(success, false);
    }

    /**
     * Closes the pull header only for a pull-started refresh that is still running, then picks the
     * page: finishRefresh(true) shows content, while finishRefresh(false) and finishRefresh(true,
     * true) both show the empty page, not the error page. Clearing the flag afterwards makes later
     * refreshes count as pulls.
     */
    @Override
    public void finishRefresh(boolean success, boolean noMore) {

        if (!initialLoad && mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }

        if (!success || noMore) {
            mLoadingLayout.showEmpty();
        } else {
            mLoadingLayout.showContent();
        }

        initialLoad = false;
    }

    @Override
    public void finishLoadMore(boolean success) {
        // Passes hasMore as true, so a one-argument call finishes normally and keeps load-more on.
        finishLoadMore(success, true);
    }


    /**
     * Always switches to content first, then touches the footer only while a load is running:
     * hasMore true closes it with the success result, false puts the footer into its no-more-data
     * state.
     */
    @Override
    public void finishLoadMore(boolean success, boolean hasMore) {
        mLoadingLayout.showContent();
        if (mSmartRefreshLayout.isLoading()) {
            if (hasMore) {
                mSmartRefreshLayout.finishLoadMore(success);
            } else {
                mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Stops whichever indicator is running, header or footer, before showing the empty page, so
     * neither is left spinning over it.
     */
    @Override
    public void showNoData() {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        if (mSmartRefreshLayout.isLoading()) {
            mSmartRefreshLayout.finishLoadMore();
        }
        mLoadingLayout.showEmpty();
    }


    /**
     * Same clean-up as showNoData, but it ends on the error page.
     */
    @Override
    public void showError(String data) {
        if (mSmartRefreshLayout.isRefreshing()) {
            mSmartRefreshLayout.finishRefresh();
        }
        if (mSmartRefreshLayout.isLoading()) {
            mSmartRefreshLayout.finishLoadMore();
        }

        mLoadingLayout.showError();  //页面数据错误

    }

    /**
     * Starts a refresh as if pulled; the wrapped listener then clears initialLoad, so
     * finishRefresh will close the header.
     */
    public void autorefresh() {
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    /**
     * Stores the listener for initialLoad and wires the inner layout to forward pull events to it,
     * passing this layout rather than the library's. A pull refresh clears initialLoad first so
     * finishRefresh closes the header. Uses the inner layout directly, so call it after inflation.
     */
    public void setOnRefreshLoadMoreListener(final OnRefreshLoadMoreListener onRefreshLoadMoreListener) {
        this.mOnRefreshLoadMoreListener = onRefreshLoadMoreListener;
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                initialLoad = false;
                if (onRefreshLoadMoreListener != null) {
                    onRefreshLoadMoreListener.onRefresh(RefreshLoadLayout.this);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (onRefreshLoadMoreListener != null) {
                    onRefreshLoadMoreListener.onLoadMore(RefreshLoadLayout.this);
                }
            }
        });
    }


    /**
     * Refresh-only form of the wiring above; initialLoad uses this listener only when no combined
     * listener is set.
     */
    public void setOnRefreshListener(final OnRefreshListener onRefreshListener) {
        this.mOnRefreshListener = onRefreshListener;
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initialLoad = false;
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(RefreshLoadLayout.this);
                }
            }
        });
    }


    /**
     * Load-more-only wiring; it forwards footer pulls and plays no part in initialLoad.
     */
    public void setOnLoadMoreListener(final OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
        mSmartRefreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                if (onLoadMoreListener != null) {
                    onLoadMoreListener.onLoadMore(RefreshLoadLayout.this);
                }
            }
        });
    }

    /**
     * Sets the library-wide default header creator for every SmartRefreshLayout, not just this
     * one.
     */
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator defaultRefreshHeaderCreator) {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(defaultRefreshHeaderCreator);
    }

    /**
     * Sets the library-wide default footer creator for every SmartRefreshLayout.
     */
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator defaultRefreshFooterCreator) {
        SmartRefreshLayout.setDefaultRefreshFooterCreator(defaultRefreshFooterCreator);
    }

    public LoadingLayout getLoadingLayout() {
        return mLoadingLayout;
    }


    public SmartRefreshLayout getSmartRefreshLayout() {
        return mSmartRefreshLayout;
    }


    public static void setOnEmptyViewListener(OnEmptyViewListener mOnEmptyViewListener) {
        RefreshLoadLayout.mOnEmptyViewListener = mOnEmptyViewListener;
    }

    /**
     * Receives each inflated empty view together with the layout that owns it.
     */
    public interface OnEmptyViewListener {

        void onEmpty(RefreshLoadLayout refreshLoadLayout, View view);

    }
}
