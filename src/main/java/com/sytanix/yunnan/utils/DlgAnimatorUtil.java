/*
 * Static helpers that scale a view on both axes at once over the given time in milliseconds. One
 * shrinks the view to nothing and then dismisses a dialog. The other grows the view from a tenth
 * of its size to full size.
 */
package com.sytanix.yunnan.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class DlgAnimatorUtil {
    public static void cancelDialogAnimator(int time, final View view, final AlertDialog alertDialog){
        AnimatorSet animSet = new AnimatorSet();
        // The keyframes 1 → 0.5 → 0 are spread evenly across the duration, and scaleY uses the
        // same values so the view shrinks uniformly.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view,"scaleX",1.0f,0.5f, 0.0f).setDuration(time);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1.0f,0.5f, 0.0f).setDuration(time);
        animSet.playTogether(scaleX,scaleY);
        animSet.start();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal waits for the shrink to end. With a null dialog, only the view
                // shrinks.
                if (alertDialog != null){
                    alertDialog.dismiss();
                }
            }
        });
    }
    public static void showDialogAnimator(int time, View view){
            AnimatorSet set=new AnimatorSet();
            ObjectAnimator scaleX=ObjectAnimator.ofFloat(view,"scaleX",0.1f,0.5f,0.8f,1f).setDuration(time);
            ObjectAnimator scaleY=ObjectAnimator.ofFloat(view,"scaleY",0.1f,0.5f,0.8f,1f).setDuration(time);
            set.playTogether(scaleX,scaleY);
            // An interpolator set on the AnimatorSet applies to both child animators, easing the
            // start and end of the growth.
            set.setInterpolator(new AccelerateDecelerateInterpolator());
            set.start();
        }
}
