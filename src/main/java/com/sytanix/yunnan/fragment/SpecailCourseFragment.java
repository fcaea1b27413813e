/*
 * Shows a topic's courses one page at a time and opens the matching player when a row is tapped.
 * The topic comes from the argument bundle in initViews. initViews must run before loadDatas,
 * onRefresh or onLoadMore, because all three read the topic id from it. Each of those calls
 * getPxbCourseList, which posts the request. Its async callback replaces the rows for page 1 or
 * appends them for later pages, then ends the matching refresh or load-more. currentPage is shared
 * by the pull handlers and the failure callback, which steps it back after a failed load-more.
 */
package com.sytanix.yunnan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.PlayH5Activity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.adapter.SpecailCourseListAdapter;
import com.sytanix.yunnan.base.BaseFragment;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.base.EasyRecyclerView;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecailCourseFragment extends BaseFragment implements OnRefreshLoadMoreListener, ChnnelCallBack.CourseCallBack, ChnnelCallBack.UpdateCourseList {
    /**
     * One-based page counter. onRefresh resets it to 1, and onLoadMore bumps it before the request
     * goes out.
     */
    private int currentPage = 1;
    /**
     * Status given through setPxState, kept so initViews can hand it to the adapter it builds.
     */
    int state;
    private EasyRecyclerView pxCourseRv;
    private LinearLayout noDataLat;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;

    private SpecailCourseListAdapter pxbCourseListAdapter;
    public int clickposition;
    public String clickId = "";
    CoursePresenter coursePresenter;
    private View view;
    private GetTopicListBean getTopicListBeans;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only once, and later calls return the same view.
        if (view == null) {
            view = inflater.inflate(R.layout.include_group_refresh_loadmore_new, container, false);
        }
        return view;

    }

    @Override
    public void initViews() {
        coursePresenter = new CoursePresenter(this, getActivity(), this);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            getTopicListBeans = bundle.getParcelable("GetTopicListBean");
            Log.e("sx", getTopicListBeans.getBmnum());
        }
        refreshLayout = (RefreshLoadLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A non-null adapter here means setPxState ran first. The adapter is rebuilt anyway, so
        // the status is copied across. For example, setPxState(2) before the views exist gives the
        // new adapter status 2; without that call the new adapter keeps its default.
        boolean hadStatus = pxbCourseListAdapter != null;
        pxbCourseListAdapter = new SpecailCourseListAdapter(getActivity());
        if (hadStatus) {
            pxbCourseListAdapter.setStatus(state);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(pxbCourseListAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        pxbCourseListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CourseBean>() {
            @Override
            public void onItemClick(int position, CourseBean courseBean) {
                // The course is reported to the presenter with the "add" action and the row
                // position before any screen opens, whatever its type.
                coursePresenter.UpdateUserCourse(courseBean.getCourse_Number(), "add", position);
                String COURSETYPE = courseBean.getCourseType();
                // Only "mp4" and "JYAicc" open the video player, and only "h5" opens the web
                // player; any other type opens nothing.
                if ("mp4".equals(COURSETYPE) || "JYAicc".equals(COURSETYPE)) {
                    Intent mp4VideoIntent = new Intent(getActivity(), PlayVideoActivity.class);
                    mp4VideoIntent.putExtra("CourseId", courseBean.getCourse_Number());
                    getActivity().startActivity(mp4VideoIntent);

                }
                if ("h5".equals(COURSETYPE)) {
                    Intent mp4VideoIntent = new Intent(getActivity(), PlayH5Activity.class);
                    // An address containing "http" anywhere is passed on as is. Otherwise it is
                    // treated as a path and prefixed with the site's base address, so "/c/a.html"
                    // becomes base + "/c/a.html".
                    if (courseBean.getONLINE_URL().contains("http")) {
                        mp4VideoIntent.putExtra("url", courseBean.getONLINE_URL());
                    } else {
                        mp4VideoIntent.putExtra("url", "https://www.training.example" + courseBean.getONLINE_URL());

                    }
                    mp4VideoIntent.putExtra("CourseId", courseBean.getCourse_Number());
                    getActivity().startActivity(mp4VideoIntent);
                }
            }
        });

    }


    @Override
    public void loadDatas() {

        getPxbCourseList(getTopicListBeans.getId(), currentPage);
    }

    /**
     * May be called before initViews. It creates the adapter early so the status is kept, and
     * initViews later reapplies it.
     */
    public void setPxState(int state) {
        this.state = state;
        if (pxbCourseListAdapter == null) {
            pxbCourseListAdapter = new SpecailCourseListAdapter(getActivity());
        }
        pxbCourseListAdapter.setStatus(state);
    }

    /**
     * courseId carries the topic id, which is sent as "id" together with type "Course" and a fixed
     * page size of 10. currentPage is final, so the callbacks use this request's page rather than
     * the field's later value.
     */
    public void getPxbCourseList(String courseId, final int currentPage) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> head = new HashMap<>();
        try {
            // If the encryption throws, the puts after it are skipped and the request is still
            // posted with whatever params were already added.
            params.put("USERID", Operator.getInstance().encrypt(User.getInstance().getUsername()));
            params.put("Page", currentPage + "");
            params.put("PageCount", "10");
            params.put("id", courseId);
            params.put("type", "Course");

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/ipad/default.aspx?method=GetTopicDetail").addParams(params).addHeads(head).build()
                , new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws JSONException {
                        String retDetail = info.getRetDetail();

                        JSONObject jsonObject = new JSONObject(retDetail);
                        // getJSONArray throws JSONException when "CourseList" is missing or is not
                        // an array. The array is turned back into text so JsonUitl can map it to
                        // CourseBean items.
                        String jsonArray = jsonObject.getJSONArray("CourseList").toString();

                        List<CourseBean> jsonList = JsonUitl.stringToList(jsonArray, CourseBean.class);
                        // When the mapping yields null, neither finish call runs.
                        if (jsonList != null) {
                            // Page 1 replaces the rows and passes whether the page came back
                            // empty. Later pages append and pass whether the page had rows.
                            if (currentPage == 1) {
                                pxbCourseListAdapter.addAllAfterClear(jsonList);
                                refreshLayout.finishRefresh(true, jsonList.isEmpty());
                            } else {
                                pxbCourseListAdapter.addAll(jsonList);
                                refreshLayout.finishLoadMore(true, !jsonList.isEmpty());
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        if (currentPage == 1) {
                            refreshLayout.finishRefresh(false, false);
                        } else {
                            // The counter steps back only if it still equals the failed page, so a
                            // refresh that moved it since is not undone. For example, if page 3
                            // fails while currentPage is 3, it drops to 2 and the next load-more
                            // asks for page 3 again; if a refresh has reset it to 1, it stays at
                            // 1.
                            if (SpecailCourseFragment.this.currentPage == currentPage) {
                                SpecailCourseFragment.this.currentPage--;
                            }
                            refreshLayout.finishLoadMore(false, true);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLoadLayout layout) {
        currentPage++;
        getPxbCourseList(getTopicListBeans.getId(), currentPage);
    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {
        // Going back to 1 makes the success path clear the old rows instead of appending to them.
        currentPage = 1;
        getPxbCourseList(getTopicListBeans.getId(), currentPage);

    }

    /**
     * These presenter callbacks are left empty, because this screen does not act on them.
     */
    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfoList) {

    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {

    }

    @Override
    public void responseCourseChannelList(List<NewCourseChannelBean> courseChannelList) {

    }

    @Override
    public void selectCourseSuccess(int result) {

    }


    /**
     * Uses the same routing as the row click listener: it reports the course to the presenter,
     * then opens the video or web player by course type.
     */
    private void toplayVideo(final CourseBean courseBean, int position) {

        coursePresenter.UpdateUserCourse(courseBean.getCourse_Number(), "add", position);
        String COURSETYPE = courseBean.getCourseType();
        if ("mp4".equals(COURSETYPE) || "JYAicc".equals(COURSETYPE)) {
            Intent mp4VideoIntent = new Intent(getActivity(), PlayVideoActivity.class);
            mp4VideoIntent.putExtra("CourseId", courseBean.getCourse_Number());
            getActivity().startActivity(mp4VideoIntent);

        }
        if ("h5".equals(COURSETYPE)) {
            Intent mp4VideoIntent = new Intent(getActivity(), PlayH5Activity.class);
            if (courseBean.getONLINE_URL().contains("http")) {
                mp4VideoIntent.putExtra("url", courseBean.getONLINE_URL());
            } else {
                mp4VideoIntent.putExtra("url", "https://www.training.example" + courseBean.getONLINE_URL());

            }
            mp4VideoIntent.putExtra("CourseId", courseBean.getCourse_Number());
            getActivity().startActivity(mp4VideoIntent);
        }

    }


}
