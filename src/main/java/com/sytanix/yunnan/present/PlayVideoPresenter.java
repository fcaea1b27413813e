/*
 * Sends a learner's playback progress to the study portal, keeps a local copy when sending is not
 * possible, and also fetches course details and polls login state. There are two progress paths.
 * The time-node methods encrypt the user, course and time node and mirror them into
 * NstdcProgressDao. postUserStudyData builds a per-node JSON payload and falls back to NodeSaveDao
 * when offline or on failure. UploadOfflineTimeNode and postOfflineUserStudyData later resend
 * stored records, then reset or delete them once the server accepts. Which DAOs and callbacks
 * exist depends on the constructor used, so methods that touch a missing one need the matching
 * constructor.
 */
package com.sytanix.yunnan.present;

import android.content.Context;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.Node;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.db.NodeSaveDao;
import com.sytanix.yunnan.db.NstdcProgressDao;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.ImeiUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.ComtPopWindow;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoPresenter {

    /**
     * Receives the first course of a GetCourseDetail reply; only the first and fourth constructors
     * set it.
     */
    private ChnnelCallBack.CourseDetailCallBack callBack;
    /**
     * Told the server's currentProgress and credithour after each parsable uploadTimeNode reply;
     * it is null-checked before use.
     */
    private ChnnelCallBack.CourseCurrentProgressCallBack courseCurrentProgressCallBack;
    private Context mContext;
    /**
     * Holds one time-node progress row per course; the first, third and fourth constructors set
     * it, and the Context-only one leaves it unset.
     */
    private NstdcProgressDao nstdcProgressDao;
    /**
     * Holds per-node offline payloads for postUserStudyData; only the first and fourth
     * constructors set it.
     */
    private NodeSaveDao nodeSaveDao;
    /**
     * Notified by uploadTimeNodeWindow; only the third constructor sets it.
     */
    private PlayVideoPresenter.uploadBack uploadBack;
    /**
     * Last JSON array built by postUserStudyData; it is shared across calls, which is why the
     * callback captures a local copy.
     */
    String date = "";
    /**
     * Last login state parsed by CheckLoginStatus; it keeps its previous value, null at first,
     * when a reply is neither 1 nor 0 or the request fails.
     */
    String resultFlg;

    /**
     * Uses the caller's DAO instances, so the caller and this presenter read and write the same
     * stores.
     */
    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callBack, NstdcProgressDao nstdcProgressDao, NodeSaveDao nodeSaveDao, ChnnelCallBack.CourseCurrentProgressCallBack courseCurrentProgressCallBack) {
        this.callBack=callBack;
        this.courseCurrentProgressCallBack=courseCurrentProgressCallBack;
        this.mContext = context;
        this.nstdcProgressDao = nstdcProgressDao;
        this.nodeSaveDao = nodeSaveDao;
    }

    public PlayVideoPresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Creates its own NstdcProgressDao but no NodeSaveDao, so postUserStudyData's offline save
     * needs one of the other constructors.
     */
    public PlayVideoPresenter(Context context, PlayVideoPresenter.uploadBack uploadBack) {
        this.mContext = context;
        this.uploadBack = uploadBack;
        this.nstdcProgressDao = new NstdcProgressDao();
    }

    public PlayVideoPresenter(Context context, ChnnelCallBack.CourseDetailCallBack callBack,ChnnelCallBack.CourseCurrentProgressCallBack courseCurrentProgressCallBack ) {
        this.mContext = context;
        this.nstdcProgressDao = new NstdcProgressDao();
        this.nodeSaveDao = new NodeSaveDao();
        this.callBack=callBack;
        this.courseCurrentProgressCallBack=courseCurrentProgressCallBack;
    }

    /**
     * Requests page 1 with 10 rows of the current user's course info and hands back only the first
     * entry.
     */
    public void GetCourseDetail(String coursenumber) {
        Map<String, String> params = new HashMap<>();
        params.put("UserID", User.getInstance().getUsername());

        params.put("Coursenumber", coursenumber);
        params.put("Page", "1");
        params.put("PageCount", "10");

        Map<String, String> headers = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.study-portal.example/ipad/default.aspx?method=getUserCourseInfo")
                .addParams(params)
                .addHeads(headers)
                .setRequestType(1)
                .build();

        OkHttpUtil.Builder().build(this).doAsync(info,new Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String error=info.getRetDetail();
                ToastUtil.showToast("获取课程信息失败");
                LogUtils.e("GetCourseDetail",error);

            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result=info.getRetDetail();
                LogUtils.e("getCourseList====",result);
                JSONObject courseObject = new JSONObject(result);
                JSONArray courseArray = courseObject.getJSONArray("UserCourseInfoList");
                // Maps each array element onto CourseBean; a null or empty result produces no
                // callback at all.
                List<CourseBean> courses = JsonUitl.stringToList(courseArray.toString(), CourseBean.class);
                if (courses != null && !courses.isEmpty()) {
                    callBack.onCourseDetail(courses.get(0));
                }
            }
        });
    }

    /**
     * Posts the encrypted position as the course's last location and ignores the reply; nothing is
     * stored locally, and nothing happens without a network.
     */
    public void uploadLastLocation(String TimeNode, String CourseId, int ms) throws Exception {
        if (TimeNode.equals("000000")){
            //如果为开始时间不做提交处理
            return;
        }

        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            //说明有网络连接
            Map<String, String> map = new HashMap<>();
            String userid = Operator.getInstance().encrypt(User.getInstance().getUsername());
            String coursenumber = Operator.getInstance().encrypt(CourseId);
            String timenode = Operator.getInstance().encrypt(TimeNode);
            map.put("userid", userid);
            map.put("coursenumber", coursenumber);
            map.put("timenode", timenode);

            Map<String, String> headers = new HashMap<>();
            HttpInfo info = HttpInfo.Builder()
                    .setUrl("https://www.study-portal.example/ipad/default.aspx?method=UploadLastLocation")
                    .addParams(map)
                    .addHeads(headers)
                    .setRequestType(1)
                    .build();

            OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {

                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {

                }
            });

        }

    }

    /**
     * Uploads the encrypted time node and, unless it is 000000, records it in NstdcProgressDao as
     * online or offline according to connectivity. A later failure or a result other than true
     * rewrites the record as offline, so UploadOfflineTimeNode can resend it.
     */
    public void uploadTimeNode(String TimeNode, String CourseId, int ms) throws Exception {
        if (TimeNode.equals("000000")){
            //如果为开始时间不做提交处理
            return;
        }

        String status;
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            //说明有网络连接
            status = "online";

            Map<String, String> map = new HashMap<>();
            // Each field is encrypted separately with the shared Operator instance; an exception
            // from encrypt propagates to the caller before anything is sent or saved.
            String userid = Operator.getInstance().encrypt(User.getInstance().getUsername());
            String coursenumber = Operator.getInstance().encrypt(CourseId);
            String timenode = Operator.getInstance().encrypt(TimeNode);
            map.put("userid", userid);
            map.put("coursenumber", coursenumber);
            map.put("timenode", timenode);

            Map<String, String> headers = new HashMap<>();
            HttpInfo info = HttpInfo.Builder()
                    .setUrl("https://www.study-portal.example/ipad/default.aspx?method=UploadTimeNode")
                    .addParams(map)
                    .addHeads(headers)
                    .setRequestType(1)
                    .build();

            OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    String error=info.getRetDetail();
                    // A network failure downgrades the stored row to offline so that it is picked
                    // up for resending.
                    saveMp4Progress(TimeNode, CourseId, ms, "offline");
                    ToastUtil.showToast("进度提交失败,保存本地");
                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result=info.getRetDetail();
                    LogUtils.e("==============================",result);

                    JSONObject object = new JSONObject(result);
                    String resultflg=object.optString("result");
                    // getString throws when currentProgress or credithour is absent, so in that
                    // case neither the progress callback nor the offline save below runs.
                    String currentProgress=object.getString("currentProgress");
                    String credithour=object.getString("credithour");
                    if (courseCurrentProgressCallBack!=null){
                        courseCurrentProgressCallBack.onCourseCurrentProgress(currentProgress,credithour);
                    }

                    // Compared as a string: a missing result gives an empty string from optString
                    // and is treated as a failure.
                    if (!"true".equals(resultflg)){
                        saveMp4Progress(TimeNode, CourseId, ms, "offline");
                        ToastUtil.showToast("进度提交失败");
                    }
                }
            });

        } else {
            //说明无网络连接
            status = "offline";

        }
        // Runs on the calling thread once the request is queued, so a device without a network
        // still gets its progress stored, with status offline.
        saveMp4Progress(TimeNode, CourseId, ms, status);

    }

    /**
     * Same upload as uploadTimeNode, but without toasts and without any local save when there is
     * no network; a changeTime of 1 asks for uploadBack to be notified.
     */
    public void uploadTimeNodeWindow(String TimeNode, String CourseId, int ms,int changeTime) throws Exception {
        if (TimeNode.equals("000000")){
            //如果为开始时间不做提交处理
            return;
        }

        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            //说明有网络连接
            Map<String, String> map = new HashMap<>();
            String userid = Operator.getInstance().encrypt(User.getInstance().getUsername());
            String coursenumber = Operator.getInstance().encrypt(CourseId);
            String timenode = Operator.getInstance().encrypt(TimeNode);
            map.put("userid", userid);
            map.put("coursenumber", coursenumber);
            map.put("timenode", timenode);

            Map<String, String> headers = new HashMap<>();
            HttpInfo info = HttpInfo.Builder()
                    .setUrl("https://www.study-portal.example/ipad/default.aspx?method=UploadTimeNode")
                    .addParams(map)
                    .addHeads(headers)
                    .setRequestType(1)
                    .build();

            OkHttpUtil.getDefault(this).doPostAsync(info, new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    String error=info.getRetDetail();
                    saveMp4Progress(TimeNode, CourseId, ms, "offline");

                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String result=info.getRetDetail();
                    LogUtils.e("==============================",result);

                    JSONObject object = new JSONObject(result);
                    String resultflg=object.optString("result");
                    String currentProgress=object.getString("currentProgress");
                    String credithour=object.getString("credithour");
                    // uploadsuccess fires before the result flag is checked, so it also fires when
                    // the server answers with a result other than true.
                    if (uploadBack!=null&&changeTime==1){
                        uploadBack.uploadsuccess();
                    }

                    if (!"true".equals(resultflg)){
                        saveMp4Progress(TimeNode, CourseId, ms, "offline");
                    }
                }
            });

        }


    }


    /**
     * Upserts by course: a findProgress result of -1 is taken to mean no row, so each course keeps
     * a single row whose ms, time node and status each save overwrites.
     */
    private void saveMp4Progress(String TimeNode, String courseId, int ms, String status) {
        int mp4Progress = nstdcProgressDao.findProgress(courseId);
        if (mp4Progress != -1) {
            nstdcProgressDao.updateProgress(courseId, ms, TimeNode, status);
        } else {
            nstdcProgressDao.addNstdcProgress(User.getInstance().getUsername(), courseId, ms, TimeNode, status);
        }
    }

    /**
     * 上传离线时间节点
     *
     * @param coursenumber
     * @param timenode
     */
    public void UploadOfflineTimeNode(final String coursenumber, String timenode) {
        // Resends a stored time node without checking connectivity; encryption errors are only
        // printed, and the request still goes out with whatever entries were added before the
        // exception.
        Map<String, String> map = new HashMap<>();
        try {
            String userid = Operator.getInstance().encrypt(User.getInstance().getUsername());
            String CourseId = Operator.getInstance().encrypt(coursenumber);
            String timenodea = Operator.getInstance().encrypt(timenode);
            map.put("userid", userid);
            map.put("coursenumber", CourseId);
            map.put("timenode", timenodea);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.study-portal.example/ipad/default.aspx?method=UploadTimeNode")
                .addParams(map)
                .addHeads(headers)
                .setRequestType(1)
                .build();

        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result=info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result=info.getRetDetail();
                LogUtils.e("UploadOfflineTimeNode",result);
                JSONObject jsonObject=new JSONObject(result);
                String res=jsonObject.optString("result");
                // Only a result of true resets the stored row's status; the DAO is null-checked
                // because the Context-only constructor leaves it unset.
                if ("true".equals(res)){
                    if (nstdcProgressDao != null)
                        nstdcProgressDao.updateProgress(coursenumber, "onliine");//恢复状态
                }else {
                    ToastUtil.showToast("离线进度提交失败");
                }

            }
        });
    }


    /**
     * 提交视频进度
     */
    //上传进度
    public void postUserStudyData(final String courseId, Node node, int POSITION, final int nodePosition) {
        // Builds {courseId, Data:[{NodeId, Time, Status}]} for one node, with Time in whole
        // seconds: a POSITION of 125430 ms gives 125. A node already marked C, in any letter case,
        // keeps its own status; any other status, including null, is sent as S.
        JSONObject params = new JSONObject();
        try {
            JSONObject data1 = new JSONObject();
            data1.put("NodeId", node.getNodeID());
            data1.put("Time", POSITION / 1000);
            String status = node.getStatus();
            if ("C".equalsIgnoreCase(status)) {
                data1.put("Status", node.getStatus());
            } else {
                data1.put("Status", "S");
            }

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(0, data1);

            params.put("courseId", courseId);   //课程ID  ,这里需要系统指定的字段
            params.put("Data", jsonArray);  //进度数据  ,这里需要系统指定的字段
            LogUtils.e("date", jsonArray.toString());

            // Kept as the exact payload that saveJYAiccProgress stores and
            // postOfflineUserStudyData later resends.
            date = jsonArray.toString(); //参数封装,这里需要系统指定的字段

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Captured as a final local so the failure callback saves this call's payload even if a
        // later call has replaced date.
        final String nodeDate = date;
        if (NetworkStatus.getNetWorkStatus(mContext) > 0) {
            LogUtils.e("postUserStudyData", date + "id==" + courseId + "nodePosition==" + nodePosition);
            Map<String, String> headers = new HashMap<>();
            HttpInfo info = HttpInfo.Builder()
                    .setUrl("https://www.study-portal.example/ipad/default.aspx?method=SyncUserStudyData?")
                    .addParamJson(params.toString())
                    .addHeads(headers)
                    .setRequestType(1)
                    .build();

            OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
                @Override
                public void onFailure(HttpInfo info) throws IOException {
                    saveJYAiccProgress(courseId, node, nodePosition, nodeDate);
                    LogUtils.e("postUserStudyData", ComtPopWindow.result);
                }

                @Override
                public void onSuccess(HttpInfo info) throws IOException, JSONException {
                    String reslut=info.getRetDetail();
                    JSONObject jsonObject=new JSONObject(reslut);
                    // Type 401 opens the logout dialog and stops; the payload is not saved locally
                    // in that case, nor when Type is anything other than 1.
                    if ("401".equals(jsonObject.optString("Type"))){
                        //需重新登录
                        DialogShowUtils.showLoginOutDialog(mContext);
                        return;
                    }

                    if ("1".equals(jsonObject.optString("Type"))){

                    }else {
                        ToastUtil.showToast("进度提交失败");
                    }
                    LogUtils.e("postUserStudyData", reslut);
                }
            });

        } else {
            LogUtils.e("postUserStudyData", "离线保存");
            // Without a network nothing is sent; the payload is stored with status offline for
            // postOfflineUserStudyData to send later.
            saveJYAiccProgress(courseId, node, nodePosition, date);
        }
    }

    /**
     * 保存记录在本地 以便检测到网络时候提交
     *
     * @param courseId
     * @param date
     */

    private void saveJYAiccProgress(String courseId, Node node, int nodePosition, String date) {
        // Upserts by course and node id, always with status offline; nodePosition and the JSON
        // payload replace any earlier row for the same node.
        boolean isthe = nodeSaveDao.isExite(courseId, node.getNodeID());
        if (isthe) {
            nodeSaveDao.updateVedioProgress(courseId, node.getNodeID(), nodePosition, date, "offline");
        } else {
            nodeSaveDao.insertVedioProgress(User.getInstance().getUsername(), courseId, node.getNodeID(), nodePosition, date, "offline");
        }
    }


    /**
     * Resends one stored node payload. date must be the JSON array text that saveJYAiccProgress
     * saved; otherwise the JSONException is printed and an empty object is sent. The nodeSaveDao
     * parameter, not the field, is what the reply uses to delete the row.
     */
    public void postOfflineUserStudyData(final String courseId, final String nodeId, final String date, final NodeSaveDao nodeSaveDao) {
        JSONObject params = new JSONObject();
        try {
            JSONArray data = new JSONArray(date);
            params.put("courseId", courseId);
            params.put("Data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String, String> headers = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.study-portal.example/ipad/default.aspx?method=SyncUserStudyData?")
                .addParamJson(params.toString())
                .addHeads(headers)
                .setRequestType(1)
                .build();
        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result=info.getRetDetail();
                LogUtils.e("postOfflineUserStudyData",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result=info.getRetDetail();
                JSONObject jsonObject=new JSONObject(result);
                LogUtils.e("postOfflineUserStudyData",result);
                String type=jsonObject.optString("Type");
                if ("401".equals(type)){
                    //需重新登录
                    DialogShowUtils.showLoginOutDialog(mContext);
                    return;
                }

                // The stored row is deleted only on Type 1, so a 401 reply, any other reply or a
                // network failure leaves it in place for another attempt.
                if ("1".equals(type)) {
                    nodeSaveDao.deleteofflineInfo(courseId, nodeId);
                }else {
                    ToastUtil.showToast("进度提交失败");
                }
            }
        });
    }

    /**
     * Waits for this poll's reply, which lands on the main thread, so it is called from the players'
     * watchdog threads only.
     */
    public String CheckLoginStatus() {
        // Holds one count that either callback releases, so the await below returns after a single
        // reply or failure.
        final CountDownLatch answered = new CountDownLatch(1);
        Map<String, String> map = new HashMap<>();
        String mac = ImeiUtils.getAdresseMAC(mContext);
        map.put("Mac", mac);
        map.put("UserID", User.getInstance().getUsername());

        Map<String, String> headers = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.study-portal.example/ipad/default.aspx?method=CheckLoginStatus")
                .addParams(map)
                .addHeads(headers)
                .setRequestType(1)
                .build();

        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result=info.getRetDetail();

                LogUtils.e("CheckLoginStatus",result);
                answered.countDown();
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                try {
                    String result=info.getRetDetail();

                    JSONObject object=new JSONObject(result);
                    String res=object.getString("result");
                    LogUtils.e("CheckLoginStatus",res);
                    if (res.equals("1")){
                        resultFlg="online";
                    }else if (res.equals("0")){
                        resultFlg="offline";
                    }
                } finally {
                    answered.countDown();
                }
            }
        });

        // An interrupt ends the wait early, and the method then returns the current resultFlg,
        // which may still hold the previous value.
        try {
            answered.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return resultFlg;
    }

    /**
     * Sends only the device MAC to the CheckLoginStatus endpoint and logs the reply; nothing is
     * returned or stored.
     */
    public void LoginOut() {
        Map<String, String> map = new HashMap<>();
        String mac = ImeiUtils.getAdresseMAC(mContext);
        map.put("Mac", mac);

        Map<String, String> headers = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.study-portal.example/ipad/default.aspx?method=CheckLoginStatus")
                .addParams(map)
                .addHeads(headers)
                .setRequestType(1)
                .build();

        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result=info.getRetDetail();

                LogUtils.e("LoginOut",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result=info.getRetDetail();

                LogUtils.e("LoginOut",result);

            }
        });

    }

    /**
     * 进度提交成功回调
     */

    public interface uploadBack {
        /**
         * Implemented by the caller of the third constructor; invoked only when
         * uploadTimeNodeWindow gets a parsable reply and changeTime is 1.
         */
        void uploadsuccess();

    }
}
