/*
 * Shows a ranking of learners by credit in a RecyclerView. onCreateView inflates the layout once
 * and binds the views with a fresh RankItemAdapter. onActivityCreated then starts an asynchronous
 * POST with rank type 1 and a total count of 20. The response's Data.List is converted to RankInfo
 * objects and passed to the adapter. setEmptyNoData then switches between the list and a no-data
 * image based on the adapter's item count, while a response Type of 401 opens the log-out dialog
 * instead.
 */
package com.sytanix.yunnan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.RankItemAdapter;
import com.sytanix.yunnan.bean.RankInfo;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StuRankFragment extends Fragment {


    private View view;
    RecyclerView studentRankRv;
    RankItemAdapter rankItemAdapter;
    private ImageView noDataIv;

    private TextView tv_stu;
    private TextView tv_score;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null){
            view = inflater.inflate(R.layout.fragment_rank, container, false);
        }
        // Runs on every onCreateView, even when the cached view is reused, so a new adapter
        // replaces the old one and rows shown earlier are no longer displayed.
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here, after initViews has created the adapter and views that the
        // callbacks use.
        loadDatas();
    }

    public void initViews() {
        noDataIv = ((ImageView) view.findViewById(R.id.Rank_noDataIv));
        tv_stu = (TextView) view.findViewById(R.id.tv_stu);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_stu.setText("学员");
        tv_score.setText("学分");
        studentRankRv = ((RecyclerView) view.findViewById(R.id.rankRv));
        studentRankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankItemAdapter = new RankItemAdapter(getActivity());
        studentRankRv.setAdapter(rankItemAdapter);
    }

    public void loadDatas() {
        getRankList();
    }

    /**
     * 排行榜
     */
    public void getRankList(){
        HashMap<String, String> heads = new HashMap<>();
        Map<String,String> params = new HashMap<>();
        // Both values are sent as string form parameters: rank type 1 and a total count of 20.
        params.put("RankType","1");
        params.put("TotalCount","20");
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=getRankInfoList")
                        .addHeads(heads)
                        .addParams(params)
                        .build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String retDetail = info.getRetDetail();
                        LogUtils.e("getRankList", info.getRetDetail());
                        JSONObject jsonObject = new JSONObject(retDetail);
                        // optString returns an empty string when Type is absent, so a missing Type
                        // skips the 401 branch and parsing continues.
                        String Type = jsonObject.optString("Type");
                        if ("401".equals(Type)){
                            DialogShowUtils.showLoginOutDialog(getActivity());
                            return;
                        }
                        // getJSONObject and getJSONArray throw JSONException if Data or List is
                        // missing. On such a response the adapter is not updated and
                        // setEmptyNoData is never reached.
                        JSONObject data = jsonObject.getJSONObject("Data");
                        JSONArray listArray = data.getJSONArray("List");
                        List rankInfoList = JsonUitl.stringToList(listArray.toString(), RankInfo.class);
                        rankItemAdapter.AddHeaderItem(rankInfoList);
                        //显示或隐藏无数据界面
                        setEmptyNoData(studentRankRv, noDataIv, rankItemAdapter.getItemCount());
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Nothing is added on failure, so if the adapter reports 0 items the
                        // no-data image is shown instead of an empty list.
                        LogUtils.e("getRankList", info.getRetDetail());
                        //显示或隐藏无数据界面
                        setEmptyNoData(studentRankRv, noDataIv, rankItemAdapter.getItemCount());
                    }
                });
    }

    /**
     * 显示或隐藏无数据界面
     */
    public void setEmptyNoData(RecyclerView recyclerView,ImageView noDataImg,int size){
        // A size of 0 hides the list and shows the image; any other size, including a negative
        // one, does the reverse.
        if (size == 0){
            //显示无数据界面
            recyclerView.setVisibility(View.GONE);
            noDataImg.setVisibility(View.VISIBLE);
        }else {
            //显示RecyclerView
            recyclerView.setVisibility(View.VISIBLE);
            noDataImg.setVisibility(View.GONE);
        }
    }



}
