/*
 * Lists the download parts of one course, passed in the "CourseListInfo" extra, with one button
 * that starts or pauses all of them. Parts are read from DownCourseIndoDao by course number. Each
 * action first looks for a task in MyApplication.downMap under course name plus download name,
 * uses the stored record if none is found, and hands it to the DownManager singleton. The button's
 * text also holds its state, and updateAllStart and hideAllStartLayout let other code refresh it.
 * The adapter is registered with DownManager while the screen exists and removed in onDestroy.
 */
package com.sytanix.yunnan.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.DownNodeAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.db.DownFinishCourseDao;
import com.sytanix.yunnan.downmanager.DownFileInfo;
import com.sytanix.yunnan.downmanager.DownManager;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DownNodeActivity extends BaseActivity {
    private ImageView back;
    private DownNodeAdapter downnodeAdapter;
    private TextView downnode_allstart;
    private RecyclerView downNoderecycleView;
    private List<DownFileInfo> downList=new ArrayList<>();
    private CourseBean downCourseInfo;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFileDao downFileDao;
    /**
     * Set in initdata from the course's computed status: true only when that status is 1.
     */
    private boolean allDown=true;//记住全部开始的状态
    private DownFinishCourseDao downFinishCourseDao;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downnode);
        initView();
        MyApplication.activityList.add(this);
        initdata();

    }

    private void initView() {
        back = (ImageView) findViewById(R.id.downnoad_back);
        downNoderecycleView = (RecyclerView) findViewById(R.id.downNode_recycleview);
        downnode_allstart = (TextView) findViewById(R.id.downnode_all);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downnode_allstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text picks the branch and is flipped first, so a second tap does the
                // opposite action.
                if ("全部开始".equals(downnode_allstart.getText().toString())) {
                    downnode_allstart.setText("全部暂停");
                    for (int i=0;i<downList.size();i++){
                        DownFileInfo downFileInfo = downList.get(i);
                        // A task found in downMap is used in place of the database record, so
                        // DownManager works on the object it already tracks.
                        DownFileInfo file = MyApplication.downMap.get(downFileInfo.getCourseName() + downFileInfo.getDownName());
                        if (file != null) {
                            downFileInfo = file;
                        }

                        DownManager.getInstance().download(downFileInfo);
                    }

                } else if ("全部暂停".equals(downnode_allstart.getText().toString())) {
                    downnode_allstart.setText("全部开始");
                    for (int i=0;i<downList.size();i++){
                        DownFileInfo downFileInfo = downList.get(i);
                        DownFileInfo file = MyApplication.downMap.get(downFileInfo.getCourseName() + downFileInfo.getDownName());
                        if (file != null) {
                            downFileInfo = file;
                        }
                        DownManager.getInstance().pause(downFileInfo);

                    }
                }
            }
        });
    }

    private void initdata() {
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishCourseDao = new DownFinishCourseDao();
        downFileDao = new DownFileDao();
        // The extra is required; without it the course is null and the following getCourse_Number
        // call throws.
        downCourseInfo = (CourseBean) getIntent().getSerializableExtra("CourseListInfo");
        downList = downCourseIndoDao.findCourseInfoList(downCourseInfo.getCourse_Number());
        int downLoadStatus = getDownLoadStatus(downCourseInfo);
        LogUtils.e("downnode",""+downLoadStatus);
        // Status 4 (all complete) hides the button; status 1 shows the pause text and every other
        // status shows the start text.
        if (downLoadStatus==4){
            downnode_allstart.setVisibility(View.GONE);
        }else{
            downnode_allstart.setVisibility(View.VISIBLE);
        }
        if (downLoadStatus==1) {
            downnode_allstart.setText("全部暂停");
            allDown = true;
        }else{
            downnode_allstart.setText("全部开始");
            allDown = false;
        }
        downnodeAdapter = new DownNodeAdapter(this,downCourseInfo,downList,downFileDao,downCourseIndoDao);
        downNoderecycleView.setLayoutManager(new LinearLayoutManager(this));
        downNoderecycleView.addItemDecoration(new DividerItemDecoration(this,1));
        downNoderecycleView.setAdapter(downnodeAdapter);
        // Cleared in onDestroy so DownManager stops holding this screen's adapter.
        DownManager.getInstance().setAdapter(downnodeAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
        DownManager.getInstance().setAdapter(null);
    }

    @Override
    public void intBaseData() {
        super.resid= R.id.headRl;
    }

    /**
     * The text "全部暂停" is applied directly; any other value recomputes the status so the text
     * follows the real downloads.
     */
    public void updateAllStart(String start){
        if ("全部暂停".equals(start)){
            downnode_allstart.setText("全部暂停");
        }else {
            int downLoadStatus = getDownLoadStatus(downCourseInfo);
            LogUtils.e("updateAllStart",""+downLoadStatus);
            if (downLoadStatus==1) {
                downnode_allstart.setText("全部暂停");
            }else {
                downnode_allstart.setText("全部开始");
            }
        }
    }

    /**
     * The button is hidden once the finished-course table has this course number.
     */
    public void hideAllStartLayout(){
        if (downFinishCourseDao.findFinishCourse(downCourseInfo.getCourse_Number())){
            downnode_allstart.setVisibility(View.GONE);
        }else{
            downnode_allstart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An "mp4" course returns the state of its one downMap entry, or 0 if there is none. A
     * "JYAicc" course returns 0 as soon as any part has no entry and 1 as soon as any part is at
     * state 1 or 3. It returns 4 only when every part is 4: three complete parts give flag 12 =
     * 3*4, so 4, while two complete and one paused give 8 != 12, so 0. An empty part list, or any
     * other course type, gives 0.
     */
    private int getDownLoadStatus(CourseBean info) {
        //定义状态0，1，2，3，4对应初始状态，开始下载，暂停下载，等待，完成
        if ("mp4".equals(info.getCourseType())){
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo == null) {
                return 0;
            }
            return downFileInfo.getState();
        }else if ("JYAicc".equals(info.getCourseType())){
            int flag=0;
            for (int i=0;i<downList.size();i++){
                DownFileInfo downFileInfo = downList.get(i);
                DownFileInfo downFileInfos = MyApplication.downMap.get(downFileInfo.getCourseName() + downFileInfo.getDownName());
                if (downFileInfos == null) {
                    return 0;
                }
                int state = downFileInfos.getState();
                if (state==1 || state==3){//有一个任务在下载
                    return 1;
                }else if(state==4){//有一个完成
                    flag+=4;
                }
            }
            if (flag==0||flag!=downList.size()*4){//有一个任务未完成而且也没在下载
                return 0;
            }else if (flag==downList.size()*4){//全部完成
                return 4;
            }
        }
        return 0;
    }
}
