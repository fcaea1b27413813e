// Stand-in for LoadingLayout (ezy.ui.layout): wraps a content view and shows one of content, loading,
// empty or error in its place. The loading and empty views come from the layouts given (an id of 0
// gives a spinner and the text 暂无数据); the error view is the text 加载失败. Each view is built the
// first time it is shown; the empty one is then handed to the OnInflateListener.
package ezy.ui.layout;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingLayout extends FrameLayout {
    public interface OnInflateListener {
        void onInflate(View v);
    }

    private final View content;
    private int emptyResId, loadingResId;
    private View emptyView, loadingView, errorView;
    private OnInflateListener onEmptyInflate;

    private LoadingLayout(Context context, View content) {
        super(context);
        this.content = content;
    }

    /** Puts a LoadingLayout where the view is in its parent (same place, same layout params), holding the view. */
    public static LoadingLayout wrap(View view) {
        LoadingLayout layout = new LoadingLayout(view.getContext(), view);
        ViewGroup parent = (ViewGroup) view.getParent();
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(layout, index, lp);
        } else if (lp != null) {
            layout.setLayoutParams(lp);
        }
        layout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    public LoadingLayout setEmpty(int layoutId) {
        emptyResId = layoutId;
        return this;
    }

    public LoadingLayout setLoading(int layoutId) {
        loadingResId = layoutId;
        return this;
    }

    public LoadingLayout setOnEmptyInflateListener(OnInflateListener listener) {
        onEmptyInflate = listener;
        return this;
    }

    public void showContent() {
        show(content);
    }

    public void showLoading() {
        if (loadingView == null) {
            loadingView = loadingResId != 0 ? inflate(loadingResId) : new ProgressBar(getContext());
            add(loadingView);
        }
        show(loadingView);
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = emptyResId != 0 ? inflate(emptyResId) : text("暂无数据");
            add(emptyView);
            if (onEmptyInflate != null) {
                onEmptyInflate.onInflate(emptyView);
            }
        }
        show(emptyView);
    }

    public void showError() {
        if (errorView == null) {
            errorView = text("加载失败");
            add(errorView);
        }
        show(errorView);
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(getContext()).inflate(layoutId, this, false);
    }

    private View text(String s) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        return tv;
    }

    private void add(View v) {
        LayoutParams lp = v.getLayoutParams() instanceof LayoutParams ? (LayoutParams) v.getLayoutParams()
                : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.CENTER;
        }
        addView(v, lp);
    }

    private void show(View shown) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
