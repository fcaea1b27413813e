/*
 * Shows a screen whose sliding left menu holds a channel tree of up to three levels. The main area
 * either pages through the article list of the chosen channel or shows one article page in a
 * WebView. onResume starts loading: it asks the presenter for the channel list and, 500 ms later,
 * requests page 1 of the current channel. responseHelpChannelList rebuilds the tree, and
 * onChannelClick switches the channel or the view. currentPage and mCurrentChannelID are shared by
 * pull-to-refresh, scroll-to-load-more and the request callbacks. The menu also offers a feedback
 * screen, a dialog of fixed phone numbers and an email chooser.
 */
package com.sytanix.yunnan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MainActivity;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.InfoItemAdapter;
import com.sytanix.yunnan.bean.ArticleInfo;
import com.sytanix.yunnan.bean.HelpChannelBean;
import com.sytanix.yunnan.present.HelpListPresenter;
import com.sytanix.yunnan.treeview.MyNodeViewFactory;
import com.sytanix.yunnan.treeview.TreeNode;
import com.sytanix.yunnan.treeview.TreeView;
import com.sytanix.yunnan.treeview.TreeViewAdapter;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The presenter is constructed with this activity as its callback and hands back the channel list
 * through responseHelpChannelList. The tree adapter is built with this activity too and reports
 * taps through onChannelClick.
 */
public class InfoActivity extends BaseActivity implements ChnnelCallBack.HelpTypeCallBack, ChnnelCallBack.TreeViewCallBack {

    private HelpListPresenter helpListPresenter;
    //帮助首页
    InfoItemAdapter infoItemAdapter;
    RecyclerView infoRv;
    SwipeRefreshLayout infoSrlt;

    private static final  String[] NARMAL_PHONE = {"com.android.email", "com.android.email.activity.MessageCompose"};  //普通手机
    private static final String[] MIUI_PHONE = { "com.android.email", "com.kingsoft.mail.compose.ComposeActivity" };  //小米手机
    private static final String[] SAMSUNG_PHONE = { "com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose" };  //三星手机

    private TreeViewAdapter adapter;
    private SlidingMenu mLeftMenu;
    private TreeView treeView;
    TextView showInfoMuluTv;
    Dialog mInfoDialog;
    LinearLayoutManager mLinearLayoutManager;

    MainActivity mainActivity;
    //帮助界面header

    RelativeLayout backRat;
    TextView helpTitleTv;
    WebView webView;
    ImageView noDataIv;
    RelativeLayout helpRat;
    RelativeLayout infoFragment_mulu;

    /**
     * The next page to request, starting at 1. Refresh, channel change and loadDatas reset it to
     * 1, load-more adds 1, and a failed later page steps it back.
     */
    private int currentPage = 1;
    /**
     * The channel whose articles the list shows; it keeps this starting value until a non-article
     * node is tapped in the tree.
     */
    private String mCurrentChannelID = "50";
    /**
     * Scratch fields that parseData overwrites on each pass while building the tree.
     */
    private TreeNode treeNode, treeNode1, treeNode2;
    private RecyclerView left_rlv;
    private String intent_title;
    SwipeRefreshLayout info_leftSrlt;
    TextView info_yijian,info_dianhua,info_youxiang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_info);
        MyApplication.activityList.add(this);
        initViews();
        helpListPresenter = new HelpListPresenter(this, this);
        initSlidingmeau2();
        // initListener must come after initSlidingmeau2, because it sets a listener on
        // info_leftSrlt, which is only looked up there.
        initListener();
    }

    @Override
    public void intBaseData() {
        // Stores the header view's id in the inherited resid field; the base class's use of it is
        // not shown here.
        resid = R.id.headRl;

    }

    private void initSlidingmeau2() {
        mLeftMenu = (SlidingMenu) findViewById(R.id.info_slidingmenulayout);
        mLeftMenu.setMode(SlidingMenu.LEFT);
        // With touch mode none the menu cannot be swiped open, so it only opens or closes through
        // toggle calls.
        mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mLeftMenu.setShadowDrawable(R.drawable.shadow);
        mLeftMenu.setMenu(R.layout.info_leftmenu);
        // The phone dialog is built once here and reused; btnlistener's cases and call() dismiss
        // it.
        mInfoDialog = new Dialog(this, R.style.my_dialog);
        LinearLayout phoneLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_phone_control, null);
        phoneLayout.findViewById(R.id.phone_one).setOnClickListener(btnlistener);
        phoneLayout.findViewById(R.id.phone_two).setOnClickListener(btnlistener);
        phoneLayout.findViewById(R.id.phone_three).setOnClickListener(btnlistener);
        phoneLayout.findViewById(R.id.btn_cancel).setOnClickListener(btnlistener);
        phoneLayout.findViewById(R.id.phone_thFour).setOnClickListener(btnlistener);
        mInfoDialog.setContentView(phoneLayout);
        //获得dialog的window窗口
        Window window = mInfoDialog.getWindow();
        //设置dialog在屏幕底部
        window.setGravity(Gravity.BOTTOM);
        //设置dialog弹出时的动画效果，从屏幕底部向上弹出
        window.setWindowAnimations(R.style.dialogstyle);
        // Stretches the dialog to the full screen width with content height, shifted by -20 on the
        // y axis from the bottom gravity set above.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.x = 0;
        lp.y = -20;
        lp.width = getResources().getDisplayMetrics().widthPixels;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //将属性设置给窗体
        phoneLayout.measure(0, 0);
        lp.alpha = 9.0f;
        window.setAttributes(lp);
        left_rlv = (RecyclerView) findViewById(R.id.info_leftrcyView);
        info_yijian = (TextView) findViewById(R.id.info_yijian);
        info_dianhua = (TextView) findViewById(R.id.info_dianhua);
        info_youxiang = (TextView) findViewById(R.id.info_youxiang);
        info_leftSrlt = (SwipeRefreshLayout) findViewById(R.id.info_leftSrlt);
        info_leftSrlt.setColorSchemeColors(Color.RED);
        showInfoMuluTv = (TextView) findViewById(R.id.showInfoMuluTv);
        // These listeners keep the label in step with the menu state even when toggle is called
        // from onChannelClick rather than from the label's own click handler.
        mLeftMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                showInfoMuluTv.setText("隐藏目录");
            }
        });
        mLeftMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                showInfoMuluTv.setText("显示目录");
            }
        });

        info_yijian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(InfoActivity.this, StudentfeedbackActivity.class);
                startActivity(intent);
            }
        });
        info_dianhua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfoDialog.show();
            }
        });
        info_youxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMail();
            }
        });
    }

    private void openMail() {
        String email = "service@mail.example";   // 要发送的邮箱
        String subject = "这是邮件的主题部分";   //  主题
        String text = "这是邮件的正文部分";  // 正文
        // Android调用系统方法

        Uri uri = Uri.parse("mailto:" + email);  // 系统定义的Uri标准（*重点*）
        // Asks which activities can handle a SENDTO of the mailto URI. If none can, the user only
        // gets a toast and no chooser is opened.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_SENDTO, uri), 0);
        List<String> emailApps = new ArrayList<String>();
        List<Intent> targetIntents = new ArrayList<>();
        //遍历邮箱列表；
        for (ResolveInfo info : resolveInfos) {
            String packageName = info.activityInfo.packageName;
            // Duplicate package names are skipped, so each app is counted once even if several of
            // its activities match.
            if (!emailApps.contains(packageName)) {
                emailApps.add(packageName);
                Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
                targetIntents.add(intent);
            }
        }
        // The collected list is used only to decide whether any handler exists; the chooser itself
        // is built from the SENDTO intent below.
        if (!targetIntents.isEmpty()) {
            String[] emails = new String[] { email };   //邮件列表
            Intent intent = new Intent(Intent.ACTION_SENDTO, uri);   // 邮件发送隐示

            // The same address also goes in as a carbon copy, alongside the mailto recipient
            // already in the URI.
            intent.putExtra(Intent.EXTRA_CC, emails);   //抄送
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);

            Intent chooser = Intent.createChooser(intent, "请选择邮件类应用");
            if (chooser != null) {
                startActivity(chooser);
            } else {
                showToast("没有可以操作的应用");
            }

        }else {
            showToast("没有可以操作的应用");
        }

    }

    public void initViews() {
        backRat = findViewById(R.id.backRat);
        helpTitleTv = findViewById(R.id.helpTitleTv);
        webView = findViewById(R.id.helpWV);
        noDataIv = findViewById(R.id.noDataIv);
        helpRat = findViewById(R.id.helpRat);
        infoFragment_mulu = findViewById(R.id.infoFragment_mulu);
        infoSrlt = findViewById(R.id.infoSrlt);
        infoRv = findViewById(R.id.infoRv);
        infoSrlt.setColorSchemeColors(Color.RED);
        helpTitleTv.setText("帮助中心");
        //WebView加载web资源
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//设置webview可以缩放
        webSettings.setDisplayZoomControls(false);//不显示缩放按钮
        webSettings.setLoadsImagesAutomatically(true);//支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        // -1 is WebSettings.LOAD_DEFAULT, the normal cache behaviour.
        webSettings.setCacheMode(-1);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InfoActivity.this.finish();
            }
        });
        // Posted so that the refresh indicator is turned on after the view has been laid out.
        infoSrlt.post(new Runnable() {
            @Override
            public void run() {
                infoSrlt.setRefreshing(true);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         view.loadUrl(url);
                                         return true;//true表示此事件在此处被处理，不需要再广播
                                     }

                                     @Override
                                     public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                         // The list's refresh indicator doubles as the
                                         // page-loading spinner for the WebView.
                                         infoSrlt.setRefreshing(true);
                                     }

                                     @Override
                                     public void onPageFinished(WebView view, String url) {
                                         infoSrlt.setRefreshing(false);
                                     }

                                     //证书校验失败时由默认处理取消加载
                                     @Override
                                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                                         super.onReceivedSslError(view, handler, error);
                                     }

                                     // This request-based overload is only delivered from API 23,
                                     // so this reset of the spinner happens only there.
                                     @RequiresApi(api = Build.VERSION_CODES.M)
                                     @Override
                                     public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                         super.onReceivedError(view, request, error);
                                         infoSrlt.setRefreshing(false);
                                     }
                                 }

        );
        infoFragment_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set from the state before toggling, so it names the action the next
                // click will take.
                if (mLeftMenu.isMenuShowing()) {
                    showInfoMuluTv.setText("显示目录");
                } else {
                    showInfoMuluTv.setText("隐藏目录");
                }
                mLeftMenu.toggle();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        infoRv.setItemAnimator(new DefaultItemAnimator());
        infoRv.setLayoutManager(mLinearLayoutManager);
        infoItemAdapter = new InfoItemAdapter(this);
        infoRv.setAdapter(infoItemAdapter);
        // The adapter starts in status 2, the same value every request callback sets once it
        // finishes.
        infoItemAdapter.changeMoreStatus(2);


    }

    public void initListener() {

        initPullRefresh();
        initLoadMoreListener();

    }

    public void initPullRefresh() {
        infoSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a 500 ms delay the list reloads page 1 of whatever channel is current when
                // the delay ends.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //设置下拉刷新数据
                        currentPage = 1;
                        getArticleInfoList(currentPage, mCurrentChannelID);
                    }
                }, 500);
            }
        });

        info_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the channel tree; responseHelpChannelList turns this indicator off
                // again.
                helpListPresenter.getHelpChannelList();
            }
        });

    }

    /**
     * Logs and returns the manufacturer brand string from Build.BRAND.
     */
    public static String getDeviceBrand(){
        Log.e("--获取手机厂商--:",android.os.Build.BRAND);
        return android.os.Build.BRAND;
    }

    private void initLoadMoreListener() {
        infoRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so the idle check below sees the last position that was on
            // screen.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A next page is fetched only when scrolling stops with the last adapter row
                // visible. For example, with 11 rows and last visible index 10, 10 + 1 == 11, so
                // page currentPage + 1 is requested.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == infoItemAdapter.getItemCount()) {
                    // Skipped while a refresh is running, so a load-more does not overlap a page-1
                    // reload.
                    if (!infoSrlt.isRefreshing()) {
                        infoItemAdapter.changeMoreStatus(0);
                        currentPage += 1;
                        getArticleInfoList(currentPage, mCurrentChannelID);
                    }

                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    public void loadDatas() {
        helpListPresenter.getHelpChannelList();
        // The article request waits 500 ms after the channel request is sent. It reloads page 1
        // of whichever channel is current at that moment.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                getArticleInfoList(currentPage, mCurrentChannelID);
            }
        }, 500);
    }

    /**
     * 获取通知列表
     */
    public void getArticleInfoList(final int currentPage, String channelID) {
        // Asks for ten articles per page of the given channel, with an empty keyword.
        String url = "https://www.pad-service.example/ipad/default.aspx?method=getArticleInfoList&channel_id=" + channelID + "&Keyword=&page=" + currentPage + "&PageCount=10";
        OkHttpUtil.Builder().build(this).doGetAsync(HttpInfo.Builder().setUrl(url).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // Whichever request returns first stops the indicator, whether it came from
                // refresh, load-more or a channel change.
                if (infoSrlt.isRefreshing()) {
                    infoSrlt.setRefreshing(false);
                }
                String returnMsg = info.getRetDetail();

                LogUtils.e("GET_ARTICLE_LIST", returnMsg);

                JSONObject jsonObject = new JSONObject(returnMsg);
                // The response must be a JSON object with an articleInfoList array. Otherwise
                // JSONObject throws here, before the adapter is touched.
                String articleInfolistStr = jsonObject.getJSONArray("articleInfoList").toString();

                List lists = JsonUitl.stringToList(articleInfolistStr, ArticleInfo.class);

                // Page 1 goes through AddHeaderItem and later pages through AddFooterItem. An
                // empty later page also shows a toast that all data has loaded.
                if (currentPage == 1) {
                    infoSrlt.setRefreshing(false);
                    infoItemAdapter.AddHeaderItem(lists);
                } else {
                    infoItemAdapter.AddFooterItem(lists);
                    if (lists.size() == 0) {
                        infoItemAdapter.changeMoreStatus(2);
                        showToast("数据已加载完毕");
                    }
                }

                infoItemAdapter.changeMoreStatus(2);
                // The adapter count minus one is passed, so an adapter holding a single row counts
                // as empty and the placeholder image is shown.
                setEmptyNoData(infoRv, noDataIv, infoItemAdapter.getItemCount() - 1);

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                if (infoSrlt.isRefreshing()) {
                    infoSrlt.setRefreshing(false);
                }
                String message = info.getRetDetail();

                showToast(message);

                // The parameter shadows the field. The field is stepped back only if it still
                // holds this failed page, e.g. page 3 fails while the field is 3, so it becomes 2.
                // If a refresh has reset it to 1 meanwhile, it is left alone.
                if (currentPage > 1 && InfoActivity.this.currentPage == currentPage) {
                    InfoActivity.this.currentPage = currentPage - 1;
                }
                infoItemAdapter.changeMoreStatus(2);
                setEmptyNoData(infoRv, noDataIv, infoItemAdapter.getItemCount() - 1);
            }
        });
    }

    /**
     * 判断无数据情况
     */
    public void setEmptyNoData(RecyclerView rv, ImageView noDataIv, int itemCount) {
        // Swaps the list for the no-data image when the count is exactly zero; any other count
        // shows the list.
        if (itemCount == 0) {
            rv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onChannelClick(TreeNode node) {
        // A null node is ignored; otherwise the header title becomes the node's value.
        if (node != null) {
            helpTitleTv.setText(node.getValue().toString());
            // An articlepage node shows one web page addressed by its channel id and does not
            // change mCurrentChannelID or the list. Any other type shows the list and reloads page
            // 1 of that channel.
            if (node.getType().equals("articlepage")) {
                webView.setVisibility(View.VISIBLE);
                helpRat.setVisibility(View.GONE);
                infoSrlt.setVisibility(View.GONE);
                webView.loadUrl("http://www.article-site.example/article/padarticle.aspx?id=" + node.getChannelId());
            } else {
                infoSrlt.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                helpRat.setVisibility(View.VISIBLE);
                mCurrentChannelID = node.getChannelId() + "";
                currentPage = 1;
                if (!node.hasChild()) {
                    showInfoMuluTv.setText("显示目录");
                }
                getArticleInfoList(currentPage, mCurrentChannelID);
            }
            // Only leaf nodes close the menu and start the spinner; tapping a parent node leaves
            // the menu open.
            if (!node.hasChild()) {
                mLeftMenu.toggle();
                infoSrlt.setRefreshing(true);
            }
        }

    }

    @Override
    public void responseHelpChannelList(List<HelpChannelBean> data) {
        // The tree is rebuilt only for a non-null list, but the indicator stops in both cases.
        info_leftSrlt.setRefreshing(false);
        if (data != null) {
            parseData(data);
        }
    }

    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself.
        startActivity(new Intent(
                "android.intent.action.DIAL", Uri.parse("tel:"+ phone)));//打开拨号界面并填入号码
        if (mInfoDialog != null) {
            mInfoDialog.dismiss();
        }
    }
    private View.OnClickListener btnlistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button in the phone dialog dials a fixed number and closes the dialog through
            // call(); cancel only closes it.
            switch (v.getId()) {
                case R.id.phone_one:
                    call("0000-00000001");
                    break;
                case R.id.btn_cancel:
                    if (mInfoDialog != null) {
                        mInfoDialog.dismiss();
                    }
                    break;
                case R.id.phone_two:
                    call("0000-00000001");
                    break;
                case R.id.phone_three:
                    call("0000-00000002");
                    break;
                case R.id.phone_thFour:
                    call("4000000000");
                    break;

            }
        }
    };

    /**
     * Builds a fresh tree on each call and replaces the adapter, so a refresh does not append to
     * the old tree.
     */
    private void parseData(List<HelpChannelBean> list) {

        TreeNode root = TreeNode.root();

        for (int i = 0; i < list.size(); i++) {
            HelpChannelBean helpChannelBean = list.get(i);
            // Entries whose parent_id is 0 become top-level nodes, in list order. Each id must
            // parse as an int, or Integer.parseInt throws NumberFormatException.
            if (Integer.parseInt(helpChannelBean.getParent_id()) == 0) {
                treeNode = new TreeNode(new String(helpChannelBean.getChannel_name()));

                treeNode.setChannelId(Integer.parseInt(helpChannelBean.getChannel_id()));

                treeNode.setLevel(0);
                treeNode.setType(helpChannelBean.getType());
                // Scans the whole list again for children of this node, and does the same once
                // more for grandchildren. Nodes nested deeper than level 2 are never attached.
                for (int j = 0; j < list.size(); j++) {
                    int pId = Integer.parseInt(helpChannelBean.getChannel_id());
                    HelpChannelBean helpChannelBean1 = list.get(j);
                    if (Integer.parseInt(helpChannelBean1.getParent_id()) == pId) {
                        treeNode1 = new TreeNode(new String(new String(helpChannelBean1.getChannel_name())));
                        treeNode1.setChannelId(Integer.parseInt(helpChannelBean1.getChannel_id()));
                        treeNode1.setLevel(1);
                        treeNode1.setType(helpChannelBean1.getType());
                        for (int k = 0; k < list.size(); k++) {
                            int pId1 = Integer.parseInt(helpChannelBean1.getChannel_id());
                            HelpChannelBean helpChannelBean2 = list.get(k);
                            if (Integer.parseInt(helpChannelBean2.getParent_id()) == pId1) {
                                treeNode2 = new TreeNode(new String(new String(helpChannelBean2.getChannel_name())));
                                treeNode2.setLevel(2);
                                treeNode2.setType(helpChannelBean2.getType());
                                treeNode2.setChannelId(Integer.parseInt(helpChannelBean2.getChannel_id()));
                                // Each grandchild is added to its parent before that parent is
                                // added to the top-level node, so every subtree is complete when
                                // it is attached.
                                treeNode1.addChild(treeNode2);
                            }
                        }
                        treeNode.addChild(treeNode1);
                    }
                }
                root.addChild(treeNode);
            }
        }
        MyNodeViewFactory factory = new MyNodeViewFactory();
        treeView = new TreeView(root, this, factory);
        // Turning off motion event splitting keeps a second finger from dispatching to another row
        // at the same time.
        left_rlv.setMotionEventSplittingEnabled(false);
        left_rlv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TreeViewAdapter(this, root, factory, this);
        adapter.setTreeView(treeView);
        left_rlv.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list indicator is shown and both loads run on every resume, so returning from the
        // feedback, dialer or email screens reloads the channels and page 1.
        infoSrlt.post(new Runnable() {
            @Override
            public void run() {
                infoSrlt.setRefreshing(true);
            }
        });
        loadDatas();
    }
}
