/*
 * Stand-in for the com.jylib HTTP/base library (not served by any registry), written from its
 * callers: the base of the app's activities. Before the subclass's onCreate goes on, it sets
 * mContext, sharedPreferences ("<package>_preference") and isSkinDefault (key SKINSETTING, true =
 * red theme); the subclass sets its own content view. After the subclass's onCreate (in
 * onPostCreate) it calls intBaseData(), where the subclass names its header view in resid and may
 * use its views. On every resume the header is recoloured for the current skin.
 */
package com.jylib.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.imuxuan.floatingview.FloatingView;

public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected SharedPreferences sharedPreferences;
    protected boolean isSkinDefault;
    /** Id of the header view that follows the skin; 0 for none. */
    protected int resid;

    /** Sets resid. */
    public abstract void intBaseData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        sharedPreferences = getSharedPreferences(getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        ActivityCollector.getInstance().add(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        intBaseData();
    }

    /** The app's one floating player view shows over whichever activity is in front. */
    @Override
    protected void onStart() {
        super.onStart();
        FloatingView.get().attach(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FloatingView.get().detach(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        colourHeader(skinColour(isSkinDefault));
    }

    @Override
    protected void onDestroy() {
        ActivityCollector.getInstance().remove(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** Dark skin: header and status bar in skinblack. */
    public void changeCurrentToFuGu() {
        int colour = skinColour(false);
        colourHeader(colour);
        getWindow().setStatusBarColor(colour);
    }

    /** Red theme: header and status bar in colorPrimary. */
    public void changeCurrentToDefault() {
        int colour = skinColour(true);
        colourHeader(colour);
        getWindow().setStatusBarColor(colour);
    }

    private int skinColour(boolean red) {
        int id = getResources().getIdentifier(red ? "colorPrimary" : "skinblack", "color", getPackageName());
        return getResources().getColor(id);
    }

    private void colourHeader(int colour) {
        View head = resid == 0 ? null : findViewById(resid);
        if (head != null) head.setBackgroundColor(colour);
    }
}
