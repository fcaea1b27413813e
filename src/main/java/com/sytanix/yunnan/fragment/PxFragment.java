/*
 * Shows a paged list of training classes in a RecyclerView, fetched by an async POST in getPxList
 * and handed to PxItemAdapter. Requests start from three places: a Pxevent from EventBus (new type
 * and join-status filters, page 1), the host PxActivity's refresh listener (page 1 with the stored
 * filters) and the scroll listener (next page when the list settles on its last item). currentPage
 * is shared by all three and by the response handlers, which roll it back when a later page fails
 * or comes back empty. initViews runs in onCreateView before initListrener in onActivityCreated,
 * because the listeners use pxActivity, pxRv and pxItemAdapter.
 */
package com.sytanix.yunnan.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.PxActivity;
import com.sytanix.yunnan.adapter.PxItemAdapter;
import com.sytanix.yunnan.bean.PxbInfo;
import com.sytanix.yunnan.event.Pxevent;
import com.sytanix.yunnan.event.Screenevent;
import com.sytanix.yunnan.utils.DialogShowUtils;
import com.sytanix.yunnan.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PxFragment extends Fragment {

    private View view;
    ImageView noDataIv;
    PxActivity pxActivity;
    RecyclerView pxRv;
    /**
     * Page most recently requested: reset to 1 by events and refresh, raised by the scroll
     * listener, and lowered again by the response handlers so the next scroll asks for the same
     * page.
     */
    private int currentPage = 1;
    /**
     * Filters saved from the last Pxevent; until one arrives they are null and 0, and refresh and
     * load-more send them unchanged.
     */
    String joinStatus;
    int typeId;
    PxItemAdapter pxItemAdapter;

    @Override
    public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused if the view is created again, but initViews still
        // runs on every call and rebinds all fields.
        if (view == null) {

			view = inflater.inflate(R.layout.fragment_px, container,
					false);
		}
        initViews();
		return view;
    }
	@Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListrener();
        // Registered here and unregistered in onDestroyView, so the event handlers stop once the
        // view is gone.
        EventBus.getDefault().register(this);
    }

	@Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
    /**
     * A new filter always restarts at page 1 and passes no refresh layout, so there is no spinner
     * to stop.
     */
    public void onEventMainThread(Pxevent pxevent) {
        typeId = pxevent.getTypeId();
        currentPage = 1;
        joinStatus = pxevent.getStatus();
        getPxList(currentPage,joinStatus,typeId,null);
    }

    public void onEventMainThread(Screenevent screenevent) {
        // Only screen events tagged with the literal "PxActivity" reach this adapter.
        if(screenevent.getType().equals("PxActivity")){
            pxItemAdapter.setIsShowScreen(screenevent.isShow());
        }

    }
    @Override
    public void onStart() {
        super.onStart();

    }
    /**
     * The cast requires the host activity to be a PxActivity, or a ClassCastException is thrown.
     */
    public void  initViews(){
        noDataIv = (ImageView) view.findViewById(R.id.px_noDataIv);
        pxActivity = (PxActivity) getActivity();
        pxRv = (RecyclerView)view.findViewById(R.id.pxRv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        pxRv.setItemAnimator(new DefaultItemAnimator());
        pxRv.setLayoutManager(layoutManager);
        pxItemAdapter=new PxItemAdapter(getActivity());
        pxRv.setAdapter(pxItemAdapter);
        pxItemAdapter.changeMoreStatus(2);
    }

    public void initListrener(){
        // Pull-to-refresh lives in the host activity; its layout is passed through so the response
        // handlers can stop the spinner.
        pxActivity.setPxRefresh(new PxActivity.PxRefreshListener() {
            @Override
            public void onPxRefresh(int process, SwipeRefreshLayout swipeRefreshLayout) {
                currentPage=1;
                getPxList(currentPage,joinStatus,typeId,swipeRefreshLayout);
            }
        });
        initLoadMoreListener();
    }
    private void initLoadMoreListener() {

        pxRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Both are written in onScrolled and read when scrolling stops.
            private int lastVisibleItem, lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // load the next page once the list rests on its last item after scrolling down
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == pxItemAdapter.getItemCount()) {
                    // Needs the last scroll step to be downward by more than 5 px; settling on the
                    // end after an upward scroll does not load. Example: with 11 adapter items and
                    // last visible position 10, 10 + 1 == 11 qualifies.
                    if (lastDy > 5) {
                        pxItemAdapter.changeMoreStatus(0);
                        // The page is advanced before the request; the handlers undo this if it
                        // fails or returns nothing.
                        currentPage++;
                    getPxList(currentPage,joinStatus,typeId,null);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy;
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();

            }
        });

    }

    /**
     * Sends TypeId, JoinStatus, Page and a fixed Rows of 10 as form parameters; numbers are turned
     * into strings by concatenation.
     */
    public void getPxList(final int page, final String joinStatus, int typeId, final SwipeRefreshLayout swipeRefreshLayout){
        final Map<String, String> heads = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        params.put("TypeId",typeId+"");
        params.put("JoinStatus",joinStatus);
        params.put("Page",page+"");
        params.put("Rows","10");
        OkHttpUtil
                .Builder()
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder()
                                .setUrl("https://www.training-portal.example/ipad/default.aspx?method=GetTrainingClass?")
                                .addHeads(heads)
                                .addParams(params)
                                .build(),
                        new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                // The spinner is stopped before parsing, so a JSON exception below
                                // still leaves it stopped.
                                if (swipeRefreshLayout!=null){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                               String retDetail = info.getRetDetail();
                                JSONObject jsonAll = new JSONObject(retDetail);
                                LogUtils.e("getPxList",retDetail );
                                // A "401" Type opens the logout dialog and returns with the list
                                // and page left unchanged.
                                if ("401".equals(jsonAll.optString("Type"))) {
                                    DialogShowUtils.showLoginOutDialog(getActivity());
                                    return;
                                }
                                // getJSONObject and getJSONArray throw if Data or List is missing,
                                // so nothing below runs.
                                JSONObject jsonData = jsonAll.getJSONObject("Data");
                                JSONArray jsonArray = jsonData.getJSONArray("List");
                                List<PxbInfo> list = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                                // Page 1 goes through AddHeaderItem, later pages through
                                // AddFooterItem.
                                if (page==1){
                                    pxItemAdapter.AddHeaderItem(list);
                                }else {
                                    pxItemAdapter.AddFooterItem(list);
                                    if (list.size()==0){
                                        // Rolls back only if no reset has changed currentPage
                                        // meanwhile. Example: page 3 empty while currentPage is 3
                                        // sets it to 2, so the next scroll asks for 3 again.
                                        if (currentPage == page) {
                                            currentPage = page - 1;
                                        }
                                        pxItemAdapter.changeMoreStatus(2);
                                        Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                pxItemAdapter.changeMoreStatus(2);
                                // The item count minus one is passed, so an adapter holding a
                                // single item is shown as empty.
                                setEmptyNoData(pxRv,noDataIv,pxItemAdapter.getItemCount()-1);

                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                Log.e("getPxList",info.getRetDetail());
                                if (swipeRefreshLayout!=null){
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                                // A failed page 1 leaves the counter at 1; a failed later page is
                                // rolled back as in the empty case.
                                if (page > 1 && currentPage == page) {
                                    currentPage = page - 1;
                                }
                                setEmptyNoData(pxRv,noDataIv,pxItemAdapter.getItemCount()-1);
                            }
                        });
    }
    /**
     * A size of 0 swaps the list for the no-data image; any other size, including a negative one,
     * shows the list.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataIv, int size) {

        if (size == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }

    }
}
