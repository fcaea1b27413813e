/*
 * Shows the child groups of one group, passed in through the GROUP_ID and GROUP_NAME extras, and
 * lets the user pick one; the choice goes back to the caller as an activity result. onCreate wires
 * the views, reads the extras and fetches the list, and pull-to-refresh repeats that fetch after a
 * 500 ms delay. The fetch posts ParentId to the GetGroupList endpoint, puts the current group
 * first as a header row and hands the list to GroupItemAdapter. Picking the header returns it at
 * once. Picking a child first asks the server for that child's own children, then either opens
 * GroupThreeActivity with request code 1 or returns the child. A result from GroupThreeActivity is
 * forwarded to this activity's caller.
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
import android.util.Log;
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
import com.sytanix.yunnan.MyApplication;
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

public class GroupChildActivity extends BaseActivity {
    /**
     * Last list loaded by GetGroupList, with the current group inserted at index 0; the click
     * handler reads it by adapter position, so it is replaced on every successful fetch.
     */
    List<GetDegreeBean> GetGroupList;
    RelativeLayout backRat;
    RecyclerView groupRv;
    GroupItemAdapter groupItemAdapter;
    LinearLayoutManager mLinearLayoutManager;
    TextView titleTv;
    private SwipeRefreshLayout refreshLayout;

    ImageView nodataIv;

    /**
     * Id and name of the group whose children are listed; loadDatas reads them from the launching
     * intent and every refresh reuses them.
     */
    int   groupId;
    String groupName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before loadDatas, because loadDatas writes titleTv and the fetch
        // callback uses refreshLayout, groupRv and the adapter found there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_child);
        initView();

        loadDatas();
        initPullRefresh();
    }
    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }
    public  void  initView(){
        nodataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupChildrefreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);
        // onCreate later calls initPullRefresh, which sets another listener on the same layout,
        // and SwipeRefreshLayout keeps only the most recent one.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The Handler is created on the main thread, so the refetch starts from the UI
                // thread 500 ms after the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                     GetGroupList(groupId);
                    }
                }, 500);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter=new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        backRat = (RelativeLayout) findViewById(R.id.backRat);


        groupItemAdapter.changeMoreStatus(2);
        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Row 0 is the header built from the current group in GetGroupList, so choosing it
                // selects the parent group itself and ends the activity.
                if (position==0){
                    // The launching intent is reused as the result data, with its GROUP_NAME and
                    // GROUP_ID extras overwritten by the choice.
                    Intent intent=getIntent();
                    intent.putExtra("GROUP_NAME",GetGroupList.get(0).getName());
                    intent.putExtra("GROUP_ID",GetGroupList.get(0).getId());
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    // A child row is not returned directly: GetGroupListThree first checks whether
                    // it has sub-groups and then decides between opening the next level and
                    // returning it.
                    GetGroupListThree(GetGroupList.get(position).getUserGroupId(),GetGroupList.get(position).getUserGroupName());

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
        // A missing GROUP_ID falls back to 0, which is then sent as ParentId.
        groupId = getIntent().getIntExtra("GROUP_ID",0);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        titleTv.setText(groupName);
        GetGroupList(groupId);

    }
    public void initPullRefresh(){
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onRefresh", "run: onRefresh" );
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });
    }

    /**
     * Asks the server for the sub-groups of the clicked child by sending it as ParentId. The
     * returned list is used only for its size. A non-empty list opens GroupThreeActivity for that
     * child with request code 1, and onActivityResult forwards that activity's result. An empty
     * list returns the child to this activity's caller right away. A reply whose Type is "401"
     * shows the logout dialog and does nothing more.
     */
    public void GetGroupListThree(final int groupId, final  String groupName){
        HashMap<String, String> headMap = new HashMap<String, String>();
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ParentId",groupId+"");
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.training.example/ipad/default.aspx?method=GetGroupList?")
                .addHeads(headMap)
                .addParams(paramMap)
                .build();
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(GroupChildActivity.this)
                .doPostAsync(
                        info,
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                if ("401".equals(type)){
                                    DialogShowUtils.showLoginOutDialog(GroupChildActivity.this);
                                    return;
                                }
                                // Data and GroupInfoList must both be present, because
                                // getJSONObject and getJSONArray throw when a key is missing.
                                JSONObject jsonObject1=jsonObject.getJSONObject("Data");
                                JSONArray jsonArray=jsonObject1.getJSONArray("GroupInfoList");
                                List<GetDegreeBean> GetGroupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                                if (GetGroupList.size()>0){
                                    // the group has sub-units: open the third level
                                    MyApplication.getInstance().selectGroupMap.put(1,groupName);
                                    Intent intent=new Intent(GroupChildActivity.this,GroupThreeActivity.class);
                                    intent.putExtra("GROUP_ID",groupId);
                                    intent.putExtra("GROUP_NAME",groupName);
                                    startActivityForResult(intent,1);
                                }else{
                                    Intent intent=getIntent();
                                    intent.putExtra("GROUP_NAME",groupName);
                                    intent.putExtra("GROUP_ID",groupId);
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // On failure the response detail is shown as a toast and the user
                                // stays on this list.
                                Toast.makeText(GroupChildActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                            }

                        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the one used for GroupThreeActivity, is handled, so a third level
        // closed with the back button leaves this screen open.
        if (resultCode==RESULT_OK){
            if (requestCode==1){
                // GroupThreeActivity always attaches an intent to RESULT_OK, so data carries the
                // chosen name and id; a missing id reads as 0.
                String groupName1=data.getStringExtra("GROUP_NAME");
                int groupId1=data.getIntExtra("GROUP_ID",0);

                Intent intent=getIntent();
                intent.putExtra("GROUP_NAME",groupName1);
                intent.putExtra("GROUP_ID",groupId1);
                setResult(RESULT_OK,intent);
                finish();
            }
        }

    }

    /**
     * Shows the no-data image only when datacount is exactly 0; any other value, including a
     * negative one, shows the list.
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
     * Fetches the children of groupid and rebuilds the adapter's rows. The refresh spinner is
     * stopped before parsing, so it also stops when the reply is a 401 or the JSON fails to parse.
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
                .build(GroupChildActivity.this)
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
                                    DialogShowUtils.showLoginOutDialog(GroupChildActivity.this);
                                    return;
                                }
                                JSONObject jsonObject1=jsonObject.getJSONObject("Data");
                                JSONArray jsonArray=jsonObject1.getJSONArray("GroupInfoList");
                                // Replaces the field, so later clicks index into the newest list.
                                GetGroupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                                if (GetGroupList!=null){
                                    // the current group itself is shown as the header item
                                    GetGroupList.add(0,new GetDegreeBean(groupid,groupName));
                                    groupItemAdapter.AddHeaderItem(GetGroupList);
                                    groupItemAdapter.setTag(true);

                                }
                                // The adapter's count minus one is used as the data count; a count
                                // of 1 gives 0, which hides the list and shows the no-data image.
                                setEmptyNoData(groupRv,nodataIv,groupItemAdapter.getItemCount()-1);

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                // The spinner is stopped on failure too, so a failed pull does not
                                // leave it spinning.
                                refreshLayout.setRefreshing(false);
                                Toast.makeText(GroupChildActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                            }

                        });
    }

}
