/*
 * Lists a topic's notices one page at a time and opens a notice's web page when a row is tapped.
 * The topic comes from the argument bundle in initViews. initViews must run before loadDatas,
 * onRefresh or onLoadMore, since all three read its id. Each of those calls getPxbNoticeList,
 * whose async callback replaces the rows for page 1 or appends them for later pages, then ends the
 * matching refresh or load-more. The currentPage field is shared by the pull handlers and the
 * failure callback.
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
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.WebActivity;
import com.sytanix.yunnan.adapter.SpecailNoticeListAdapter;
import com.sytanix.yunnan.base.BaseFragment;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.base.EasyRecyclerView;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.GetTopicListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.refresh.OnRefreshLoadMoreListener;
import com.sytanix.yunnan.refresh.RefreshLoadLayout;
import com.sytanix.yunnan.utils.Operator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecailNoticeListFragment extends BaseFragment implements OnRefreshLoadMoreListener {
    private View view;
    private GetTopicListBean getTopicListBeans;
    private RefreshLoadLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Status stored by setPxState so initViews can pass it to the adapter it builds.
     */
    int state;
    private EasyRecyclerView pxCourseRv;
    private SpecailNoticeListAdapter specailNoticeListAdapter;
    private LinearLayout noDataLat;
    /**
     * One-based page counter, reset by onRefresh and bumped by onLoadMore.
     */
    private int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.include_group_refresh_loadmore_new, container, false);
        }
        return view;

    }

    @Override
    public void initViews() {

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            getTopicListBeans = bundle.getParcelable("GetTopicListBean");
            Log.e("sx", getTopicListBeans.getBmnum());
        }
        refreshLayout = (RefreshLoadLayout) view.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // A non-null adapter means setPxState already ran, so its status is carried over to the
        // replacement adapter. For example, setPxState(1) before initViews leaves the new adapter
        // at status 1.
        boolean hadStatus = specailNoticeListAdapter != null;
        specailNoticeListAdapter = new SpecailNoticeListAdapter(getActivity());
        if (hadStatus) {
            specailNoticeListAdapter.setStatus(state);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(specailNoticeListAdapter);
        refreshLayout.setOnRefreshLoadMoreListener(this);
        // Notice rows are typed as CourseBean, and only the ID is read from them here.
        specailNoticeListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener<CourseBean>() {
            @Override
            public void onItemClick(int position, CourseBean courseBean) {
                Intent article = new Intent(getActivity(), WebActivity.class);
                // The detail screen gets the notice's content address, with a fixed title.
                article.putExtra("URL", "https://www.training.example/ipad/default.aspx?method=GetNoticeInfoContent?id=" + courseBean.getID());
                article.putExtra("Title", "文章详情");
                getActivity().startActivity(article);
            }
        });

    }


    @Override
    public void loadDatas() {
        getPxbNoticeList(getTopicListBeans.getId(), currentPage);
    }

    /**
     * May be called before initViews. It creates the adapter so the status is kept, and initViews
     * later reapplies it.
     */
    public void setPxState(int state) {
        this.state = state;
        if (specailNoticeListAdapter == null) {
            specailNoticeListAdapter = new SpecailNoticeListAdapter(getActivity());
        }
        specailNoticeListAdapter.setStatus(state);
    }


    /**
     * Sends the same request as the course list but with type "Notice". courseId carries the topic
     * id, and the page size is fixed at 10. currentPage is final, so the callbacks use this
     * request's page.
     */
    public void getPxbNoticeList(String courseId, final int currentPage) {
        Map<String, String> params = new HashMap<>();
        Map<String, String> head = new HashMap<>();
        try {
            // If the encryption throws, the later puts are skipped and the request is still sent.
            params.put("USERID", Operator.getInstance().encrypt(User.getInstance().getUsername()));
            params.put("Page", currentPage + "");
            params.put("PageCount", "10");
            params.put("id", courseId);
            params.put("type", "Notice");

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder().setUrl("https://www.training.example/ipad/default.aspx?method=GetTopicDetail").addParams(params).addHeads(head).build()
                , new Callback() {

                    @Override
                    public void onSuccess(HttpInfo info) throws JSONException {
                        String retDetail = info.getRetDetail();

                        JSONObject jsonObject = new JSONObject(retDetail);
                        // getJSONArray throws JSONException if "NoticeList" is missing or is not
                        // an array.
                        String jsonArray = jsonObject.getJSONArray("NoticeList").toString();

                        List<CourseBean> jsonList = JsonUitl.stringToList(jsonArray, CourseBean.class);

                        // A null mapping result ends neither the refresh nor the load-more.
                        if (jsonList != null) {
                            // Page 1 replaces the rows and passes whether the page was empty.
                            // Later pages append and pass whether the page had rows.
                            if (currentPage == 1) {
                                specailNoticeListAdapter.addAllAfterClear(jsonList);
                                refreshLayout.finishRefresh(true, jsonList.isEmpty());
                            } else {
                                specailNoticeListAdapter.addAll(jsonList);
                                refreshLayout.finishLoadMore(true, !jsonList.isEmpty());
                            }

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) {
                        if (currentPage == 1) {
                            refreshLayout.finishRefresh(false, false);
                        } else {
                            // Sets the counter to one below the failed page, whatever its current
                            // value, so the next load-more asks for that page again. For example,
                            // a failed page 3 leaves currentPage at 2.
                            SpecailNoticeListFragment.this.currentPage = currentPage - 1;
                            refreshLayout.finishLoadMore(false, true);
                        }
                    }
                });
    }

    @Override
    public void onLoadMore(RefreshLoadLayout layout) {
        // The counter is bumped before the request, and a failure moves it back.
        currentPage++;
        getPxbNoticeList(getTopicListBeans.getId(), currentPage);
    }

    @Override
    public void onRefresh(RefreshLoadLayout layout) {
        // Resetting to 1 makes the success path clear the old rows instead of appending.
        currentPage = 1;
        getPxbNoticeList(getTopicListBeans.getId(), currentPage);

    }
}
