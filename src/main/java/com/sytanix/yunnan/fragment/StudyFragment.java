/*
 * Home screen for the study section: four tappable views each start an activity, and the header
 * bar's colour follows a skin setting. initData reads the boolean SKINSETTING, defaulting to
 * false, from the shared preferences file named after the package plus _preference. skinSetting
 * applies the same colour rule when a SkinBean event arrives. The fragment registers with the
 * default EventBus in onStart and unregisters in onDestroy.
 */
package com.sytanix.yunnan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.ColumnActivity;
import com.sytanix.yunnan.activity.CourseActivity;
import com.sytanix.yunnan.activity.SpecialActivity;
import com.sytanix.yunnan.activity.StudySearchActivity;
import com.sytanix.yunnan.bean.SkinBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StudyFragment extends Fragment{
    private View view;
    public ImageView study_course;
    public ImageView study_px;
    public ImageView study_special;
    public ImageView search;
    RelativeLayout searchRat;
    RelativeLayout headRl;
    private SharedPreferences sharedPreferences;
    private boolean isSkinDefault;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_study, container, false);
        }
        // Both run on every onCreateView, so the listeners and the header colour are applied again
        // to a reused view.
        initViews();
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run several times before onDestroy, and EventBus throws if a subscriber
        // registers twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        study_course = ((ImageView) view.findViewById(R.id.study_course));
        study_px = ((ImageView) view.findViewById(R.id.study_px));
        study_special = ((ImageView) view.findViewById(R.id.study_special));
        searchRat =  ((RelativeLayout) view.findViewById(R.id.searchRat));
        headRl = ((RelativeLayout) view.findViewById(R.id.headRl));
    }

    private void initData() {
        // MODE_MULTI_PROCESS makes Android reload the file when it is opened, so a value written
        // by another process is picked up.
        sharedPreferences = getActivity().getSharedPreferences(getActivity().getPackageName()+"_preference", Activity.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING",false);
        // true selects colorPrimary; false, which is also the result when the key is missing,
        // selects skinblack.
        if (isSkinDefault){
            headRl.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }else {
            headRl.setBackgroundColor(getResources().getColor(R.color.skinblack));
        }
        // study_course opens CourseActivity, study_px opens SpecialActivity, study_special opens
        // ColumnActivity and the search bar opens StudySearchActivity, each with no extras.
        study_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CourseActivity.class);
                startActivity(intent);
            }
        });
        study_px.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SpecialActivity.class);
                startActivity(intent);
            }
        });
        study_special.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ColumnActivity.class);
                startActivity(intent);
            }
        });
        searchRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), StudySearchActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Delivered on the main thread because it changes a view; it updates the stored flag and
     * recolours the header using the same rule as initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skinSetting(SkinBean skinBean){
        isSkinDefault = skinBean.isDefault();
        if (isSkinDefault){
            headRl.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }else {
            headRl.setBackgroundColor(getResources().getColor(R.color.skinblack));
        }
    }
}
