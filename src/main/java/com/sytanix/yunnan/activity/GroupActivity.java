/*
 * Lets the user pick a group and hands its id and name back to the calling screen. GetGroupList()
 * loads the groups under ParentId 1 into the list, both on start and on pull-to-refresh. Tapping
 * one calls GetGroupList(id, name), which asks for that group's children. If it has children,
 * GroupChildActivity opens with request code 0 and onActivityResult forwards its choice; if not,
 * the tapped group itself is returned. Each return puts groupName and groupId extras on the
 * launching intent, sets it as the result and finishes.
 */
package com.sytanix.yunnan.activity;

import android.app.Activity;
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
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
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

public class GroupActivity extends BaseActivity {

    RelativeLayout backRat;
    ImageView noDataIv;
    RecyclerView groupRv;
    GroupItemAdapter groupItemAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Latest top-level group list from the server. The item click handler reads a group from it by
     * the clicked position, so it must be loaded before any tap.
     */
    List<GetDegreeBean> GetGroupList;

    SwipeRefreshLayout refreshLayout;

    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        initView();
        // loadDatas also calls initPullRefresh; setOnRefreshListener replaces the earlier
        // listener, so only one remains.
        loadDatas();
        initPullRefresh();
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    public void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.group_refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        groupItemAdapter.changeMoreStatus(2);

        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Calls the two-argument GetGroupList method, not the field of the same name.
                GroupActivity.this.GetGroupList(GetGroupList.get(position).getUserGroupId(), GetGroupList.get
                        (position).getUserGroupName());
            }
        });

    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads after a 500 ms delay through a Handler made on the main thread, setting
                // currentPage back to 1 first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onRefresh", "run: onRefresh");
                        currentPage = 1;
                        GroupActivity.this.GetGroupList();
                    }
                }, 500);
            }
        });
    }

    /**
     * Shows the no-data image in place of the list when itemCount is 0, and the list otherwise.
     */
    public void setEmptyNoData(RecyclerView mRecycleView, ImageView noDataImageView, int itemCount) {
        if (itemCount == 0) {
            mRecycleView.setVisibility(View.GONE);
            noDataImageView.setVisibility(View.VISIBLE);
        } else {
            mRecycleView.setVisibility(View.VISIBLE);
            noDataImageView.setVisibility(View.GONE);
        }
    }

    public void GetGroupList(final int id, final String groupName) {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The parent id is sent as a decimal string.
        params.put("ParentId", id + "");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://www.training-portal.example/ipad/default.aspx?method=GetGroupList?").addHeads(headers).addParams
                        (params).build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {

                        String detail = info.getRetDetail();
                        Log.e("resulteeeeeeeeeeeeeeee", detail.toString());
                        JSONObject object = new JSONObject(detail);
                        String type = object.optString("Type");
                        JSONObject jsonObject = object.getJSONObject("Data");
                        JSONArray list = jsonObject.getJSONArray("GroupInfoList");
                        List<GetDegreeBean> GetGroupList = JsonUitl.stringToList(list.toString(), GetDegreeBean
                                .class);
                        // Chooses between drilling down and finishing: a tapped group with 3
                        // children opens the child screen, while one with none is returned at
                        // once.
                        if (GetGroupList.size() > 0) {
                            // Records the parent group's name under key 0 in the application-wide
                            // selectGroupMap before the child screen opens.
                            MyApplication.getInstance().selectGroupMap.put(0, groupName);
                            Intent intent = new Intent(GroupActivity.this, GroupChildActivity.class);
                            intent.putExtra("GROUP_ID", id);
                            intent.putExtra("GROUP_NAME", groupName);
                            startActivityForResult(intent, 0);
                        } else {
                            // Reuses the launching intent as the result, so its original extras
                            // travel back along with groupName and groupId.
                            Intent intent = getIntent();
                            intent.putExtra("groupName", groupName);
                            intent.putExtra("groupId", id);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }

                    // Failure is ignored: no message is shown and the screen stays as it is.
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 0 is forwarded; if the child screen is cancelled, this
        // screen stays open. The child's GROUP_NAME and GROUP_ID extras are renamed to groupName
        // and groupId, with id 0 if the extra is missing.
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            String childGroupName = data.getStringExtra("GROUP_NAME");
            int childGroupId = data.getIntExtra("GROUP_ID", 0);

            Intent intent = getIntent();
            intent.putExtra("groupName", childGroupName);
            intent.putExtra("groupId", childGroupId);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void loadDatas() {
        GetGroupList();
        initPullRefresh();

    }

    public void GetGroupList() {
        Map<String, String> headers = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        // The top level is always requested with ParentId 1, on start and on every refresh.
        params.put("ParentId", "1");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.training-portal.example/ipad/default.aspx?method=GetGroupList?")
                .addHeads(headers)
                .addParams(params)
                .build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The spinner is stopped before parsing, so it ends even if the reply is
                        // malformed.
                        refreshLayout.setRefreshing(false);
                        String detail = info.getRetDetail();
                        JSONObject object = new JSONObject(detail);
                        String type = object.optString("Type");
                        // optString turns a numeric Type into text, so a reply of 401 or "401"
                        // both match.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(GroupActivity.this);
                            return;
                        }

                        JSONObject jsonObject = object.getJSONObject("Data");
                        JSONArray list = jsonObject.getJSONArray("GroupInfoList");
                        GetGroupList = JsonUitl.stringToList(list.toString(), GetDegreeBean.class);
                        if (GetGroupList != null) {
                            // A non-null list is handed to the adapter's AddHeaderItem.
                            groupItemAdapter.AddHeaderItem(GetGroupList);
                            groupItemAdapter.setTag(false);
                        }
                        // One is subtracted from the adapter count before the zero test: a count
                        // of 1 gives 0 and shows the no-data image, while a count of 4 gives 3 and
                        // shows the list.
                        setEmptyNoData(groupRv, noDataIv, groupItemAdapter.getItemCount() - 1);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        refreshLayout.setRefreshing(false);
                        // Failure stops the spinner and shows the library's error detail.
                        Toast.makeText(GroupActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
