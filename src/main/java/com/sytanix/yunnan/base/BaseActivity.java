/*
 * Runs fragment transactions for its fragments. Add and replace tag the fragment and name its
 * back-stack entry by its simple class name, so back undoes them. Hide, show and remove are not
 * put on the back stack. All of them commit with state loss allowed, so they also run after the
 * state is saved, but are then not restored.
 */
package com.sytanix.yunnan.base;

import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;

/**
 * 承载 BaseFragment 的 Activity：BaseFragment 通过它添加、替换、显示、隐藏、移除和回退 Fragment
 */
public class BaseActivity extends AppCompatActivity {

    public void addFragment(BaseFragment fragment, @IdRes int id) {
        getSupportFragmentManager().beginTransaction().add(id, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void replaceFragment(BaseFragment fragment, @IdRes int id) {
        getSupportFragmentManager().beginTransaction().replace(id, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(fragment.getClass().getSimpleName()).commitAllowingStateLoss();
    }

    public void hideFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    public void showFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public void removeFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * 退回上一个 Fragment；回退栈已空时结束本页
     */
    public void popFragment() {
        // With one entry left the page ends instead of popping, so the first stacked fragment is
        // never popped off to leave an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
