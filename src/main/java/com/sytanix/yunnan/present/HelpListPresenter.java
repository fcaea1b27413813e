/*
 * Loads the help article list from the server and turns each article into a HelpChannelBean for
 * the help menu. getHelpChannelList sends one asynchronous request. On success, the
 * articleInfoList array is parsed into HelpListType items and converted. On failure, the callback
 * receives null, so the receiver must handle a null list.
 */
package com.sytanix.yunnan.present;

import android.content.Context;
import android.util.Log;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.bean.HelpChannelBean;
import com.sytanix.yunnan.bean.HelpListType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpListPresenter {

    private ChnnelCallBack.HelpTypeCallBack callBack;
    private Context context;

    public HelpListPresenter(ChnnelCallBack.HelpTypeCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    //获取帮助栏目
    public void getHelpChannelList() {
        // Paging is fixed in the URL query (page=1, pagecount=10), so this method never asks for a
        // different page. No request params are added.
        HttpInfo info = HttpInfo.Builder().
                setUrl("https://portal.example/ipad/default.aspx?method=GetHelpList&page=1&pagecount=10").build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(info, new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        Log.e("HelpListPresenter", "GetHelpList failed: " + retDetail);
                        // null signals failure to the receiver. An empty list instead means the
                        // server returned no articles.
                        callBack.responseHelpChannelList(null);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String retDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(retDetail);
                        // getJSONArray throws JSONException when articleInfoList is missing or not
                        // an array, and then no callback is made.
                        JSONArray row = jsonObject.getJSONArray("articleInfoList");
                        List<HelpListType> Helpchannels = JsonUitl.stringToList(row.toString(), HelpListType.class);
                        List<HelpChannelBean> list = new ArrayList<>();
                        for (HelpListType helpChannelBean : Helpchannels) {
                            HelpChannelBean bean = new HelpChannelBean();
                            bean.setChannel_name(helpChannelBean.getTitle());
                            // Every bean gets the same parent id "0". The article title becomes
                            // the channel name, and the article id becomes the channel id.
                            bean.setParent_id("0");
                            bean.setChannel_id(helpChannelBean.getId());
                            bean.setType(helpChannelBean.getType());
                            list.add(bean);
                        }
                        callBack.responseHelpChannelList(list);
                    }
                });
    }
}
