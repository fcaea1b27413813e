// Stand-in for EnFloatingView's FloatingView (com.imuxuan.floatingview): one floating view for the
// whole app. add() builds it from the layout en_floating_view (the app's, under src/main/res) and shows
// it over the content of the attached activity; attach/detach move it from one activity to the next
// (each activity attaches in onStart and detaches in onStop); remove() takes it away and tells the
// listener's onRemove.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();
    private FloatingMagnetView view;
    private WeakReference<FrameLayout> container;
    private Context appContext;
    private MagnetViewListener listener;

    public static FloatingView get() {
        return INSTANCE;
    }

    /** Builds the view (once) and shows it in the attached activity; needs an activity attached first. */
    public FloatingView add() {
        if (view == null) {
            if (appContext == null) {
                throw new IllegalStateException("FloatingView.add() before any FloatingView.attach(activity)");
            }
            view = new FloatingMagnetView(appContext);
            int layout = appContext.getResources().getIdentifier("en_floating_view", "layout", appContext.getPackageName());
            LayoutInflater.from(appContext).inflate(layout, view, true);
            view.setMagnetViewListener(listener);
            placeIn(container == null ? null : container.get());
        }
        return this;
    }

    public FloatingView remove() {
        if (view != null) {
            FloatingMagnetView removed = view;
            if (removed.getParent() != null) {
                ((ViewGroup) removed.getParent()).removeView(removed);
            }
            view = null;
            if (listener != null) {
                listener.onRemove(removed);
            }
        }
        return this;
    }

    public FloatingMagnetView getView() {
        return view;
    }

    public FloatingView listener(MagnetViewListener magnetViewListener) {
        listener = magnetViewListener;
        if (view != null) {
            view.setMagnetViewListener(magnetViewListener);
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        appContext = activity.getApplicationContext();
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        container = new WeakReference<>(content);
        placeIn(content);
        return this;
    }

    public FloatingView detach(Activity activity) {
        FrameLayout content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null && view.getParent() == content && content != null) {
            content.removeView(view);
        }
        if (container != null && container.get() == content) {
            container = null;
        }
        return this;
    }

    private void placeIn(FrameLayout content) {
        if (view == null || content == null || view.getParent() == content) {
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.START);
        int margin = Math.round(16 * content.getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin * 4);
        content.addView(view, lp);
    }
}
