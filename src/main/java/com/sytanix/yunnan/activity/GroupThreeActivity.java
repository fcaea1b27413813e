/*
 * Shows the children of a group picked on the previous level and returns one choice to the caller;
 * every row click ends the activity. onCreate wires the views, reads GROUP_ID and GROUP_NAME from
 * the launching intent and fetches the list, and pull-to-refresh repeats the fetch 500 ms after
 * the pull. The fetch posts ParentId to GetGroupList, puts the current group first as a header row
 * and gives the list to GroupItemAdapter. Row 0 returns the current group, and any other row
 * returns that row's user-group name and id with RESULT_OK.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.GroupItemAdapter;
import com.sytanix.yunnan.bean.GetDegreeBean;
import com.sytanix.yunnan.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupThreeActivity extends BaseActivity {
    /**
     * Loaded rows with the current group at index 0; the click listener reads them by adapter
     * position.
     */
    List<GetDegreeBean> GetGroupList;
    RelativeLayout backRat;
    RecyclerView groupRv;
    GroupItemAdapter groupItemAdapter;
    LinearLayoutManager mLinearLayoutManager;

    TextView titleTv;
    ImageView nodataIv;

    int   groupId;
    String groupName;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_three);
        // initView must run first, because loadDatas writes titleTv and initPullRefresh sets its
        // listener on refreshLayout, and both views are looked up there.
        initView();
        loadDatas();
        initPullRefresh();
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;

    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread and delays the refetch by 500 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });
    }

    public void initView() {
        nodataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupThreerefreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);
        titleTv = (TextView) findViewById(R.id.titleTv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        groupItemAdapter.changeMoreStatus(2);
        backRat = (RelativeLayout) findViewById(R.id.backRat);


        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Header row: returns the group this screen was opened for, taken from the fields
                // set in loadDatas rather than from the list.
                if (position==0){
                    Intent intent=getIntent();
                    intent.putExtra("GROUP_NAME",groupName);
                    //单位ID
                    intent.putExtra("GROUP_ID",groupId);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    // Reuses the launching intent as the result data, overwriting its GROUP_NAME
                    // and GROUP_ID extras.
                    Intent intent=getIntent();
                    //部门名称
                    intent.putExtra("GROUP_NAME",GetGroupList.get(position).getUserGroupName());
                    //部门ID
                    intent.putExtra("GROUP_ID",GetGroupList.get(position).getUserGroupId());
                    setResult(RESULT_OK,intent);
                    finish();
                }

            }
        });

        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    public void  loadDatas(){
        // A missing GROUP_ID defaults to 0 and is sent as ParentId.
        groupId = getIntent().getIntExtra("GROUP_ID",0);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        titleTv.setText(groupName);
        GetGroupList(groupId);

    }
    /**
     * Hides the list and shows the no-data image only when datacount is exactly 0.
     */
    public void setEmptyNoData(RecyclerView recyclerView,ImageView imageView,int datacount){
        if(datacount==0){
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);

        }else{
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);

        }
    }

    /**
     * Fetches the children of groupid and refills the adapter. The spinner is stopped before
     * parsing, so it also stops on a 401 reply or a JSON error. A 401 shows the logout dialog and
     * leaves the current rows untouched.
     */
    public void GetGroupList(final int groupid){
        HashMap<String, String> headMap = new HashMap<String, String>();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ParentId",groupid+"");
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.training.example/ipad/default.aspx?method=GetGroupList?")
                .addHeads(headMap)
                .addParams(paramMap)
                .build();
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(GroupThreeActivity.this)
                .doPostAsync(
                        info,
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                refreshLayout.setRefreshing(false);
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)){
                                    DialogShowUtils.showLoginOutDialog(GroupThreeActivity.this);
                                }else{
                                    JSONObject jsonObject1=jsonObject.getJSONObject("Data");
                                    JSONArray jsonArray=jsonObject1.getJSONArray("GroupInfoList");
                                    // Replaces the field the click listener reads, keeping
                                    // positions in step with the new rows.
                                    GetGroupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                                    if (GetGroupList!=null){
                                        // the current group itself is shown as the header item
                                        GetGroupList.add(0,new GetDegreeBean(groupid,groupName));
                                        groupItemAdapter.AddHeaderItem(GetGroupList);
                                        groupItemAdapter.setTag(true);
                                    }
                                    // Count minus one: a count of 1 gives 0, and the no-data image
                                    // replaces the list.
                                    setEmptyNoData(groupRv, nodataIv, groupItemAdapter.getItemCount()-1);

                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // Stops the spinner and shows the response detail as a toast; the
                                // previous rows stay.
                                refreshLayout.setRefreshing(false);
                                Toast.makeText(GroupThreeActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                            }

                        });
    }
}
