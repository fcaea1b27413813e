/*
 * Lists the current user's past scores. onCreate inflates the layout and wires the back button.
 * onStart requests the scores with a GET that carries the username as userid, so the list reloads
 * each time the screen becomes visible. The reply's DataList array is mapped to HistoryScore
 * objects and shown through HistoryScoreAdapter, which is created once and then given new data.
 */
package com.sytanix.yunnan.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.HistoryScoreAdapter;
import com.sytanix.yunnan.bean.HistoryScore;
import com.sytanix.yunnan.bean.User;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryScoreActivity extends BaseActivity {

    ListView historyScoreLv;
    RelativeLayout backRat;
    HistoryScoreAdapter historyScoreAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historyscore);
        initViews();
    }

    public void  initViews(){
        historyScoreLv = (ListView) findViewById(R.id.historyScoreLv);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
    /**
     * Builds the request URL by appending the username as userid. A reply without DataList makes
     * getJSONArray throw, and a null list from JsonUitl leaves the screen unchanged.
     */
    public  void  initLoads(){
        String urlApi="https://www.training.example/ipad/default.aspx?method=GetHistoryScore&userid="+ User.getInstance().getUsername();
        OkHttpUtil.Builder()
                .build(HistoryScoreActivity.this)
                .doGetAsync(
                        HttpInfo.Builder().setUrl(urlApi).build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                                JSONArray jsonArray=jsonObject.getJSONArray("DataList");
                                List<HistoryScore> historyScoreList = JsonUitl.stringToList(jsonArray.toString(), HistoryScore.class);
                                if (historyScoreList!=null){
                                    setHistoryScoreAdapter(historyScoreList);
                                }
                            }
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                            }
                        });

    }
    @Override
    protected void onStart() {
        super.onStart();

        // onStart also runs when the user returns from another screen, so the scores are fetched
        // again each time.
        initLoads();
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    /**
     * The first call creates the adapter with the list and attaches it to the ListView; later
     * calls pass the new list to changeDataAdapter on that same adapter.
     */
    public void setHistoryScoreAdapter(List<HistoryScore> historyScoreList) {
        if (historyScoreAdapter == null){
            historyScoreAdapter = new HistoryScoreAdapter(HistoryScoreActivity.this,historyScoreList);
            historyScoreLv.setAdapter(historyScoreAdapter);
        }else{
            historyScoreAdapter.changeDataAdapter(historyScoreList);
        }
    }
}
