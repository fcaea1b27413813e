/*
 * Shows one advice record passed in the launching Intent, lists its replies fetched from the
 * server, and lets the user add, edit or delete replies. onCreate reads the feedback flag and
 * calls initViews, which takes the record and UserType from the Intent, binds the views, fills the
 * header through loadDatas and registers this activity for the adapter's item callbacks. onResume
 * then fetches the reply list each time the screen comes to the front. The submit button chooses
 * between editing and adding by the shared AdviseReplyID field, which bianjionClick sets and
 * successful edits or deletes reset to empty; every successful add, edit or delete refetches the
 * list through AdviseReplay.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.AdminreplyListAdapter;
import com.sytanix.yunnan.bean.AdviseListBean;
import com.sytanix.yunnan.bean.ReplayListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.BaseUtils;
import com.sytanix.yunnan.utils.Operator;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.CircleImageView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理与留言页面
 */
public class AdminDetailsActivity extends BaseActivity implements AdminreplyListAdapter.bianjiClick, AdminreplyListAdapter.shanchuClick {

    CircleImageView myAvatarIv;
    LinearLayout commentEditLl;
    LinearLayout guanliyuan;
    TextView admin_details_title;
    ImageView admin_details_status;
    TextView admin_details_author;
    TextView admin_details_date;
    TextView admin_details_content;
    RecyclerView recyclerView;
    RelativeLayout backRat;
    /**
     * One dialog instance, created on first use, shared by showDeleteDialog and showEditDialog;
     * each call replaces its content view.
     */
    AlertDialog showDlg;
    private EditText etComments;    // 评论
    private TextView tvCommitComments;  // 提交评论
    AdminreplyListAdapter mAdapter;
    AdviseListBean adviseListBean;
    /**
     * Read from the Intent; only the value "chaoguan" is tested, and it decides whether the reply
     * input row is shown.
     */
    String UserType;
    /**
     * Empty means the next submit posts a new reply to the record; non-empty holds the id of the
     * reply picked for editing, which the next submit overwrites.
     */
    String AdviseReplyID="";
    /**
     * Defaults to false when the Intent has no "feedback" extra; handed to the adapter in
     * initViews.
     */
    private boolean feedback = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_details);
        MyApplication.activityList.add(this);
        // Must be read before initViews, because initViews passes it to the adapter when creating
        // it.
        feedback = getIntent().getBooleanExtra("feedback", false);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the replies whenever the activity returns
        // to the foreground; it relies on adviseListBean having been set by initViews during
        // onCreate.
        initPresenter();
    }

    @Override
    public void intBaseData() {
        resid = R.id.tit;
    }

    private void initPresenter() {
        // The record id comes from the bean read in initViews; the callback replaces the adapter's
        // contents.
        AdviseReplay(adviseListBean.getAdviseRecordID());
    }

    private void initViews() {
        // The record arrives as a Parcelable extra; its getAdviseRecordID is used by the list
        // fetch, the add request and the reload after every change.
        adviseListBean = (AdviseListBean) getIntent().getParcelableExtra("adviseListBean");
        UserType = getIntent().getStringExtra("UserType");
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        commentEditLl = (LinearLayout) findViewById(R.id.commentEditLl);
        guanliyuan = (LinearLayout) findViewById(R.id.guanliyuan);
        admin_details_title = (TextView) findViewById(R.id.admin_details_title);
        admin_details_status = (ImageView) findViewById(R.id.admin_details_status);
        admin_details_author = (TextView) findViewById(R.id.admin_details_author);
        admin_details_date = (TextView) findViewById(R.id.admin_details_date);
        admin_details_content = (TextView) findViewById(R.id.admin_details_content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        etComments = (EditText) findViewById(R.id.comment_Et);
        tvCommitComments = (TextView) findViewById(R.id.commentCommit_Tv);
        mAdapter = new AdminreplyListAdapter(AdminDetailsActivity.this);
        // The flag is set before the adapter is attached to the RecyclerView.
        mAdapter.setFeedBack(feedback);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(AdminDetailsActivity.this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);
        // The header is filled at once from the Intent data, while the reply list arrives later
        // from the asynchronous request.
        loadDatas(adviseListBean);
        // Routes the adapter's item clicks to bianjionClick and shanchuonClick below.
        mAdapter.setbianjiClick(AdminDetailsActivity.this);
        mAdapter.setshanchuClick(AdminDetailsActivity.this);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCommitComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast and sends no request.
                if (!TextUtils.isEmpty(etComments.getText().toString())){
                    // A non-empty AdviseReplyID means an item was chosen for editing, so the text
                    // replaces that reply; otherwise it is added as a new reply to the record.
                    if ( !TextUtils.isEmpty(AdviseReplyID) && !"".equals(AdviseReplyID)){
                        AdviseReplyEdit(AdviseReplyID,etComments.getText().toString());
                    }else {
                        AdviseReplyAdd(adviseListBean.getAdviseRecordID(),etComments.getText().toString());
                    }
                }else {
                    ToastUtil.showToast("请输入评价");
                }
            }
        });
    }

    private void loadDatas(AdviseListBean adviseListBean) {
        admin_details_title.setText(adviseListBean.getTitle());
        admin_details_author.setText(adviseListBean.getUserName());
        // Builds the subtitle as creation time, a separator, the source label and the source, e.g.
        // a source "web" gives "... · 来源web".
        admin_details_date.setText(adviseListBean.getCreateTime() + " · " + "来源" + adviseListBean.getSourcefrom());
        String s = null;
        try {
            // The content is stored encoded and decoded as UTF-8, then indented with four spaces;
            // if the encoding is unsupported the content view keeps its previous text.
            s = BaseUtils.decode(adviseListBean.getContent(), "utf-8");
            admin_details_content.setText("    " + s);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //0或者1,表示审核,如果是1,则显示已回复,
        if ("0".equals(adviseListBean.getStatus())) { //0表示未回复
            // Only status "1" shows the replied marker; "0", any other value or null hide it, null
            // included because equals is called on the literal.
            admin_details_status.setVisibility(View.GONE);
        } else if ("1".equals(adviseListBean.getStatus())) {
            admin_details_status.setVisibility(View.VISIBLE);
            admin_details_status.setImageResource(R.mipmap.yihuifu);
        }else {
            admin_details_status.setVisibility(View.GONE);
        }
    }


    /**
     * 留言列表
     */
    public void AdviseReplay(String adviseRecordID) {

        // Sent as a GET with the record id as its only parameter; the header map stays empty.
        Map<String, String> params = new HashMap<String, String>();
        //设置请求头集合
        HashMap<String, String> heads = new HashMap<String, String>();
        try {
            params.put("adviseRecordID", adviseRecordID);//调查评价表管理ID
        } catch (Exception e) {

            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doGetAsync(
                HttpInfo.Builder().setUrl("https://api.example/ipad/default.aspx?method=AdviseReply")
                        .addHeads(heads)
                        .addParams(params)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // The body is parsed as JSON and its "ReplayList" array converted to
                // ReplayListBean objects.
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                Log.e("sx", "接口返回==" + info.getRetDetail());
                List<ReplayListBean> replayListBeans = JsonUitl.stringToList(jsonObject.getJSONArray("ReplayList").toString(), ReplayListBean.class);
                Log.e("sx", "接口返回replayListBeans=" + replayListBeans.size());
                // With at least one reply the adapter contents are replaced and the reply section
                // shown; for "chaoguan" the input row also shows and the status marker is forced
                // to replied, since a reply now exists, while other users see replies without an
                // input row.
                if (replayListBeans != null && replayListBeans.size() > 0) {
                    mAdapter.addAllAfterClear(replayListBeans);
                    if ("chaoguan".equals(UserType)) {
                        guanliyuan.setVisibility(View.VISIBLE);
                        commentEditLl.setVisibility(View.VISIBLE);
                        admin_details_status.setVisibility(View.VISIBLE);
                        admin_details_status.setImageResource(R.mipmap.yihuifu);
                    } else {
                        guanliyuan.setVisibility(View.VISIBLE);
                        commentEditLl.setVisibility(View.GONE);
                    }
                } else {
                    // With no replies the list is emptied and the reply section hidden; only
                    // "chaoguan" keeps the input row so a first reply can be written.
                    mAdapter.clear();
                    if ("chaoguan".equals(UserType)) {
                        guanliyuan.setVisibility(View.GONE);
                        commentEditLl.setVisibility(View.VISIBLE);
                    } else {
                        commentEditLl.setVisibility(View.GONE);
                        guanliyuan.setVisibility(View.GONE);
                    }
                    Log.e("sx", "接口返回cuowu==");
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // A failed request is only logged; the list and visibility keep their previous
                // state.
                Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
            }
        });
    }
    /**
     * 删除留言
     */

    public void AdviseDelete(String AdviseReplyID) {

        Map<String, String> params = new HashMap<String, String>();
        //设置请求头集合
        HashMap<String, String> heads = new HashMap<String, String>();
        try {
            params.put("AdviseReplyID", AdviseReplyID);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // POST carrying only the id of the reply to delete.
        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.example/ipad/default.aspx?method=AdviseReplyDelete")
                        .addHeads(heads)
                        .addParams(params)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                Log.e("sx", "接口返回==" + info.getRetDetail());
                String totalCount = jsonObject.optString("totalCount");//返回代码 0 正确 1 错误
                String Result = jsonObject.optString("Result");
                // A totalCount of "0" means success; AdviseReplyID is cleared so the next submit
                // cannot target a reply that may just have been deleted, then the list is
                // refetched. Otherwise the server's Result text is toasted.
                if ("0".equals(totalCount)) {
                    AdminDetailsActivity.this.AdviseReplyID = "";
                    AdviseReplay(adviseListBean.getAdviseRecordID());
                } else {
                    //返回错误信息
                    ToastUtil.showToast(Result);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
            }
        });
    }
    /**
     * 回复留言   修改更新提交
     */

    public void AdviseReplyEdit(String AdviseReplyID,String content) {

        Map<String, String> params = new HashMap<String, String>();
        //设置请求头集合
        HashMap<String, String> heads = new HashMap<String, String>();
        try {
            // Sends the new text together with the id of the reply it replaces.
            params.put("content", content);
            params.put("AdviseReplyID", AdviseReplyID);
        } catch (Exception e) {

            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.example/ipad/default.aspx?method=AdviseReplyEdit")
                        .addHeads(heads)
                        .addParams(params)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                Log.e("sx", "接口返回==" + info.getRetDetail());
                String totalCount = jsonObject.optString("totalCount");//返回代码 0 正确 1 错误
                String Result = jsonObject.optString("Result");
                // On success the input is emptied and unfocused, AdviseReplyID reset so the next
                // submit adds again, the keyboard hidden and the list refetched.
                if ("0".equals(totalCount)) {
                    etComments.setText("");
                    etComments.clearFocus();
                    AdminDetailsActivity.this.AdviseReplyID ="";
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComments.getWindowToken(), 0);
                    AdviseReplay(adviseListBean.getAdviseRecordID());
                } else {
                    //返回错误信息
                    ToastUtil.showToast(Result);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
            }
        });
    }
    /**
     *
     * 回复留言   新提交
     */

    public void AdviseReplyAdd(String adviseRecordID,String content) {

        Map<String, String> params = new HashMap<String, String>();
        //设置请求头集合
        HashMap<String, String> heads = new HashMap<String, String>();
        try {
            // The user id is the User singleton's username run through Operator.encrypt; an
            // exception anywhere in this block is printed and the request is still sent with
            // whatever parameters were put before it.
            params.put("userid", Operator.getInstance().encrypt(User.getInstance().getUsername()));
            params.put("content", content);
            params.put("adviseRecordID", adviseRecordID);
        } catch (Exception e) {

            e.printStackTrace();
        }

        OkHttpUtil.Builder().build(this).doPostAsync(
                HttpInfo.Builder().setUrl("https://api.example/ipad/default.aspx?method=AdviseReplyAdd")
                        .addHeads(heads)
                        .addParams(params)
                        .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                JSONObject jsonObject = new JSONObject(info.getRetDetail());
                Log.e("sx", "接口返回==" + info.getRetDetail());
                String totalCount = jsonObject.optString("totalCount");//返回代码 0 正确 1 错误
                String Result = jsonObject.optString("Result");
                // Same success handling as the edit path except AdviseReplyID is not touched,
                // since this path only runs when it is already empty.
                if ("0".equals(totalCount)) {
                    etComments.setText("");
                    etComments.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etComments.getWindowToken(), 0);
                    AdviseReplay(adviseListBean.getAdviseRecordID());
                } else {
                    //返回错误信息
                    ToastUtil.showToast(Result);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("sx", "接口返回cuowu==" + info.getRetDetail());
            }
        });
    }

    @Override
    public void shanchuonClick(ReplayListBean itemData) {
        // Deletion first asks for confirmation; the request is sent only from the dialog's confirm
        // button.
        showDeleteDialog(itemData);
    }

    @Override
    public void bianjionClick(ReplayListBean itemData) {
        try {
            // The stored reply is decoded as UTF-8 into the input field with the cursor at the
            // end; AdviseReplyID is set last, so if decoding throws, the field and id stay
            // unchanged and the next submit adds instead of edits.
            String s = BaseUtils.decode(itemData.getReply(), "utf-8");
            etComments.setText("" + s);
            etComments.requestFocus();
            etComments.setSelection(etComments.getText().length());
            hideSoftInput();
            AdviseReplyID = itemData.getAdviseReplyID();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean isOpen = imm.isActive();
        if (imm != null) {
            // toggleSoftInput flips the keyboard: it shows it when hidden and, with
            // HIDE_NOT_ALWAYS, hides it when shown unless it was opened explicitly.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    private void bianjion(ReplayListBean itemData) {
        // Resubmits the item's existing reply text unchanged, without going through the input
        // field.
        AdviseReplyEdit(itemData.getAdviseReplyID(),itemData.getReply());
    }
    //显示删除对话框的方法
    public void showDeleteDialog(final ReplayListBean itemData) {
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(AdminDetailsActivity.this).create();
        }
        // Not cancelable, so back presses and outside touches do nothing and only the two buttons
        // close it.
        showDlg.setCancelable(false);
        showDlg.show();
        Window window = showDlg.getWindow();//获取窗口
        // The custom layout is set after show(), so the dialog's own layout does not replace it.
        window.setContentView(R.layout.dialog_exitapp);

        TextView content = (TextView) window.findViewById(R.id.dialog_content);
        //  设置文本内容
        content.setText("确定删除么？");

        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button confim = (Button) window.findViewById(R.id.btn_confim);
        //点击取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
            }
        });
        //点击确认按钮
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request; the list refresh comes from AdviseDelete's
                // success path.
                showDlg.dismiss();
                AdviseDelete(itemData.getAdviseReplyID());
            }
        });
    }
    //显示编辑对话框的的方法
    public void showEditDialog(final ReplayListBean itemData) {
        if (showDlg == null) {
            showDlg = new AlertDialog.Builder(AdminDetailsActivity.this).create();
        }
        showDlg.setCancelable(false);
        showDlg.show();
        Window window = showDlg.getWindow();//获取窗口
        window.setContentView(R.layout.dialog_edit_app);
        // The reply is put in as stored, without the UTF-8 decoding bianjionClick applies.
        EditText et = (EditText) window.findViewById(R.id.dialog_content);
        // 设置文本内容
        et.setText(itemData.getReply());

        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button confim = (Button) window.findViewById(R.id.btn_confim);
        //点击取消按钮
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
            }
        });
        //点击确认按钮
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDlg.dismiss();
            }
        });
    }
}
