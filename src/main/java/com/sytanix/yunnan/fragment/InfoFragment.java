/*
 * Drives a help screen with a sliding left menu and a right pane. The menu holds a channel tree up
 * to three levels deep, and the pane shows either a paged article list or a web page.
 * HelpListPresenter fetches the channel list and calls back into responseHelpChannelList, which
 * builds the tree in parseData, and a tap on a node comes back through onChannelClick. Article
 * pages are fetched by getArticleInfoList. Pull-to-refresh, scroll-to-bottom paging and channel
 * taps all read and write the shared fields mCurrentChannelID, currentPage and isLoadingMore.
 * onResume, and onHiddenChanged when the fragment is shown, reload both the tree and page 1 of the
 * current channel.
 */
package com.sytanix.yunnan.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MainActivity;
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
import com.sytanix.yunnan.utils.ToastUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class InfoFragment extends Fragment implements ChnnelCallBack.HelpTypeCallBack, ChnnelCallBack.TreeViewCallBack {

    InfoItemAdapter infoItemAdapter;
    SwipeRefreshLayout infoSrlt;
    SwipeRefreshLayout info_leftSrlt;
    WebView webView;
    RelativeLayout helpRat;
    ImageView noDataIv;
    TextView helpTitleTv;
    RelativeLayout infoFragment_mulu;
    TextView showInfoMuluTv;


    /**
     * parseData's nested loops use these as scratch variables, so they hold the last nodes built;
     * no other method reads them.
     */
    private TreeNode treeNode, treeNode1, treeNode2;
    private TreeView treeView;
    private TreeViewAdapter adapter;
    private SlidingMenu mLeftMenu;
    private RecyclerView left_rlv;
    View view;
    RecyclerView infoRv;
    LinearLayoutManager mLinearLayoutManager;
    MainActivity mainActivity;
    private HelpListPresenter helpListPresenter;


    /**
     * Paging state. currentPage is the last page requested. isLoadingMore blocks a second
     * load-more until a response for a page above 1 arrives. mCurrentChannelID stays "50" until a
     * list-type channel is tapped.
     */
    private int currentPage = 1;
    private boolean isLoadingMore = false;
    private String mCurrentChannelID = "50";
    private String intent_title;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view and all its setup are built only once and reused when the fragment's view is
        // recreated, so listeners and the presenter are not created twice. It is inflated with no
        // parent.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_info, null);
            initViews();
            // The presenter reports back through this fragment's responseHelpChannelList.
            helpListPresenter = new HelpListPresenter(this, getActivity());
            initSlidingmeau2();
            initListener();
        }
        return view;
    }

    private void initSlidingmeau2() {
        mLeftMenu = (SlidingMenu) view.findViewById(R.id.info_slidingmenulayout);
        mLeftMenu.setMode(SlidingMenu.LEFT);
        // 设置触摸屏幕的模式
        mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
        mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
        mLeftMenu.setShadowDrawable(R.drawable.shadow);
        mLeftMenu.setMenu(R.layout.info_leftmenu);
        left_rlv = (RecyclerView) view.findViewById(R.id.info_leftrcyView);
        info_leftSrlt = (SwipeRefreshLayout) view.findViewById(R.id.info_leftSrlt);
        info_leftSrlt.setColorSchemeColors(Color.RED);

        showInfoMuluTv = (TextView) view.findViewById(R.id.showInfoMuluTv);
        // These callbacks keep the label in step when the menu opens or closes by paths other than
        // the label's click handler, such as the leaf-tap toggle in onChannelClick.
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
    }

    public void initViews() {
        helpTitleTv = (TextView) view.findViewById(R.id.helpTitleTv);
        webView = (WebView) view.findViewById(R.id.helpWV);
        noDataIv = (ImageView) view.findViewById(R.id.noDataIv);
        helpRat = (RelativeLayout) view.findViewById(R.id.helpRat);
        infoFragment_mulu = (RelativeLayout) view.findViewById(R.id.infoFragment_mulu);
        infoSrlt = (SwipeRefreshLayout) view.findViewById(R.id.infoSrlt);
        infoRv = (RecyclerView) view.findViewById(R.id.infoRv);
        infoSrlt.setColorSchemeColors(Color.RED);
        helpTitleTv.setText("支持服务");
        WebSettings webSettings = webView.getSettings();
        //设置加载进来的页面自适应手机屏幕
        webSettings.setLoadWithOverviewMode(true);
        //设置此属性，可任意比例缩放
        webSettings.setBuiltInZoomControls(true);
        //隐藏原生缩放控件
        webSettings.setDisplayZoomControls(false);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        //设置 缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Starts the list spinner as soon as the view is posted. It stays on until a page response
        // or a web load ends it.
        infoSrlt.post(new Runnable() {
            @Override
            public void run() {
                infoSrlt.setRefreshing(true);
            }
        });

        // Link navigation stays inside this WebView, and the list's spinner follows page loading:
        // on at start, off at finish or on a load error. A page with an SSL error is cancelled
        // rather than shown.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                infoSrlt.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                infoSrlt.setRefreshing(false);
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                infoSrlt.setRefreshing(false);
            }

        });


        infoFragment_mulu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is set from the menu state before the toggle, so a menu that is open
                // gets the closed-state text.
                if (mLeftMenu.isMenuShowing()) {
                    showInfoMuluTv.setText("显示目录");
                } else {
                    showInfoMuluTv.setText("隐藏目录");
                }
                mLeftMenu.toggle();
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        infoRv.setItemAnimator(new DefaultItemAnimator());
        infoRv.setLayoutManager(mLinearLayoutManager);
        infoItemAdapter = new InfoItemAdapter(getActivity());
        infoRv.setAdapter(infoItemAdapter);
        // The load-more status starts at 2, the same value set after each response; 0 is set only
        // while a load-more is pending.
        infoItemAdapter.changeMoreStatus(2);
        mainActivity = (MainActivity) getActivity();
    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
    }


    public void initPullRefresh() {
        infoSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh waits 500 ms, then resets to page 1 of the current channel.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getArticleInfoList(currentPage, mCurrentChannelID);
                    }
                }, 500);

            }
        });

        info_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pulling the left menu reloads the channel tree, and its spinner stops in
                // responseHelpChannelList.
                helpListPresenter.getHelpChannelList();
            }
        });
    }

    private void initLoadMoreListener() {
        infoRv.setOnScrollListener(new RecyclerView.OnScrollListener() {

            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires only when scrolling stops with the last adapter position
                // visible. For example, with an adapter count of 11 and last visible position 10,
                // 10 + 1 == 11, so page currentPage + 1 is requested. This is skipped while a
                // refresh or another load-more is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == infoItemAdapter.getItemCount()) {
                    if (!infoSrlt.isRefreshing() && !isLoadingMore) {
                        isLoadingMore = true;
                        infoItemAdapter.changeMoreStatus(0);
                        currentPage++;
                        getArticleInfoList(currentPage, mCurrentChannelID);
                    }
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Recorded on every scroll so the idle check can compare it; it is 0 until the
                // first scroll.
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }

    public void loadDatas() {
        // The channel tree and the article list load in parallel. The list request waits 500 ms
        // and resets currentPage first.
        helpListPresenter.getHelpChannelList();
        // Reloads page 1 of the current channel.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                currentPage = 1;
                getArticleInfoList(currentPage, mCurrentChannelID);
            }
        }, 500);
    }

    public void getArticleInfoList(final int pageIndec, String channel_id) {
        // The query is built by plain concatenation, with channel_id not encoded, an empty Keyword
        // and 10 items per page. For example, page 2 of channel 50 gives
        // channel_id=50&Keyword=&page=2&PageCount=10.
        String url = "https://www.server.example/ipad/default.aspx?method=getArticleInfoList&" + "channel_id=" + channel_id +
                "&Keyword=" + "&page=" + pageIndec + "&PageCount=" + 10;
        OkHttpUtil.Builder()
                .build(this)
                .doGetAsync(
                        HttpInfo.Builder()
                                .setUrl(url)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                if (infoSrlt.isRefreshing()) {
                                    infoSrlt.setRefreshing(false);
                                }
                                // Only loads of pages above 1 clear isLoadingMore, since only the
                                // scroll listener sets it and it always asks for page 2 or higher.
                                if (pageIndec > 1) {
                                    isLoadingMore = false;
                                }
                                String retDetail = info.getRetDetail();
                                LogUtils.e("GET_ARTICLE_LIST", retDetail);
                                List<ArticleInfo> list = null;
                                JSONObject object = new JSONObject(retDetail);
                                list = JsonUitl.stringToList(object.getJSONArray("articleInfoList").toString(), ArticleInfo.class);
                                // Page 1 goes through AddHeaderItem and later pages through
                                // AddFooterItem. An empty later page also shows the end-of-data
                                // toast.
                                if (pageIndec == 1) {
                                    infoSrlt.setRefreshing(false);
                                    infoItemAdapter.AddHeaderItem(list);
                                } else {
                                    infoItemAdapter.AddFooterItem(list);
                                    if (list.size() == 0) {
                                        infoItemAdapter.changeMoreStatus(2);
                                        ToastUtil.showToast("数据已加载完毕");
                                    }
                                }
                                infoItemAdapter.changeMoreStatus(2);
                                // One is subtracted from the adapter count before the empty check.
                                // A count of 1 therefore shows the placeholder image, while a
                                // count of 0 gives -1 and leaves the list visible.
                                setEmptyNoData(infoRv, noDataIv, infoItemAdapter.getItemCount() - 1);
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                if (infoSrlt.isRefreshing()) {
                                    infoSrlt.setRefreshing(false);
                                }
                                if (pageIndec > 1) {
                                    isLoadingMore = false;
                                    // A failed load-more rolls currentPage back only if no newer
                                    // request has moved it, so the next scroll asks for the same
                                    // page again. For example, page 3 failing while currentPage is
                                    // 3 sets it to 2.
                                    if (currentPage == pageIndec) {
                                        currentPage = pageIndec - 1;
                                    }
                                }
                                // The failure detail is shown as a toast, and the empty check then
                                // runs on the rows already held.
                                ToastUtil.showToast(info.getRetDetail());
                                setEmptyNoData(infoRv, noDataIv, infoItemAdapter.getItemCount() - 1);
                            }
                        });
    }

    public void setEmptyNoData(RecyclerView rv, ImageView noDataIv, int size) {
        if (size == 0) {
            rv.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }


    @Override
    public void onChannelClick(TreeNode treeNode) {
        // A null node is ignored. A node of type "articlepage" shows the web view and loads the
        // article whose id is the node's channel id. Any other type shows the list, switches
        // mCurrentChannelID and fetches page 1.
        if (treeNode != null) {
            helpTitleTv.setText(treeNode.getValue().toString());
            if (treeNode.getType().equals("articlepage")) {
                webView.setVisibility(View.VISIBLE);
                helpRat.setVisibility(View.GONE);
                infoSrlt.setVisibility(View.GONE);
                webView.loadUrl("http://www.portal.example/article/padarticle.aspx?id=" + treeNode.getChannelId());
            } else {
                infoSrlt.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                helpRat.setVisibility(View.VISIBLE);
                mCurrentChannelID = treeNode.getChannelId() + "";
                currentPage = 1;
                if (!treeNode.hasChild()) {
                    showInfoMuluTv.setText("显示目录");
                }
                getArticleInfoList(currentPage, mCurrentChannelID);
            }
            // A tap on a leaf toggles the menu and starts the list spinner; a tap on a node with
            // children leaves the menu as it is.
            if (!treeNode.hasChild()) {
                mLeftMenu.toggle();
                infoSrlt.setRefreshing(true);
            }
        }
    }
    /**
     * Builds a tree at most three levels deep. Entries with parent_id 0 become top nodes, entries
     * whose parent_id matches a top node's channel_id become its children, and their children form
     * the third level; anything deeper is left out. For example, ids 1, 2, 3, 4 with parents 0, 1,
     * 2, 3 give 1 → 2 → 3, and 4 is dropped. Each lookup scans the whole list, and a non-numeric
     * id or parent_id throws NumberFormatException.
     */
    private void parseData(List<HelpChannelBean> datas) {


        TreeNode root = TreeNode.root();
        for (int i = 0; i < datas.size(); i++) {
            HelpChannelBean dep = datas.get(i);
            if (Integer.parseInt(dep.getParent_id()) == 0) {

                treeNode = new TreeNode(new String(dep.getChannel_name()));
                treeNode.setChannelId(Integer.parseInt(dep.getChannel_id()));
                treeNode.setLevel(0);
                treeNode.setType(dep.getType());
                for (int j = 0; j < datas.size(); j++) {
                    int c_id = Integer.parseInt(dep.getChannel_id());
                    HelpChannelBean dep2 = datas.get(j);
                    if (Integer.parseInt(dep2.getParent_id()) == c_id) {

                        treeNode1 = new TreeNode(new String(new String(dep2.getChannel_name())));
                        treeNode1.setChannelId(Integer.parseInt(dep2.getChannel_id()));
                        treeNode1.setLevel(1);
                        treeNode1.setType(dep2.getType());
                        for (int k = 0; k < datas.size(); k++) {
                            int c_id2 = Integer.parseInt(dep2.getChannel_id());
                            HelpChannelBean dep3 = datas.get(k);
                            if (Integer.parseInt(dep3.getParent_id()) == c_id2) {
                                treeNode2 = new TreeNode(new String(new String(dep3.getChannel_name())));
                                treeNode2.setLevel(2);
                                treeNode2.setType(dep3.getType());
                                treeNode2.setChannelId(Integer.parseInt(dep3.getChannel_id()));
                                //添加三级节点（无子节点）
                                treeNode1.addChild(treeNode2);
                            }
                        }
                        //添加二级节点
                        treeNode.addChild(treeNode1);
                    }
                }
                //添加一级节点
                root.addChild(treeNode);
            }
        }

        // One factory feeds both the TreeView and the adapter, and passing this routes node taps
        // to onChannelClick. Each call replaces the tree and the adapter on left_rlv.
        MyNodeViewFactory myList = new MyNodeViewFactory();
        treeView = new TreeView(root, getActivity(), myList);
        adapter = new TreeViewAdapter(getActivity(), root, myList, this);
        adapter.setTreeView(treeView);

        // Turns off split touch so two rows cannot take touches at the same time.
        left_rlv.setMotionEventSplittingEnabled(false);
        left_rlv.setLayoutManager(new LinearLayoutManager(getActivity()));
        left_rlv.setAdapter(adapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding resets the label to the closed-state text. Showing again runs the same reload as
        // onResume.
        if (hidden) {
            showInfoMuluTv.setText("显示目录");
        } else {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts the list spinner and reloads both the tree and page 1 of the current
        // channel.
        infoSrlt.post(new Runnable() {
            @Override
            public void run() {
                infoSrlt.setRefreshing(true);
            }
        });
        loadDatas();
    }

    @Override
    public void responseHelpChannelList(List<HelpChannelBean> list) {
        // The spinner stops first, and a null list leaves the existing tree in place.
        info_leftSrlt.setRefreshing(false);
        if(list!=null){
            parseData(list);
        }
    }
}
