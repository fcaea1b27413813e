/*
 * Sets up the list host: the fragment is added once, the status panel toggles from the label, and
 * the first list request goes out from onStart. Requests reach PxFragment over the event bus as
 * Pxevent. Pull-to-refresh instead goes to whatever listener the fragment registered through
 * setPxRefresh, and that listener must end the spinner itself.
 */
package com.sytanix.yunnan.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jylib.base.BaseActivity;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.adapter.ScreenAdapter;
import com.sytanix.yunnan.bean.FilterEntity;
import com.sytanix.yunnan.event.Pxevent;
import com.sytanix.yunnan.event.Screenevent;
import com.sytanix.yunnan.fragment.PxFragment;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 培训班: hosts PxFragment's list under a pull-to-refresh, with a join-status screen.
 * Picking a status sends Pxevent; opening or closing the screen sends Screenevent.
 */
public class PxActivity extends BaseActivity {

    public interface PxRefreshListener {
        void onPxRefresh(int process, SwipeRefreshLayout layout);
    }

    /**
     * Null until the fragment registers; refreshing without it just stops the spinner.
     */
    private PxRefreshListener pxRefreshListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ListView lv_screen;
    private ScreenAdapter screenAdapter;
    /**
     * Never reassigned in this class, so every Pxevent and refresh carries 0.
     */
    private int typeId = 0;
    /**
     * Kept per instance: a recreated activity starts false again and requests the first list anew,
     * while returning to this one does not.
     */
    private boolean loaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_px);
        findViewById(R.id.backRat).setOnClickListener(v -> finish());
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.px_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (pxRefreshListener != null) {
                pxRefreshListener.onPxRefresh(typeId, swipeRefreshLayout);
            } else {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // The values are what Pxevent carries: empty for all, "1" for signed up, "0" for not
        // signed up.
        List<FilterEntity> statuses = new ArrayList<>();
        statuses.add(new FilterEntity(R.mipmap.normal, "全部", ""));
        statuses.add(new FilterEntity(R.mipmap.green_face, "已报名", "1"));
        statuses.add(new FilterEntity(R.mipmap.red_face, "未报名", "0"));
        screenAdapter = new ScreenAdapter(this, statuses);
        lv_screen = (ListView) findViewById(R.id.lv_screen);
        lv_screen.setAdapter(screenAdapter);
        // A pick marks the row, shows its text on the label and closes the panel, then asks for
        // the list filtered by its value.
        lv_screen.setOnItemClickListener((parent, view, position, id) -> {
            FilterEntity entity = screenAdapter.getItem(position);
            screenAdapter.setSelectedEntity(entity);
            ((TextView) findViewById(R.id.screenTV)).setText(entity.getKey());
            showScreen(false);
            EventBus.getDefault().post(new Pxevent(typeId, entity.getValue()));
        });
        findViewById(R.id.screenTV).setOnClickListener(v -> showScreen(lv_screen.getVisibility() != View.VISIBLE));
        // After recreation the fragment manager restores PxFragment, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.px_container, new PxFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // PxFragment registers on the bus once the activity is created: ask for the first list then.
        if (!loaded) {
            loaded = true;
            EventBus.getDefault().post(new Pxevent(typeId, ""));
        }
    }

    @Override
    public void intBaseData() {
        resid = R.id.headRl;
    }

    public void setPxRefresh(PxRefreshListener listener) {
        pxRefreshListener = listener;
    }

    /**
     * Every open or close also posts Screenevent, so other views can follow the panel's state.
     */
    private void showScreen(boolean show) {
        lv_screen.setVisibility(show ? View.VISIBLE : View.GONE);
        EventBus.getDefault().post(new Screenevent("PxActivity", show));
    }
}
