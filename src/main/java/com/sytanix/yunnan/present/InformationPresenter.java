/*
 * Fetches the article channel list from the server and passes it to an InformationCallBack. The
 * single request is sent asynchronously without parameters. The success handler reads the
 * ChannelInfoList array and maps it to InformaticaChannelBean objects. Failures are only logged,
 * so no callback fires in that case and the receiver keeps waiting.
 */
package com.sytanix.yunnan.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.bean.InformaticaChannelBean;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationPresenter {

    private ChnnelCallBack.InformationCallBack callBack;
    private Context context;

    private String userid;
    private String password;

    public InformationPresenter(ChnnelCallBack.InformationCallBack callBack, Context context) {
        this.callBack = callBack;
        this.context = context;
    }

    //获取资讯栏目的数据
    public void getInformationChannelList() {
        // No params are added, because the server method is named in the URL query.
        HttpInfo info = HttpInfo.Builder().
                setUrl("https://portal.example/ipad/default.aspx?method=getArticleChannelInfoList").build();
        OkHttpUtil.Builder()
                .build(this)
                .doPostAsync(info, new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("getInformationChannelList", info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String retDetail = info.getRetDetail();
                        LogUtils.e("getInformationChannelList", retDetail);
                        JSONObject jsonObject = new JSONObject(retDetail);
                        // getJSONArray throws JSONException when ChannelInfoList is missing or not
                        // an array, so no callback is made for such a reply.
                        JSONArray row = jsonObject.getJSONArray("ChannelInfoList");
                        List<InformaticaChannelBean> listdata = JsonUitl.stringToList(row.toString(), InformaticaChannelBean.class);
                        callBack.responseInformationChannelList(listdata);
                    }
                });
    }
}
