/*
 * Collects a feedback type, title and body and posts them to the training portal's AddComment
 * method. On creation it draws a captcha image. CommentType then fetches the feedback types, and
 * setFeedAdapter shows them in a grid, where a tap stores the chosen type in info. The publish
 * button needs a chosen type, a title of at least 5 characters and a body of at least 10;
 * AddMessage then sends them as URL query parameters and closes the screen once the server
 * answers. The pull-to-refresh spinner only signals that the type list is loading, and it is
 * switched off for good when that request ends.
 */
package com.sytanix.yunnan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.FeedAdapter;
import com.sytanix.yunnan.bean.CommentTypeBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.CodeUtils;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.ToastUtil;
import com.sytanix.yunnan.widget.BottomDialog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Describe:反馈
 * <p/>
 * 标题：最低5个字。内容：最低10个字。
 */
public class FeedbackActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView classType;
    private EditText content, title;
    private Button publish;
    private List<CommentTypeBean> list = new ArrayList<>();
    private ImageView imageView;
    /**
     * Type picked in the grid, taken from the adapter's list by position. It stays null until the
     * first tap, and publishing is refused while it is null.
     */
    CommentTypeBean info = null;
    GridView gridView;
    FeedAdapter feedAdapter;
    /**
     * Text of the captcha currently drawn in codeIv. It is regenerated together with the bitmap,
     * so the two always match.
     */
    String code;
    EditText codeEt;
    ImageView codeIv;
    BottomDialog bottomDialog = null;
    View view;
    LinearLayout parent;
    /**
     * Collects every non-empty type list the server returns; the grid itself is fed the latest
     * list directly.
     */
    List<CommentTypeBean> commentTypeBeanList = new ArrayList<>();
    RelativeLayout icon_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Added to the application's shared activity list here and removed in onDestroy, so the
        // list only holds this screen while it exists.
        MyApplication.activityList.add(this);
        initview();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    @Override
    public void intBaseData() {
        // Passes the header layout id to BaseActivity through its resid field.
        resid = R.id.headRl;
    }

    /**
     * Null-tolerant, case-insensitive comparison: two nulls are equal, a null and a non-null are
     * not, and otherwise ("Abc", "aBC") gives true.
     */
    public static boolean ignoreCaseEquals(String a, String b) {
        return (a == null) ? (b == null) : a.equalsIgnoreCase(b);
    }

    private void initview() {
        codeEt = (EditText) findViewById(R.id.codeEt);
        codeIv = (ImageView) findViewById(R.id.codeIv);
        gridView = (GridView) findViewById(R.id.gv);
        // A captcha is created and drawn before any tap; tapping the image replaces both the code
        // and the bitmap.
        code = CodeUtils.getInstance().createCode();
        codeIv.setImageBitmap(CodeUtils.getInstance().createBitmap(code));
        codeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                code = CodeUtils.getInstance().createCode();
                codeIv.setImageBitmap(CodeUtils.getInstance().createBitmap(code));
            }
        });
        ((ImageView) findViewById(R.id.backIv)).setVisibility(View.VISIBLE);

        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        publish = (Button) findViewById(R.id.publish);
        ((TextView) findViewById(R.id.titie)).setText("学员反馈");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.feedback_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner starts on while the type list loads; both CommentType callbacks turn it off
        // and disable the pull gesture.
        swipeRefreshLayout.setRefreshing(true);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order and stop at the first failure: type chosen, title
                // not empty, body not empty, then the minimum lengths, each with its own toast.
                String content1 = content.getText().toString();
                String title1 = title.getText().toString();
                if (info == null) {
                    ToastUtil.showToast("请选择反馈类型");
                    return;
                }
                if (TextUtils.isEmpty(title1)) {
                    ToastUtil.showToast("请输入反馈标题");
                    return;
                }
                if (TextUtils.isEmpty(content1)) {
                    ToastUtil.showToast("请输入反馈内容");
                    return;
                }
                String cont = content.getText().toString();
                String tit = title.getText().toString();
                String typeid = info.getTypeid();
                // length() counts UTF-16 characters rather than bytes, so a five-character Chinese
                // title passes and a two-character one is rejected; spaces count too.
                if (tit.length() < 5) {
                    ToastUtil.showToast("标题最少5个字");
                    return;
                }
                if (cont.length() < 10) {
                    ToastUtil.showToast("内容最少10个字");
                    return;
                }
                AddMessage(tit, cont, typeid);
            }
        });

        // Builds a BottomDialog around the inflated feedback_class layout with a fade animation
        // style.
        view = LayoutInflater.from(this).inflate(R.layout.feedback_class, null);
        bottomDialog = new BottomDialog(R.style.MenuAnimationFade, view, parent);
        // isSkinDefault, inherited from BaseActivity, chooses the light or dark button background.
        if (isSkinDefault) {
            publish.setBackground(getResources().getDrawable(R.drawable.background_button));
        } else {
            publish.setBackground(getResources().getDrawable(R.drawable.background_button_dark));
        }
    }

    /**
     * Returns the byte length of s in the named charset, not its character count: "反馈" is 6 bytes
     * in UTF-8. An unsupported charset name is caught and gives 0.
     */
    public int getWordCountCode(String s, String charsetName) {
        int lengthCode = 0;
        try {
            lengthCode = s.getBytes(charsetName).length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return lengthCode;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        //反馈类型
        CommentType();
    }

    /**
     * The first call creates the adapter; later calls hand the new list to the existing one
     * through chageFeedAdapte. The item listener is attached again on each call, so it reads from
     * the list passed in most recently and keeps info in step with what the grid shows.
     */
    public void setFeedAdapter(final List<CommentTypeBean> commentTypeBeans) {
        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(commentTypeBeans, this);
            gridView.setAdapter(feedAdapter);
        } else {
            feedAdapter.chageFeedAdapte(commentTypeBeans);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped cell in the adapter and records its bean as the selected
                // type.
                feedAdapter.changeSelected(position);
                info = commentTypeBeans.get(position);
            }
        });
    }

    /**
     * 确认是否提交反馈
     */
    public void showDialog_comment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        builder.setMessage("是否提交反馈意见?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        // The cancel button just dismisses the dialog.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void CommentType() {
        // Posts with no parameters. The reply must be a JSON object whose CommentTypeList array
        // holds the types, which JsonUitl parses into CommentTypeBean objects.
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl("https://www.training-portal.example/ipad/default.aspx?method=CommentType")
                .build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        LogUtils.e("CommentType", info.getRetDetail());
                        // The spinner is stopped before parsing, so it ends even if the JSON turns
                        // out to be malformed.
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                        String detail = info.getRetDetail();
                        JSONObject obj = new JSONObject(detail);
                        JSONArray array_head = obj.getJSONArray("CommentTypeList");
                        List<CommentTypeBean> headlineit2 = JsonUitl.stringToList(array_head.toString(),
                                CommentTypeBean.class);
                        // An empty list is not appended, but it is still passed to setFeedAdapter,
                        // which leaves the grid with no types and publishing blocked.
                        if (headlineit2.size() > 0) {
                            commentTypeBeanList.addAll(headlineit2);
                        }
                        setFeedAdapter(headlineit2);
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        swipeRefreshLayout.setRefreshing(false);
                        swipeRefreshLayout.setEnabled(false);
                        // On failure the library's error detail is shown and the grid gets no
                        // adapter, so no type can be picked on this screen.
                        Toast.makeText(FeedbackActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    // 用户输入作为查询参数时需编码
    private static String encodeParam(String value) {
        // Percent-encodes a value as UTF-8 form data, e.g. "a b&c" becomes "a+b%26c". Null is
        // returned as null, which string concatenation turns into the text "null"; if the encoding
        // were refused, the raw value is returned.
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    public void AddMessage(String title, String Content, String Typeid) {
        // Title and content pass through encodeParam; the user name and type id are appended as
        // they are. The request is a POST whose data travels in the query string.
        String url = "https://www.training-portal.example/ipad/default.aspx?method=AddComment&UserID=" + User.getInstance().getUsername() + "&title=" + encodeParam(title) + "&content=" + encodeParam(Content) +"&typeid="+ Typeid;
        LogUtils.e("url",url);
        OkHttpUtil.Builder().build(this).doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .build(), new com.jylib.callback.Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String detail = info.getRetDetail();
                        LogUtils.e("url", detail.toString());
                        JSONObject obj = new JSONObject(detail);
                        // optString gives "" when Result is missing. Whatever text comes back is
                        // passed to showToast, and the screen closes either way.
                        String result = obj.optString("Result");
                        showToast(result);
                        finish();
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("AddMessage", info.getRetDetail());
                        // Failure logs and shows the error detail and leaves the form open, so the
                        // user can submit again.
                        Toast.makeText(FeedbackActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
