/*
 * Shows a credit leaderboard in a pull-to-refresh list. The view is built and wired in
 * onCreateView, and the list is fetched when the activity is created, when the fragment is shown
 * again, on pull-to-refresh, or when a period is picked in the filter. Each fetch posts the
 * request asynchronously and turns the returned JSON array into RankInfo rows for the adapter. It
 * then switches between the list and an empty-state image based on the adapter's item count.
 */
package com.sytanix.yunnan.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.RankItemAdapter;
import com.sytanix.yunnan.bean.FilterData;
import com.sytanix.yunnan.bean.FilterEntity;
import com.sytanix.yunnan.bean.RankInfo;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.ModelUtil;
import com.sytanix.yunnan.widget.FilterView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseRankFragment extends Fragment {
    private View view;
    SwipeRefreshLayout rank_Swiperlt;
    RecyclerView rankRv;
    RankItemAdapter rankItemAdapter;
    private ImageView noDataIv;
    private FilterView filterView;
    private FilterData filterData;
    private TextView tv_stu, tv_score;
    RelativeLayout tgRat;
    private String type = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the field and reused on later onCreateView calls. initViews
        // and initListener still run every time, so each call creates a fresh adapter and fresh
        // listeners.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_rank_info, container, false);
        }
        initViews();
        initListener();
        return  view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the host activity exists. onHiddenChanged covers later
        // re-displays.
        loadDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads only when the fragment becomes visible, for example after a hide/show switch
        // between fragments; hiding it does nothing.
        if (!hidden) {
            loadDatas();
        }
    }

    public void initViews() {
        rank_Swiperlt =  view.findViewById(R.id.info_rank_Swiperlt);
        rank_Swiperlt.setColorSchemeColors(Color.RED);
        rankRv =  view.findViewById(R.id.info_rankRv);
        noDataIv = view.findViewById(R.id.info_Rank_noDataIv);
        rankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankItemAdapter = new RankItemAdapter(getActivity());
        rankRv.setAdapter(rankItemAdapter);
        tgRat = view.findViewById(R.id.info_tgRat);
        tv_stu = view.findViewById(R.id.info_tv_stu);
        tv_score = view.findViewById(R.id.info_tv_score);
        tv_stu.setText("用户名");
        tv_score.setText("学分");
        //筛选
        filterView = view.findViewById(R.id.info_real_filterView);
        // The whole filter bar starts hidden. Below, the province and join-rate sections and tgRat
        // are also hidden, and only the year section gets the highlighted arrow and title colour.
        filterView.setVisibility(View.GONE);
        filterData = new FilterData();
        filterData.setProvinceDatas(ModelUtil.getProviceData());
        filterData.setYearDatas(ModelUtil.getYearData());
        filterData.setJoinrateDatas(ModelUtil.getJoinrateData());
        filterView.setFilterData(getActivity(), filterData);
        filterView.ll_joinrate.setVisibility(View.GONE);
        filterView.ll_Province.setVisibility(View.GONE);
        tgRat.setVisibility(View.GONE);
        filterView.iv_year_arrow.setImageResource(R.mipmap.red_down_arrow);
        filterView.tv_year_title.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));
    }

    private void initListener() {
        filterView.setOnFilterClickListener(new FilterView.OnFilterClickListener() {
            @Override
            public void onFilterClick(int position) {
                filterView.show(position);
            }
        });

        filterView.setOnItemSortClickListener(new FilterView.OnItemSortClickListener() {
            @Override
            public void onItemSortClick(FilterEntity entity) {
                // Only entities tagged "type" are handled. Value "1" sets the title to the full
                // year, "2" to last month, and any other value to last week; each branch then
                // reloads the list.
                if (entity.getTag().equals("type")) {
                    if (entity.getValue().equals("1")) {
                        filterView.tv_year_title.setText("全年");
                        getRankList("year");
                    } else if (entity.getValue().equals("2")) {
                        filterView.tv_year_title.setText("上月");
                        getRankList("month");
                    } else {
                        filterView.tv_year_title.setText("上周");
                        getRankList("week");
                    }
                }
            }
        });

        rank_Swiperlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload waits 500 ms. The Handler binds to the looper of the thread calling
                // onRefresh, so getRankList runs on that same thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRankList(type);
                    }
                }, 500);
            }
        });
    }

    public void loadDatas() {
        getRankList(type);
    }


    /**
     * 排行榜
     */
    public void getRankList(final String rankType) {
        // Turning the spinner on is posted to the view's message queue instead of being called
        // directly, so it runs on the UI thread after the current work, such as the first layout
        // pass when called from onActivityCreated.
        rank_Swiperlt.post(new Runnable() {
            @Override
            public void run() {
                rank_Swiperlt.setRefreshing(true);
            }
        });
        HashMap<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // These request values are fixed: ranking type 4, at most 20 entries, and the logged-in
        // user's name as userid.
        params.put("ranktype", "4");
        params.put("totalCount", "20");//数量
        params.put("userid", User.getInstance().getUsername());//当前登录用户
        HttpInfo httpInfo = HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=getRankInfoList")
                .addHeads(heads)
                .addParams(params)
                .build();
        OkHttpUtil.Builder().build(this).doPostAsync(httpInfo, new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The spinner is stopped before parsing, so it stops even if the JSON below
                // throws.
                rank_Swiperlt.setRefreshing(false);
                String result = info.getRetDetail();
                Log.e("result",result);
                JSONObject jsonObject_result = new JSONObject(result);
                JSONArray jsonArray = jsonObject_result.getJSONArray("RankInfoList");
                List<RankInfo> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    RankInfo rankInfo = new RankInfo();
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Each entry must contain index, TotalCredit and user_id, or getString throws.
                    // index is parsed with Integer.parseInt, so a value like "3" becomes 3 and a
                    // non-numeric one throws NumberFormatException.
                    rankInfo.setIndex(Integer.parseInt(object.getString("index")));
                    rankInfo.setValue(object.getString("TotalCredit"));
                    rankInfo.setName(object.getString("user_id"));
                    list.add(rankInfo);
                }
                rankItemAdapter.AddHeaderItem(list);
                // The empty state depends on the adapter's total item count after adding, not on
                // the size of list.
                setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                rank_Swiperlt.setRefreshing(false);
                // A failed request leaves the current rows in place. The placeholder image appears
                // only if the adapter was already empty.
                setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());
            }
        });
    }

    /**
     * Switches between the list and the placeholder. A listSize of 0 hides rv and shows imageView;
     * any other value, for example 3, does the reverse.
     */
    public void setEmptyNoData(RecyclerView rv, ImageView imageView, int listSize) {
        if (listSize == 0) {
            rv.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

}
