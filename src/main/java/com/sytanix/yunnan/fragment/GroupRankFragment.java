/*
 * Shows a ranking list fetched from the server, filtered by three string values that the user
 * picks in a FilterView. The inflated view is kept and reused, but initViews and initListener run
 * again on every onCreateView. Every load path ends in getRankList with the current KAOHE, TYPE
 * and ORDERBY fields: activity creation, becoming visible again, a filter pick and a
 * pull-to-refresh. The response is handed to the adapter, and the screen then switches between the
 * list and the empty-state image.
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
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.RankItemAdapter;
import com.sytanix.yunnan.bean.FilterData;
import com.sytanix.yunnan.bean.FilterEntity;
import com.sytanix.yunnan.bean.RankInfo;
import com.sytanix.yunnan.utils.ModelUtil;
import com.sytanix.yunnan.widget.FilterView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupRankFragment extends Fragment{

    RecyclerView rankRv;
    RankItemAdapter rankItemAdapter;
    private FilterView filterView;
    private TextView tv_stu;
    private TextView tv_score;

    private View view;
    SwipeRefreshLayout rank_Swiperlt;
    private ImageView noDataIv;
    private FilterData filterData;
    /**
     * KAOHE, TYPE and ORDERBY hold the filter values sent as request params. Each starts at "1"
     * and changes only in the filter item listener, so a refresh repeats the last pick.
     */
    private String KAOHE="1";
    private String TYPE="1";
    private String ORDERBY="1";



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if(view==null){
            view=inflater.inflate(R.layout.fragment_rank,container,false);
        }
        // These run on every call, even when the cached view is reused. Each run builds a new
        // adapter and new FilterData and binds listeners to the same widgets again.
        initViews();
        initListener();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, using the default filter values.
        loadDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown again after being hidden reloads with the filters last chosen.
        if (!hidden){
            loadDatas();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears the three app-wide selected filter entities each time the fragment starts. The
        // local KAOHE, TYPE and ORDERBY fields are not reset here.
        MyApplication.getInstance().setRankSelectProviceFilterEntity(null);
        MyApplication.getInstance().setRankSelectYearFilterEntity(null);
        MyApplication.getInstance().setRankSelectJoinrateFilterEntity(null);
    }

    public void initViews(){
        rank_Swiperlt=(SwipeRefreshLayout)view.findViewById(R.id.rank_Swiperlt);
        rank_Swiperlt.setColorSchemeColors(Color.RED);
        noDataIv=(ImageView)view.findViewById(R.id.Rank_noDataIv);
        rankRv=(RecyclerView)view.findViewById(R.id.rankRv);
        rankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankItemAdapter=new RankItemAdapter(getActivity());
        rankRv.setAdapter(rankItemAdapter);

        tv_stu=(TextView)view.findViewById(R.id.tv_stu);
        tv_score=(TextView)view.findViewById(R.id.tv_score);
        filterView=(FilterView) view.findViewById(R.id.real_filterView);
        filterView.setVisibility(View.VISIBLE);
        // Filter choices come from ModelUtil. The first tab is drawn in its highlighted state,
        // with the red arrow and dark primary text colour.
        filterData = new FilterData();
        filterData.setProvinceDatas(ModelUtil.getProviceData());
        filterData.setYearDatas(ModelUtil.getYearData());
        filterData.setJoinrateDatas(ModelUtil.getJoinrateData());
        filterView.setFilterData(getActivity(), filterData);
        filterView.iv_Province_arrow.setImageResource(R.mipmap.red_down_arrow);
        filterView.tv_Province_title.setTextColor(getActivity().getResources().getColor(R.color.colorPrimaryDark));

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
            public void onItemSortClick(FilterEntity filterEntity) {
                // The entity's tag picks which request field changes, and any tag other than
                // "kaohe" or "type" falls through to ORDERBY. For example, tag "type" with value
                // "2" leaves the other two as they were, so with defaults the request sends
                // kaohe=1, type=2, orderby=1. The entity's key becomes the label of the matching
                // tab.
                if(filterEntity.getTag().equals("kaohe")){
                    KAOHE=filterEntity.getValue();
                    filterView.setProvinceTv(filterEntity.getKey());
                }else if(filterEntity.getTag().equals("type")){
                    TYPE=filterEntity.getValue();
                    filterView.setYearTv(filterEntity.getKey());
                }else{
                    ORDERBY=filterEntity.getValue();
                    filterView.setJoinrateTv(filterEntity.getKey());
                }

                // A filter pick refetches at once, with no delay, unlike pull-to-refresh.
                getRankList(KAOHE,TYPE,ORDERBY);
            }
        });

        rank_Swiperlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, and the reload runs 500 ms after the
                // pull gesture.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRankList(KAOHE,TYPE,ORDERBY);
                    }
                }, 500);
            }
        });
    }

    public void loadDatas() {
        getRankList(KAOHE,TYPE,ORDERBY);
    }

    public void getRankList(String kaohe,String type,String orderby) {

        // Posted to the view's message queue so the spinner starts once the view has been laid
        // out.
        rank_Swiperlt.post(new Runnable() {
            @Override
            public void run() {
                rank_Swiperlt.setRefreshing(true);
            }
        });

        HashMap<String, String> heads = new HashMap<>();

        Map<String, String> params = new HashMap<>();
        // Fixed params ranktype "3" and TotalCount "20" go with every call, while the three filter
        // values come from the caller.
        params.put("ranktype", "3");
        params.put("TotalCount", "20");
        params.put("kaohe", kaohe);
        params.put("type", type);
        params.put("orderby", orderby);
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.server.example/ipad/default.aspx?method=getRankInfoList")
                                .addHeads(heads)
                                .addParams(params)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                rank_Swiperlt.setRefreshing(false);
                                String retDetail = info.getRetDetail();
                                JSONObject obj = new JSONObject(retDetail);
                                // The response must be a JSON object with a "RankInfoList" array.
                                // A missing key makes JSONObject throw out of onSuccess before the
                                // adapter or the empty-state views are touched.
                                List<RankInfo> list = JsonUitl.stringToList(obj.getJSONArray("RankInfoList").toString(), RankInfo.class);
                                // The parsed list goes to AddHeaderItem, and the empty check then
                                // reads the adapter's count after that call.
                                rankItemAdapter.AddHeaderItem(list);
                                setEmptyNoData(rankRv,noDataIv,rankItemAdapter.getItemCount());
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                                Log.e("getRankList",info.getRetDetail());
                                rank_Swiperlt.setRefreshing(false);
                                // On failure the empty check uses the rows the adapter already
                                // holds, so an earlier result stays on screen.
                                setEmptyNoData(rankRv,noDataIv,rankItemAdapter.getItemCount());
                            }
                        });
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Exactly one of the two views ends up visible: the placeholder image when size is zero,
     * otherwise the list.
     */
    public void setEmptyNoData(RecyclerView rv, ImageView noDataIv, int size) {
        if (size == 0) {
            rv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }


}
