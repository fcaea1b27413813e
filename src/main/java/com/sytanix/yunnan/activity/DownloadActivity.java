/*
 * Lists the current user's downloaded courses and lets the user delete them, either by swiping one
 * row or by checking rows in an edit mode and confirming a batch delete. Selection lives in
 * hashMap, keyed by position in courseList. The adapter's checkbox callback, the select-all toggle
 * and the swipe callback all write to it, and the confirm button in dialog() reads it. For each
 * marked course, dialog() pauses the course's downloads, removes its database rows and files, and
 * then drops it from the list. onResume reloads the list and resets all edit state, so the screen
 * always reopens outside edit mode.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.Down_SwipeAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.db.DownFinishCourseDao;
import com.sytanix.yunnan.downmanager.DownFileInfo;
import com.sytanix.yunnan.downmanager.DownManager;
import com.sytanix.yunnan.utils.Filehelper;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.widget.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back, download_nodata;
    private RecyclerView download_rlv;
    private List<CourseBean> courseList = new ArrayList<>();
    private Down_SwipeAdapter downloadAdapter;
    private TextView down_space, down_edit, download_allselect, download_del;
    private LinearLayout download_delLayout;
    private SharedPreferences sharedPreferences;
    private boolean isSkinDefault;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFileDao downFileDao;
    private DownFinishCourseDao downFinishCourseDao;
    /**
     * True while edit mode is on: the delete bar is visible, swipe is disabled and the edit button
     * reads "取消".
     */
    private boolean flag = false;
    /**
     * Maps a position in courseList to its checked state. Unchecked rows stay as false entries
     * instead of being removed, so readers must test the value and not just the key. Positions are
     * only valid for the list they were recorded against.
     */
    HashMap<Integer, Boolean> hashMap = new HashMap<>();
    /**
     * Tracks whether the last select-all click selected or cleared every row, and so decides what
     * the next click does.
     */
    private boolean allSelect = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishCourseDao = new DownFinishCourseDao();
        downFileDao = new DownFileDao();
        initview();
        sharedPreferences = getSharedPreferences(getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading first replaces courseList with a new list, so the reset that follows drops any
        // marks that pointed at positions in the old list.
        initdata();
        flag = false;
        hashMap.clear();
        allSelect = false;
        download_allselect.setText("全选");
        download_delLayout.setVisibility(View.GONE);
        down_edit.setText("编辑");
    }

    @Override
    public void intBaseData() {
        resid = R.id.download_head;
        if (isSkinDefault) {
            down_space.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            down_space.setBackgroundColor(getResources().getColor(R.color.colrDark));
        }
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.download_back);
        download_nodata = (ImageView) findViewById(R.id.download_nodata);
        back.setOnClickListener(this);
        down_edit = (TextView) findViewById(R.id.down_edit);
        download_rlv = (RecyclerView) findViewById(R.id.download_rlv);
        download_rlv.setLayoutManager(new LinearLayoutManager(this));
        download_rlv.addItemDecoration(new DividerItemDecoration(this, 1));
        down_space = (TextView) findViewById(R.id.down_space);
        download_allselect = (TextView) findViewById(R.id.download_allselect);
        download_delLayout = (LinearLayout) findViewById(R.id.download_delLayout);
        download_del = (TextView) findViewById(R.id.download_delete);
        down_edit.setOnClickListener(this);
        download_allselect.setOnClickListener(this);
        download_del.setOnClickListener(this);

    }

    /**
     * 初始化下载列表数据
     */
    private void initdata() {
        // The list is replaced wholesale from the database on each call, not merged with the
        // previous contents.
        courseList = downCourseIndoDao.findCourseList(User.getInstance().getUsername());//查询对应用户的下载列表
        // With no courses, no adapter is built and the edit button is hidden. downloadAdapter
        // keeps whatever value it had before, which is null on the first run.
        if (courseList.size() == 0) {
            download_nodata.setVisibility(View.VISIBLE);
            down_edit.setVisibility(View.GONE);
        } else {
            Log.e("courseList", "" + courseList.size());
            download_nodata.setVisibility(View.GONE);
            down_edit.setVisibility(View.VISIBLE);
            downloadAdapter = new Down_SwipeAdapter(this, courseList);
            download_rlv.setAdapter(downloadAdapter);
            // Every checkbox change is recorded, including unchecks, which are stored as false.
            downloadAdapter.setCheckInterface(new Down_SwipeAdapter.CheckInterface() {
                @Override
                public void checkGroup(int position, boolean isChecked) {
                    hashMap.put(position, isChecked);
                }
            });
            downloadAdapter.setOnDelListener(new Down_SwipeAdapter.onSwipeListener() {
                @Override
                public void onDel(int pos) {
                    // Swipe delete marks its position the same way a checkbox does, so it goes
                    // through the same delete path as a batch delete. A mark left by a cancelled
                    // swipe is dropped first.
                    hashMap.clear();
                    hashMap.put(pos, true);
                    dialog();

                }
            });
        }
        //更新存储空间大小
        long data_space = Filehelper.getInstance().getAvailableInternalMemorySize(this);
        down_space.setText("手机可用空间 " + Formatter.formatFileSize(this, data_space));
        LogUtils.e("data_spac2", Formatter.formatFileSize(this, data_space));
        // Hands the adapter built above to the DownManager singleton. When the list was empty this
        // is the previously stored adapter, or null.
        DownManager.getInstance().setDownCourseAdapter(downloadAdapter);
    }

    /**
     * Opens the delete confirmation. Only the confirm button changes anything; cancel just closes
     * the dialog and leaves hashMap as it was.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog1 = builder.create();
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_deletefile);
        Button btn_cancle = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_ok = (Button) window.findViewById(R.id.btn_confim);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                // Positions are collected here and removed from courseList only after the loop, so
                // each key still indexes the unmodified list while its course is looked up.
                List<Integer> removePoss = new ArrayList<>();//集合存储要删除的位置
                for (Map.Entry<Integer, Boolean> entry : hashMap.entrySet()) {//遍历hashMap
                    int key = entry.getKey();//返回与此项对应的键
                    boolean value = entry.getValue();//返回此项对应的值
                    if (value) {//hashmap存储着要删除项的位置
                        CourseBean courseBean = courseList.get(key);
                        // Each file of the course is paused and its downMap key (course name
                        // followed by download name) is dropped before the records and files are
                        // deleted.
                        List<DownFileInfo> list = downCourseIndoDao.findCourseInfoList(courseBean.getCourse_Number());
                        for (int i = 0; i < list.size(); i++) {
                            DownManager.getInstance().pause(list.get(i));//暂停正在下载的
                            MyApplication.downMap.remove(list.get(i).getCourseName() + list.get(i).getDownName());
                        }
                        removePoss.add(key);
                        // The tables are cleared by different keys: the download-info and
                        // finished-course rows by course number, the file rows by course name.
                        downCourseIndoDao.deleteDownInfoByName(courseBean.getCourse_Number());
                        downFileDao.deleteDownFileInfo(courseBean.getCourseName());
                        downFinishCourseDao.deleteFinishCourse(courseBean.getCourse_Number());
                        //删除课程下所有文件
                        Filehelper.getInstance().deleteAllFiles(new File(AppConstants.downrootPath, courseBean.getCourseName()));
                }
            }
            //排序由小到大
            Collections.sort(removePoss, new Comparator<Integer>() {
                @Override
                public int compare(Integer o1, Integer o2) {
                    return o1.compareTo(o2);
                }
            });
            //由大到小逆向遍历删除
            for (
                    int i = removePoss.size() - 1;
                    i >= 0; i--)

            {
                // Declaring removePos as a primitive int makes remove() take it as an index rather
                // than as an Integer object to search for.
                int removePos = removePoss.get(i);
                courseList.remove(removePos);
            }
            // After a delete the screen leaves edit mode and re-enables swipe, as if "取消" had been
            // pressed.
            hashMap.clear();
            down_edit.setText("编辑");
            download_delLayout.setVisibility(View.GONE);
            downloadAdapter.setSwipeEnable(true);
            flag = false;
            downloadAdapter.isShow(

                    false);
            downloadAdapter.notifyDataSetChanged();
            // If every course was deleted, the empty-state image comes back and the edit button is
            // hidden.
            if (courseList.size() == 0) {
                download_nodata.setVisibility(View.VISIBLE);
                down_edit.setVisibility(View.GONE);
            }

        }
    }

    );
        btn_cancle.setOnClickListener(new View.OnClickListener()

    {
        @Override
        public void onClick (View v){
        // Cancelling leaves hashMap untouched, so a swipe mark or checkbox marks remain recorded.
        alertDialog1.dismiss();
    }
    }

    );
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_back:
                finish();
                break;
            case R.id.down_edit:
                // Guards the empty case, where downloadAdapter may not exist.
                if (courseList.size()==0){
                    return;
                }
                // Leaving edit mode writes an explicit false for every current position and
                // unchecks every bean, so the adapter's checked state and hashMap agree.
                if (flag) {
                    download_delLayout.setVisibility(View.GONE);
                    downloadAdapter.setSwipeEnable(true);
                    down_edit.setText("编辑");
                    download_allselect.setText("全选");
                    allSelect = false;
                    flag = false;
                    downloadAdapter.isShow(false);
                    for (int i = 0; i < courseList.size(); i++) {
                        hashMap.put(i, false);
                        courseList.get(i).setChoosed(false);
                    }
                    downloadAdapter.notifyDataSetChanged();

                } else {
                    // Entering edit mode starts from an empty map, dropping any mark left by a
                    // cancelled swipe delete.
                    hashMap.clear();
                    download_delLayout.setVisibility(View.VISIBLE);
                    downloadAdapter.setSwipeEnable(false);
                    down_edit.setText("取消");
                    downloadAdapter.isShow(true);
                    flag = true;
                }
                break;
            case R.id.download_allselect:
                // Select-all updates both hashMap and each bean's chosen flag, keeping the two
                // views of the selection in step before the adapter redraws.
                if (allSelect) {
                    for (int i = 0; i < courseList.size(); i++) {
                        hashMap.put(i, false);
                        courseList.get(i).setChoosed(false);
                    }
                    allSelect = false;
                    download_allselect.setText("全选");
                } else {
                    for (int i = 0; i < courseList.size(); i++) {
                        hashMap.put(i, true);
                        courseList.get(i).setChoosed(true);
                    }
                    allSelect = true;
                    download_allselect.setText("取消全选");
                }
                downloadAdapter.notifyDataSetChanged();
                break;
            case R.id.download_delete:
                // The dialog opens only if at least one row is marked true; the break makes it
                // open once however many rows are marked.
                for (boolean isSelected : hashMap.values()) {
                    if (isSelected) {
                        //弹出dialog
                        dialog();
                        break;
                    }
                }
                break;
        }
    }
}
