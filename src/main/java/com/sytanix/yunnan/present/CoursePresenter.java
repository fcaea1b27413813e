/*
 * Fetches course data from the portal server and hands it to the screen through callbacks. Channel
 * lists, paged course lists and course details go to the CourseCallBack, while favourite updates
 * report to the optional UpdateCourseList. Each method builds an HttpInfo request, sends it
 * asynchronously through OkHttpUtil, and parses the JSON reply inside onSuccess. Course list and
 * detail replies are first checked for a Type of "401", which shows the login-out dialog on the
 * stored context instead of calling back. The failure handlers make no callback, so the view
 * receives nothing when a request fails.
 */
package com.sytanix.yunnan.present;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.NewCourseChannelBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursePresenter {

    /**
     * Receives the parsed channel lists, course lists and course details.
     */
    private ChnnelCallBack.CourseCallBack callBack;
    private Context context;
    /**
     * May be null; UpdateUserCourse checks it before reporting success.
     */
    private ChnnelCallBack.UpdateCourseList updateCourseListBack;

    private String userid;
    private String password;

    public CoursePresenter(ChnnelCallBack.CourseCallBack callBack, Context context, ChnnelCallBack.UpdateCourseList courseList) {
        this.callBack = callBack;
        this.context = context;
        this.updateCourseListBack = courseList;
    }

    //获取课程栏目的数据
    public void getCourseChannelList() {

        // The channel list request sends no parameters, so the map stays empty.
        Map<String, String> map = new HashMap<>();
        HttpInfo info = HttpInfo.Builder().
                setUrl("https://portal.example/ipad/default.aspx?method=getChannelInfoList")
                .addParams(map)
                .build();
        OkHttpUtil.Builder().build(this).doPostAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String retDetail = info.getRetDetail();
                LogUtils.e("getCourseChannelList", retDetail);
                // The reply body is a bare JSON array rather than an object; any other body makes
                // this throw JSONException out of onSuccess, and no callback is made.
                JSONArray jsonArray = new JSONArray(retDetail);
                // Re-serialises the array and maps each element to a NewCourseChannelBean.
                List<NewCourseChannelBean> list = JsonUitl.stringToList(jsonArray.toString(), NewCourseChannelBean.class);
                callBack.responseCourseChannelList(list);
            }
        });
    }


    //课程数据的获取
    public void getCourseInfoList(String TeacherName, String ChannelId, String ChannelCode, String Keyword,
                                  String Sort, String Order, int Page, int Rows) {
        // Page and Rows are ints sent as strings, e.g. Page 2 with Rows 20 sends "2" and "20". The
        // string filters are put in exactly as passed.
        Map<String, String> map = new HashMap<>();
        map.put("TeacherName", TeacherName);
        map.put("ChannelId", ChannelId);
        map.put("ChannelCode", ChannelCode);
        map.put("Keyword", Keyword);
        map.put("Sort", Sort);
        map.put("Order", Order);
        map.put("Page", String.valueOf(Page));
        map.put("Rows", String.valueOf(Rows));
        HashMap<String, String> heads = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .addHeads(heads)
                .setUrl("https://portal.example/ipad/default.aspx?method=getCourseInfoList")
                .addParams(map)
                .build();
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(info, new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String retDetail = info.getRetDetail();
                        LogUtils.e("-----------------------", retDetail);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String retDetail = info.getRetDetail();
                        JSONObject object = new JSONObject(retDetail);
                        // optString returns an empty string when Type is absent, so only an
                        // explicit "401" shows the dialog and stops before Data is read.
                        if ("401".equals(object.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(context);
                            return;
                        }
                        // getJSONObject throws JSONException if Data is missing, so such a reply
                        // ends in an exception rather than a callback.
                        JSONObject data = object.getJSONObject("Data");
                        JSONArray list = data.optJSONArray("List");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<CourseInfo>>() {

                        }.getType();
                        // Gson needs the TypeToken's generic type to build a List of CourseInfo,
                        // because a parameterised list class cannot be written as a class literal.
                        List<CourseInfo> dataList = gson.fromJson(data.get("List").toString(), type);
                        callBack.responseCourseInfoList(dataList);
                    }
                });
    }

    //更新当前用户的课程收藏
    public void UpdateUserCourse(String CourseId, String courseType, final int position) {
        // UserID is taken from the User singleton rather than from a parameter. courseType is sent
        // as addAndDel and CourseId as CourseNumber.
        Map<String, String> map = new HashMap<>();
        map.put("UserID", User.getInstance().getUsername());
        map.put("addAndDel", courseType);
        map.put("CourseNumber", CourseId);
        HashMap<String, String> heads = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://portal.example/ipad/default.aspx?method=UpdateUserCourse")
                .addHeads(heads)
                .addParams(map)
                .setRequestType(1)
                .build();
        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String retDetail = info.getRetDetail();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String retDetail = info.getRetDetail();
                // position is passed back unchanged so the caller can update the matching list
                // row. The reply body is not inspected, so any response reaching onSuccess counts
                // as success.
                if (updateCourseListBack != null) {
                    updateCourseListBack.selectCourseSuccess(position);
                }
            }
        });
    }


    //获取课程详情
    public void GetCourseDetail(String courseNum) {
        // The course number is sent under the key Id.
        Map<String, String> map = new HashMap<>();
        map.put("Id", courseNum);
        HashMap<String, String> heads = new HashMap<>();
        HttpInfo info = HttpInfo.Builder().setUrl("https://portal.example/ipad/default.aspx?method=getUserCourseInfo")
                .addParams(map)
                .addHeads(heads)
                .setRequestType(1)
                .build();
        // This request sets its own cache options on a fresh builder, unlike UpdateUserCourse,
        // which uses getDefault.
        OkHttpUtil.Builder()
                .setCacheSurvivalTime(10)
                .setCacheType(4)
                .build(this)
                .doAsync(info, new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("GetCourseDetail", info.getRetDetail());
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String retDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(retDetail);
                        // This is the same 401 handling as in getCourseInfoList: the dialog is
                        // shown and the method returns before Data is parsed.
                        if ("401".equals(jsonObject.optString("Type"))) {
                            DialogShowUtils.showLoginOutDialog(context);
                            return;
                        }
                        if (!"401".equals(jsonObject.optString("Type"))) {
                            JSONObject jsonData = jsonObject.getJSONObject("Data");
                            // Here Data holds a single object, which is parsed into one
                            // CourseInfo.
                            CourseInfo course = JsonUitl.stringToObject(jsonData.toString(), CourseInfo.class);
                            callBack.onCourseDetail(course);
                        }
                        // This line is reached only for replies that are not 401, after the
                        // callback has run.
                        LogUtils.e("GetCourseDetail", retDetail);
                    }
                });
    }
}
