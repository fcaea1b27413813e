/*
 * Shows the user's courses in two tabs, in progress and finished, loaded ten per page from a
 * remote service, with pull-to-refresh, load-more on scroll and an edit mode for choosing courses
 * to delete. onCreate sets up the views and listeners, then calls loadDatas to request the first
 * page. Every fetch goes through getCourseRequest. Its callback passes page 1 to the adapter's
 * AddHeaderItem and later pages to AddFooterItem, then shows either the list or the empty image.
 * The shared fields currentPage, isFinish and isShowEdit carry the page, the tab and the edit
 * state between the listeners. In edit mode a bottom bar offers select-all and delete; confirming
 * the dialog gathers the checked positions, sends one delete request, and reloads page 1 when it
 * succeeds.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.CourseItemAdapter;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.present.PlayVideoPresenter;
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the presenter's course-detail and progress callback and as the adapter's delete
 * callback; the adapter calls handleDelete, which decides whether the delete button is enabled.
 */
public class MyCourseActivity extends BaseActivity implements ChnnelCallBack.CourseDetailCallBack, ChnnelCallBack.CourseCurrentProgressCallBack, CourseItemAdapter.deleteInterface {


    RelativeLayout backRat;
    RecyclerView courseRv;
    SwipeRefreshLayout myCourseSrlt;
    SegmentControlView segmentControlView;
    /**
     * Page numbers start at 1. The response callback reads this field, not the request's argument,
     * to choose between replacing and appending, so each listener sets it before it sends a
     * request.
     */
    private int currentPage = 1;
    /**
     * Holds the selected segment index and is sent unchanged as the Finish query parameter.
     */
    int isFinish = 0; //0学习中 1已完成
    private CourseItemAdapter courseItemAdapter;
    TextView courseEditTv;
    /**
     * Every path that leaves edit mode sets this to false, sets the label back to "编辑" and calls
     * adapter.isShow in the same step, so the three stay in agreement.
     */
    boolean isShowEdit = false;
    ImageView noDataIv;
    private LinearLayout parent;

    private SharedPreferences sharedPreferences;
    private boolean isSkinDefault;
    private PlayVideoPresenter playVideoPresenter;
    /**
     * Adapter positions chosen in the confirm dialog. The list is refilled on each confirm and
     * handed to deleteCourse, which removes those rows from the adapter once the server accepts
     * the delete.
     */
    List<Integer> integerList = new ArrayList<>();
    TextView tvCheck;
    TextView tvDelete;
    LinearLayout llBottom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse);
        MyApplication.activityList.add(this);
        sharedPreferences = getSharedPreferences(getPackageName() + "_preference", Context.MODE_MULTI_PROCESS);
        // The skin flag is read once here and defaults to false; initView passes it to the
        // adapter, so a later change is not seen until the activity is created again.
        isSkinDefault = sharedPreferences.getBoolean("SKINSETTING", false);
        initView();
        initListener();
        // Page 1 makes the first response take the replace branch in getCourseRequest.
        currentPage = 1;
        loadDatas();
        // This activity is passed as all three constructor arguments. Through onCourseDetail it
        // redraws the row that was clicked.
        playVideoPresenter = new PlayVideoPresenter(this, this, this);

    }

    /**
     * Chooses the player from the course type. "mp4" and "JYAicc" open PlayVideoActivity with the
     * course number. "h5" opens PlayH5Activity with a URL. Any other type opens nothing. The types
     * are distinct strings, so at most one branch runs.
     */
    private void toplayVideo(CourseBean course) {
        String courseType = course.getCourseType();
        if ("mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", course.getCourse_Number());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);

            // A value that contains "http" is used as a full URL. Any other value is treated as a
            // path and put after the site's base address, so "/c/1.html" becomes the base address
            // followed by "/c/1.html".
            if (course.getONLINE_URL().contains("http")) {
                intent.putExtra("url", course.getONLINE_URL());
            } else {
                intent.putExtra("url", "https://www.learning-platform.example" + course.getONLINE_URL());
            }
            intent.putExtra("CourseId", course.getCourse_Number());
            startActivity(intent);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the add in onCreate, so the application-wide list does not keep a destroyed
        // activity.
        MyApplication.activityList.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initView() {
        tvCheck = (TextView) findViewById(R.id.tvCheck);
        tvDelete = (TextView) findViewById(R.id.tvDelete);
        llBottom = (LinearLayout) findViewById(R.id.llBottom);
        parent = (LinearLayout) findViewById(R.id.parent);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        segmentControlView = (SegmentControlView) findViewById(R.id.segmentControlView);
        courseRv = (RecyclerView) findViewById(R.id.courseRv);
        myCourseSrlt = (SwipeRefreshLayout) findViewById(R.id.myCourseSrlt);
        myCourseSrlt.setColorSchemeColors(Color.RED);
        courseEditTv = (TextView) findViewById(R.id.courseEditTv);
        // The call is posted so it runs once the layout is attached; a direct call at this point
        // may show no spinner. The spinner stays on until getCourseRequest's callback turns it
        // off.
        myCourseSrlt.post(new Runnable() {
            @Override
            public void run() {
                myCourseSrlt.setRefreshing(true);
            }
        });

        courseRv.setItemAnimator(new DefaultItemAnimator());
        courseRv.setLayoutManager(new LinearLayoutManager(MyCourseActivity.this, LinearLayoutManager.VERTICAL, false));
        courseItemAdapter = new CourseItemAdapter(this);
        courseItemAdapter.setSkinDefault(isSkinDefault);
        courseRv.setAdapter(courseItemAdapter);
        // 2: nothing more to load
        courseItemAdapter.changeMoreStatus(2);
        courseItemAdapter.setDeleteInteface(this);


    }

    /**
     * After 500 ms, leaves edit mode if the in-progress tab is showing, then requests the current
     * page of the current tab.
     */
    public void loadDatas() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Edit mode is only reachable on tab 0, because the segment listener hides the
                // edit label on tab 1.
                if (isFinish == 0) {
                    courseItemAdapter.isShow(false);
                    courseEditTv.setText("编辑");
                    isShowEdit = false;
                }
                getCourseRequest(currentPage, 10, isFinish);
            }
        }, 500);
    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();

        segmentControlView.setOnSegmentChangedListener(new SegmentControlView.OnSegmentChangedListener() {
            @Override
            public void onSegmentChanged(int newSegmentIndex) {

                // The segment index is used directly as the Finish flag, so the segments must stay
                // in the order in progress, finished.
                isFinish = newSegmentIndex;
                currentPage = 1;
                myCourseSrlt.setRefreshing(true);
                getCourseRequest(currentPage, 10, isFinish);
                // On the finished tab this also undoes anything edit mode had changed: it puts
                // back the load-more listener and pull-to-refresh and hides the bottom bar.
                if (newSegmentIndex == 1) {

                    courseItemAdapter.isShow(false);
                    courseEditTv.setText("编辑");
                    courseEditTv.setVisibility(View.INVISIBLE);
                    isShowEdit = false;
                    initLoadMoreListener();
                    myCourseSrlt.setEnabled(true);
                    setDissmissPop();
                } else {
                    courseEditTv.setVisibility(View.VISIBLE);
                }
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        courseEditTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Entering edit mode puts in the empty scroll listener from initBack and turns off
                // pull-to-refresh, so the rows and their positions do not change while courses are
                // being checked.
                if (!isShowEdit) {
                    courseEditTv.setText("取消");
                    isShowEdit = true;
                    initBack();
                    myCourseSrlt.setEnabled(false);
                    setCheckPop();
                } else {
                    // Leaving edit mode greys out delete, puts back load-more and refresh, and
                    // clears the checks so they do not carry into the next edit session.
                    tvDelete.setClickable(false);
                    tvDelete.setTextColor(getResources().getColor(R.color.gray));
                    initLoadMoreListener();
                    myCourseSrlt.setEnabled(true);
                    isShowEdit = false;
                    courseEditTv.setText("编辑");
                    setDissmissPop();
                    courseItemAdapter.mCheckStates.clear();
                }

                courseItemAdapter.isShow(isShowEdit);

            }
        });
    }

    //下拉刷新
    public void initPullRefresh() {
        // After a 500 ms delay, leaves edit mode, clears the checks and reloads page 1 of the
        // current tab.
        myCourseSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowEdit = false;
                        courseEditTv.setText("编辑");
                        courseItemAdapter.isShow(isShowEdit);
                        courseItemAdapter.mCheckStates.clear();
                        currentPage = 1;
                        getCourseRequest(currentPage, 10, isFinish);
                    }
                }, 500);
            }
        });
    }

    /**
     * setOnScrollListener keeps one listener only, so this empty listener takes the place of the
     * load-more listener and stops paging until initLoadMoreListener runs again.
     */
    private void initBack() {
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
        });
    }

    private void initLoadMoreListener() {
        courseRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            // Updated on every scroll step and read when scrolling stops.
            int lastVisibleItem;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The adapter has one extra last row; other code leaves it out with
                    // getItemCount() - 1. With 10 courses there are 11 items, and stopping with
                    // index 10 visible loads the next page.
                    if (lastVisibleItem + 1 == courseItemAdapter.getItemCount()) {
                        // A refresh is already on the way, so starting a second page load now
                        // would overlap it.
                        if (myCourseSrlt.isRefreshing()) {
                            return;
                        } else {
                            // 0: loading the next page
                            courseItemAdapter.changeMoreStatus(0);
                            // The page number is raised before the request, and a failed request
                            // lowers it again.
                            currentPage++;
                            if (isFinish == 0) {
                                courseItemAdapter.isShow(false);
                                courseEditTv.setText("编辑");
                                isShowEdit = false;
                            }
                            getCourseRequest(currentPage, 10, isFinish);
                        }
                    }
                }
            }
        });
    }

    /**
     * courseNumber may hold several numbers joined by commas, as built in the confirm dialog. On
     * failure only a toast is shown, and the adapter rows and checks stay as they were.
     */
    public void deleteCourse(String courseNumber, List<Integer> integers) {
        String url = "https://www.learning-platform.example" + "/ipad/default.aspx?method=UpdateUserCourse&UserID=" + User.getInstance().getUsername() + "&CourseNumber=" + courseNumber + "&AddAndDel=del";
        HttpInfo info = HttpInfo.Builder().setUrl(url).build();
        OkHttpUtil.Builder().build(MyCourseActivity.this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String retDetail = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(retDetail);
                // getString throws JSONException when "result" is missing, which ends the method
                // before any row is removed; the value itself is not used.
                jsonObject.getString("result");
                courseItemAdapter.removeItems(integers);
                isShowEdit = false;
                courseEditTv.setText("编辑");
                courseItemAdapter.isShow(isShowEdit);
                courseItemAdapter.mCheckStates.clear();
                ToastUtil.showToast("删除成功");
                courseItemAdapter.notifyDataSetChanged();
                // After removing the rows locally, page 1 is fetched again with the spinner on.
                currentPage = 1;
                myCourseSrlt.setRefreshing(true);
                getCourseRequest(currentPage, 10, isFinish);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast("删除失败");
            }
        });
    }

    /**
     * The currentPage parameter hides the field of the same name. The callback uses the field to
     * choose replace or append, and compares it with the parameter to decide whether to undo a
     * failed increment.
     */
    public void getCourseRequest(int currentPage, int pageCount, int finish) {
        //0学习中 1已完成
        String CourseNumber = "";
        String url = "https://www.learning-platform.example" + "/ipad/default.aspx?method=getUserCourseInfo&UserID=" + User.getInstance().getUsername() + "&Coursenumber=" + CourseNumber + "&Page=" + currentPage + "&PageCount=" + pageCount + "&Finish=" + finish + "&Portal=1";
        HttpInfo info = HttpInfo.Builder().setUrl(url).build();
        OkHttpUtil.Builder().build(MyCourseActivity.this).doPostAsync(info, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                if (myCourseSrlt.isRefreshing()) {
                    myCourseSrlt.setRefreshing(false);
                }


                String retDetail = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(retDetail);
                // getJSONArray throws when the key is missing, so the adapter, the paging status
                // and the empty view are left unchanged.
                String userCourseInfoList = jsonObject.getJSONArray("UserCourseInfoList").toString();
                List<CourseBean> courseBeans = JsonUitl.stringToList(userCourseInfoList, CourseBean.class);
                if (MyCourseActivity.this.currentPage == 1) {

                    myCourseSrlt.setRefreshing(false);
                    courseItemAdapter.AddHeaderItem(courseBeans);
                } else {
                    courseItemAdapter.AddFooterItem(courseBeans);
                    // An empty page after the first means there is no more data.
                    if (courseBeans.size() == 0) {
                        courseItemAdapter.changeMoreStatus(2);
                        showToast("数据已加载完毕");
                    }
                }
                // Status 2 is set after every success, so the "loading" state that the scroll
                // listener sets with 0 does not remain.
                courseItemAdapter.changeMoreStatus(2);
                // The extra row is left out of the count. With zero courses, the empty image takes
                // the list's place.
                setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (myCourseSrlt.isRefreshing()) {
                    myCourseSrlt.setRefreshing(false);
                }
                myCourseSrlt.setRefreshing(false);
                // Moves back one page only when the failed request is still the latest one and
                // asked for a page past 1. For example, a scroll raises the field to 3; if that
                // request fails, the field returns to 2, so the next scroll asks for page 3 again.
                if (currentPage > 1 && MyCourseActivity.this.currentPage == currentPage) {
                    MyCourseActivity.this.currentPage--;
                }
                showToast(info.getRetDetail());
                setEmptyNoData(courseRv, noDataIv, courseItemAdapter.getItemCount() - 1);

            }
        });

    }


    /**
     * count is the number of courses, not including the adapter's extra row.
     */
    public void setEmptyNoData(RecyclerView courseRv, ImageView noDataIv, int count) {
        if (count == 0) {
            courseRv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            courseRv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }

    }


    @Override
    public void onCourseCurrentProgress(String currentInstructionID, String currentTime) {

    }

    @Override
    public void onCourseDetail(CourseBean courseBean) {
        // clickposition is read from the adapter. Passing the bean as a payload asks for only that
        // row to be redrawn.
        courseItemAdapter.notifyItemChanged(courseItemAdapter.clickposition, courseBean);

    }


    /**
     * Uses the same layout as dialog, but both buttons only close it.
     */
    protected void showDeleteSelectDialog() {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_deletefile);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();

            }
        });
    }

    /**
     * An item count below 2 means no course rows besides the extra row, so the select bar is not
     * shown.
     */
    public void setCheckPop() {
        if (courseItemAdapter.getItemCount() < 2) {
            return;
        }

        tvDelete.setTextColor(getResources().getColor(R.color.gray));

        tvCheck.setText("全选");
        tvDelete.setText("删除");
        llBottom.setVisibility(View.VISIBLE);
        tvCheck.setOnClickListener(v -> {


            if (tvCheck.getText().toString().equals("全选")) {
                // Only course positions 0 to getItemCount() - 2 are checked or cleared, so the
                // extra row is never marked.
                for (int i = 0; i < courseItemAdapter.getItemCount() - 1; i++) {
                    courseItemAdapter.mCheckStates.put(i, true);
                }
                tvCheck.setText("取消全选");
            } else {
                for (int i = 0; i < courseItemAdapter.getItemCount() - 1; i++) {
                    courseItemAdapter.mCheckStates.put(i, false);
                }

                tvCheck.setText("全选");
            }

            courseItemAdapter.notifyDataSetChanged();

        });
        tvDelete.setOnClickListener(v -> {

            dialog("确定要删除吗？");

        });
        // Delete starts out disabled; delete() turns it on once the adapter reports a checked
        // position.
        tvDelete.setClickable(false);


    }

    public void setDissmissPop() {
        llBottom.setVisibility(View.GONE);
    }


    /**
     * Enables delete when at least one entry in the selection array is true. For {0:false,
     * 3:true}, key 3 enables it and the method returns. With no true entry the button stays grey
     * and cannot be clicked.
     */
    public void delete() {
        int count = courseItemAdapter.getSelectPositionArray().size();
        if (count > 0) {

            tvDelete.setClickable(false);
            tvDelete.setTextColor(getResources().getColor(R.color.gray));
            for (int i = 0; i < count; i++) {
                int key = courseItemAdapter.getSelectPositionArray().keyAt(i);
                if (courseItemAdapter.getSelectPositionArray().get(key)) {
                    tvDelete.setClickable(true);
                    tvDelete.setTextColor(getResources().getColor(R.color.colorPrimary));
                    return;
                }
            }
        } else {
            tvDelete.setClickable(false);
            tvDelete.setTextColor(getResources().getColor(R.color.gray));
        }

    }

    @Override
    public void handleDelete() {
        delete();
    }

    boolean isDownTouch = false;

    protected void dialog(String message) {

        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
        Window window = dlg.getWindow();
        // The content is set after show(), because AlertDialog builds its own layout when first
        // shown, and that would replace content set earlier.
        window.setContentView(R.layout.dialog_deletefile);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paging and refresh are turned back on before the request, the same way leaving
                // edit mode does.
                initLoadMoreListener();
                myCourseSrlt.setEnabled(true);
                StringBuilder builder = new StringBuilder();
                SparseBooleanArray selectPositionList = courseItemAdapter.getSelectPositionArray();

                integerList.clear();
                for (int i = 0; i < selectPositionList.size(); i++) {
                    int key = selectPositionList.keyAt(i);
                    if (selectPositionList.get(key)) {
                        // If the list is still scrolling, the handler returns at the first checked
                        // position: nothing is deleted and the dialog stays open.
                        if (courseRv.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                            CourseBean course = courseItemAdapter.getCourseByPosition(key);
                            String courseNumber = course.getCourseNumber();
                            integerList.add(key);
                            // Course numbers are joined by commas, for example "A1,B2", and
                            // integerList keeps their positions in the same order.
                            if (builder.length() > 0) {
                                builder.append(",");
                            }
                            builder.append(courseNumber);


                        } else {
                            return;
                        }
                    }
                }
                deleteCourse(builder.toString(), integerList);
                setDissmissPop();
                // isShowEdit is still true here, so the checkboxes stay visible; deleteCourse
                // turns edit mode off only after the server answers with success.
                courseItemAdapter.isShow(isShowEdit);
                dlg.dismiss();
            }

        });
    }


}
