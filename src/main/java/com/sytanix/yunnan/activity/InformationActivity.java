/*
 * Shows a paged list of articles for one channel, loaded by POST requests, with a sliding left
 * menu that holds a channel tree. onCreate reads the channel id and title from the intent, builds
 * the views, and asks the presenter for the channel list. After a 500 ms delay it requests page 1.
 * The presenter's callback turns the flat channel list into a tree; tapping a node switches
 * channel and reloads page 1. Pull-to-refresh, load-more on scroll, and channel clicks all share
 * currentPage and mCurrentChannelID, and every response feeds the same adapter.
 */
package com.sytanix.yunnan.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.base.BaseActivity;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.ChnnelCallBack;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.InfoItemAdapter;
import com.sytanix.yunnan.bean.ArticleInfo;
import com.sytanix.yunnan.bean.InformaticaChannelBean;
import com.sytanix.yunnan.present.InformationPresenter;
import com.sytanix.yunnan.treeview.MyNodeViewFactory;
import com.sytanix.yunnan.treeview.TreeNode;
import com.sytanix.yunnan.treeview.TreeView;
import com.sytanix.yunnan.treeview.TreeViewAdapter;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InformationActivity extends BaseActivity implements ChnnelCallBack.InformationCallBack,ChnnelCallBack.TreeViewCallBack{
	RelativeLayout backRat,searchRat;
	TextView info_title;
	ImageView noDataIv;
	SwipeRefreshLayout infoSrlt;
	RecyclerView infoRv;
	LinearLayoutManager mLinearLayoutManager;
	InfoItemAdapter infoItemAdapter;
	/**
	 * One-based page number of the latest request. Load-more adds 1, refresh and channel clicks
	 * reset it to 1, and a failed load-more of the newest page takes it back by 1.
	 */
	private int currentPage = 1;
	private String intent_title;
	private ImageButton info_mulu;
	/**
	 * onCreate replaces this default with the intent extra, which is null when the intent lacks
	 * that extra.
	 */
	private String mCurrentChannelID = "";
	private SlidingMenu mLeftMenu;
	private RecyclerView left_rlv;
	private InformationPresenter informationPresenter;

	private TreeView treeView;
	private TreeNode treeNode,treeNode1,treeNode2;
	private SwipeRefreshLayout info_leftSrlt;
	private TreeViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);
		Intent intent = getIntent();
		if (intent!=null){
			// These extras choose the first channel to load and the heading text.
			mCurrentChannelID = intent.getStringExtra("mCurrentChannelID");
			intent_title  = intent.getStringExtra("info_title");
		}
		// The activity is added here and removed in onDestroy, so the shared list holds only live
		// instances.
		MyApplication.activityList.add(this);
		// initViews must run before initSlidingmeau2 and initListener, because the listeners use
		// the fields these two methods assign; initListener also needs info_leftSrlt from the menu
		// setup.
		initViews();
		if (!TextUtils.isEmpty(intent_title)){
			info_title.setText(intent_title);
		}
		informationPresenter=new InformationPresenter(this,this);
		initSlidingmeau2();
		initListener();
		loadDatas();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.activityList.remove(this);
	}

	@Override
	public void intBaseData() {
		// Hands BaseActivity the header view's id through its inherited resid field.
		resid = R.id.headRl;
	}

	private void initSlidingmeau2(){
		mLeftMenu  = (SlidingMenu) findViewById(R.id.slidingmenulayout);
		mLeftMenu.setMode(SlidingMenu.LEFT);
		// TOUCHMODE_NONE stops swipes on the content from opening the menu, so it moves only
		// through toggle() calls.
		mLeftMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mLeftMenu.setShadowWidthRes(R.dimen.shadow_width);
		mLeftMenu.setShadowDrawable(R.drawable.shadow);
		mLeftMenu.setMenu(R.layout.info_leftmenu);
		mLeftMenu.setTopPadding(5);
		// These lookups run after setMenu, which has inflated the menu layout.
		left_rlv = (RecyclerView)findViewById(R.id.info_leftrcyView);
		info_mulu = (ImageButton) findViewById(R.id.info_mulu);
		// The button is hidden, so its toggle listener cannot be reached by tapping while it stays
		// GONE.
		info_mulu.setVisibility(View.GONE);
		info_leftSrlt = (SwipeRefreshLayout) findViewById(R.id.info_leftSrlt);
		info_leftSrlt.setColorSchemeColors(Color.RED);
	}

	public void initViews(){
		noDataIv = (ImageView)findViewById(R.id.noDataIv);
		info_title = (TextView)findViewById(R.id.info_title);
		backRat = (RelativeLayout)findViewById(R.id.backRat);
		searchRat = (RelativeLayout)findViewById(R.id.searchRat);
		infoSrlt = (SwipeRefreshLayout)findViewById(R.id.infoSrlt);
		infoRv = (RecyclerView)findViewById(R.id.infoRv);
		infoSrlt.setColorSchemeColors(Color.RED);
		// Posted so the spinner is switched on after the layout has been attached; it stays on
		// until the first response clears it.
		infoSrlt.post(new Runnable() {
			@Override
			public void run() {
				infoSrlt.setRefreshing(true);
			}
		});
		mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		infoRv.setItemAnimator(new DefaultItemAnimator());
		infoRv.setLayoutManager(mLinearLayoutManager);
		infoItemAdapter = new InfoItemAdapter(getApplicationContext());
		infoRv.setAdapter(infoItemAdapter);
		// Status 2 is the value restored after every response, while 0 is set just before a
		// load-more request.
		infoItemAdapter.changeMoreStatus(2);
	}

	public void initListener(){
		initPullRefresh();
		initLoadMoreListener();
		backRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		searchRat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(InformationActivity.this, SearchActivity.class);
				intent.putExtra("SRARCH_TYPE","information");
				startActivity(intent);
			}
		});

		info_mulu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLeftMenu.toggle();
			}
		});
	}

	public void initPullRefresh(){
		infoSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Waits 500 ms, then restarts at page 1 of the current channel; the response
				// replaces the list through the page-1 branch.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						currentPage = 1;
						getArticleInfoList(currentPage,mCurrentChannelID);

					}
				},500);
			}
		});
		info_leftSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The channel menu's refresh re-requests the tree, and
				// responseInformationChannelList stops its spinner.
				informationPresenter.getInformationChannelList();
			}
		});
	}

	private void initLoadMoreListener() {
		infoRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
			// Updated on every scroll so the idle check below sees the final visible position.
			int lastVisibleItem;
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires only when scrolling stops on the adapter's last position. For example,
				// with 11 items the last visible index must be 10, since 10 + 1 == 11.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& lastVisibleItem + 1 == infoItemAdapter.getItemCount()) {
					// Skipped while a pull refresh is running, so a page-1 reload and a next-page
					// request are not both in flight.
					if (!infoSrlt.isRefreshing()) {
						infoItemAdapter.changeMoreStatus(0);
						currentPage++;
						getArticleInfoList(currentPage, mCurrentChannelID);
					}
				}
			}
		});
	}

	public void loadDatas(){
		informationPresenter.getInformationChannelList();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getArticleInfoList(currentPage,mCurrentChannelID);
			}
		},500);
	}

	/**
	 * page is final so both callbacks can compare it with currentPage after the request returns.
	 * Each page asks for 10 items with an empty keyword.
	 */
	public void getArticleInfoList(final int page, String channelID) {
		Map<String,String> headers=new HashMap<>();
		Map<String,String> params=new HashMap<>();
		params.put("channel_id",channelID);
		params.put("Keyword","");
		params.put("page",page+"");
		params.put("PageCount","10");
		HttpInfo info = HttpInfo.Builder()
				.setUrl("https://www.training-portal.example/ipad/default.aspx?method=getArticleInfoList")
				.addHeads(headers)
				.addParams(params)
				.build();
		OkHttpUtil.Builder().build(this).doPostAsync(
				info,
				new Callback() {
					@Override
					public void onSuccess(HttpInfo info) throws Exception {
						if (infoSrlt.isRefreshing()){
							infoSrlt.setRefreshing(false);
						}
						String result = info.getRetDetail();
						LogUtils.e("GET_ARTICLE_LIST",result);
						// A body without an "articleInfoList" array makes getJSONArray throw,
						// which leaves onSuccess before the adapter is touched.
						JSONObject jsonObject = new JSONObject(result);
						String artcielInfoString = jsonObject.getJSONArray("articleInfoList").toString();
						List<ArticleInfo> articleInfoBeanList = JsonUitl.stringToList(artcielInfoString,ArticleInfo.class);
						// Page 1 goes through AddHeaderItem and later pages through AddFooterItem.
						// An empty later page shows a toast instead of adding rows.
						if (page == 1) {
							infoSrlt.setRefreshing(false);
							infoItemAdapter.AddHeaderItem(articleInfoBeanList);
						} else {
							infoItemAdapter.AddFooterItem(articleInfoBeanList);
							if (articleInfoBeanList.size() == 0) {
								infoItemAdapter.changeMoreStatus(2);
								showToast("\u6570\u636e\u5df2\u52a0\u8f7d\u5b8c\u6bd5");
							}
						}
						infoItemAdapter.changeMoreStatus(2);
                        // The adapter count minus one is passed as the item count, so a count of 1
                        // shows the empty image.
                        setEmptyNoData(infoRv,noDataIv,infoItemAdapter.getItemCount()-1);
					}

					@Override
					public void onFailure(HttpInfo info) throws IOException {
						if (infoSrlt.isRefreshing()){
							infoSrlt.setRefreshing(false);
						}
						// Rolls back only a failed later page that is still the newest. If page 3
						// fails while currentPage is 3, it drops to 2 and the next scroll asks for
						// page 3 again; a late failure after a reset to 1 leaves the counter
						// alone.
						if (page > 1 && page == currentPage){
							currentPage--;
						}
						infoItemAdapter.changeMoreStatus(2);
						showToast(info.getRetDetail());
						setEmptyNoData(infoRv,noDataIv,infoItemAdapter.getItemCount()-1);
					}});
	}


    /**
     * Shows either the list or the empty image, never both, depending on whether count is zero.
     */
    public void setEmptyNoData(RecyclerView recyclerView,ImageView imageView,int count){
        if (count == 0){
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        }else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }

	@Override
	public void responseInformationList(List<ArticleInfo> data) {
	}

	/**
	 * 回调返回栏目树数据，并赋值
	 * @param data  栏目树数据
	 */
	@Override
	public void responseInformationChannelList(List<InformaticaChannelBean> data) {
		if (info_leftSrlt.isRefreshing()){
			info_leftSrlt.setRefreshing(false);
		}
		// A null list leaves the current tree in place; only the spinner is stopped.
		if (data!=null){
			parseData(data);
		}
	}
	//treeview子栏目点击事件回调 实现栏目加载对应数据列表
	@Override
	public void onChannelClick(TreeNode treeNode) {
		if (treeNode!=null){
			LogUtils.e("onChannelClick",treeNode.getValue()+"--"+treeNode.getChildren());
			// Switches the shared channel and resets paging, so later refreshes and load-mores use
			// the node that was clicked.
			mCurrentChannelID = ""+treeNode.getChannelId();
			currentPage = 1;
			getArticleInfoList(currentPage,mCurrentChannelID);
			info_title.setText(treeNode.getValue().toString());
			// Only a leaf node closes the menu and shows the spinner; the response switches the
			// spinner off again.
			if (treeNode.hasChild() == false){
				mLeftMenu.toggle();
				infoSrlt.setRefreshing(true);
			}
		}
	}

	/**
	 * Builds a three-level tree from the flat list by matching parent_id to channel_id, and scans
	 * the whole list once per level. For example, {5, parent 0}, {7, parent 5}, {9, parent 7}
	 * gives 5 > 7 > 9, but a channel with parent 9 is never added. Non-numeric ids make
	 * Integer.parseInt throw.
	 */
	private void parseData(List<InformaticaChannelBean> data_list) {
		TreeNode root = TreeNode.root();
		for (int i=0;i<data_list.size();i++){
			InformaticaChannelBean bean = data_list.get(i);
			if (Integer.parseInt(bean.getParent_id())==0){
				// treeNode, treeNode1 and treeNode2 are reused as scratch fields and end up
				// holding the last nodes built.
				treeNode = new TreeNode(new String(bean.getChannel_name()));
				treeNode.setChannelId(Integer.parseInt(bean.getChannel_id()));
				treeNode.setLevel(0);
				for (int j=0;j<data_list.size();j++){
					int parent_id = Integer.parseInt(bean.getChannel_id());
					InformaticaChannelBean n = data_list.get(j);
					if (Integer.parseInt(n.getParent_id())==parent_id){
						treeNode1 = new TreeNode(new String(new String(n.getChannel_name())));
						treeNode1.setChannelId(Integer.parseInt(n.getChannel_id()));
						treeNode1.setLevel(1);
						for (int k=0;k<data_list.size();k++){
							int parent_id1 = Integer.parseInt(n.getChannel_id());
							InformaticaChannelBean m = data_list.get(k);
							if (Integer.parseInt(m.getParent_id())==parent_id1){
								treeNode2 = new TreeNode(new String(new String(m.getChannel_name())));
								treeNode2.setLevel(2);
								treeNode2.setChannelId(Integer.parseInt(m.getChannel_id()));
								treeNode1.addChild(treeNode2);
							}
						}
						treeNode.addChild(treeNode1);
					}
				}
				root.addChild(treeNode);
				Log.e("root",treeNode.getValue().toString());
			}
		}
		// Each call builds a new TreeView and adapter and replaces the earlier ones in left_rlv.
		MyNodeViewFactory factory = new MyNodeViewFactory();
		treeView = new TreeView(root,InformationActivity.this,factory);
		// Turns off split touch dispatch, so one gesture cannot reach two tree rows at once.
		left_rlv.setMotionEventSplittingEnabled(false);
		left_rlv.setLayoutManager(new LinearLayoutManager(this));
		adapter = new TreeViewAdapter(InformationActivity.this,root,factory,this);
		adapter.setTreeView(treeView);
		left_rlv.setAdapter(adapter);
	}
}
