/*
 * Receives push callbacks from the igexin SDK as an intent service and turns them into app
 * actions. A new client id is forwarded to the application through MyApplication.sendMessage. A
 * transparent message payload is parsed from JSON into a PushMsg; depending on login state and the
 * message type, it opens the login screen, a notice page or a course player. Command results are
 * dispatched by action code, and the remaining callbacks only log. Activities are launched from
 * this service context, so the login, notice and video intents add FLAG_ACTIVITY_NEW_TASK.
 */
package gtpush;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.activity.WebActivity;
import com.sytanix.yunnan.activity.LoginActivity;
import com.sytanix.yunnan.activity.PlayH5Activity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.PushMsg;
import com.sytanix.yunnan.bean.User;

/**
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 处理透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执 <br>
 */
public class PushIntentService extends GTIntentService {

    private static int cnt;

    public PushIntentService() {

    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.d("GTIntentService", "onReceiveClientId -> " + clientid);
        // The client id travels as msg.obj with what set to 1, and whatever handles MyApplication
        // messages must use the same code to recognise it.
        sendMessage(clientid, 1);
    }

    public void goToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from a non-Activity context such as a service requires this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        Log.e("msg", new String(msg.getPayload()));
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();
        // The payload bytes are decoded with the platform default charset and mapped onto PushMsg,
        // whose type, id and title drive the branches below.
        PushMsg pushMsg = (PushMsg) JsonUitl.stringToObject(new String(msg.getPayload()), PushMsg.class);
        // A push that arrives while logged out is not kept: the user is only sent to the login
        // screen and the content is dropped. When logged in, types other than "Notice" and
        // "Course" cause no action.
        if (User.getInstance().isLogin()) {
            if (pushMsg.getType().equals("Notice")) {
                Intent intent = new Intent(context, WebActivity.class);
                // The notice id is appended to a fixed portal URL that WebActivity loads
                // under the "URL" extra.
                String url = "https://www.training-portal.example/ipad/default.aspx?method=GetNoticeInfoContent?id=" + pushMsg.getId();
                intent.putExtra("URL", url);
                intent.putExtra("Title", pushMsg.getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            } else if (pushMsg.getType().equals("Course")) {
                // Only the id and a fixed "mp4" type are filled, so toplayVideo always takes its
                // PlayVideoActivity branch for course pushes; the online URL read by the h5 branch
                // is not set here.
                CourseInfo courseInfo = new CourseInfo();
                courseInfo.setCourseId("" + pushMsg.getId());
                courseInfo.setCourseType("mp4");
                toplayVideo(courseInfo,context);
            }
        } else {
            goToLogin(context);
        }

        Log.d("GTIntentService",
                "----------------------------------------------------------------------------------------------");
    }

    /**
     * Picks the player by course type. "mp4" and "JYAicc" go to PlayVideoActivity with the
     * CourseId extra, and "h5" goes to PlayH5Activity with a url extra plus the CourseId.
     */
    private void toplayVideo(CourseInfo courseInfo, Context context) {

        Intent intent = null;
        String courseType = courseInfo.getCourseType();
        if ("mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            intent = new Intent(context, PlayVideoActivity.class);

            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        if ("h5".equals(courseType)) {
            intent = new Intent(context, PlayH5Activity.class);
            // A URL already containing "http" is taken as absolute; anything else is treated as a
            // site-relative path and prefixed with the portal host, so "/course/1.html" becomes
            // the host followed by "/course/1.html".
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://www.training-portal.example" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            context.startActivity(intent);
        }
        startActivity(intent);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState ->" + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.e("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);

        int action = cmdMessage.getAction();

        // 10009: 设置标签回执, 10006: 第三方回执
        if (action == 10009) {
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }
    }

    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();
    }

    /**
     * Only logs the receipt fields, all in one log entry.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.e("GTIntentService",
                "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = " + actionid
                        + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    private void sendMessage(String data, int what) {
        // Message.obtain takes a message from the global pool rather than allocating a new one.
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = data;

        MyApplication.sendMessage(msg);

    }
}
