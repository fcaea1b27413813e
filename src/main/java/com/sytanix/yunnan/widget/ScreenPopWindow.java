/*
 * Shows a ListView of ScreeningInfo entries in a white, focusable popup. Rows come from an inner
 * adapter that reads the current list field on every call, so refreash only swaps that field and
 * tells the adapter to redraw. Clicks go straight to the listener given to the constructor, which
 * receives the list position. Nothing here changes isSelect, so the colour of a row changes only
 * after the items are updated and refreash is called.
 */
package com.sytanix.yunnan.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.ScreeningInfo;

import java.util.List;

/**
 * A drop-down list of choices; the chosen one is shown in the theme colour.
 */
public class ScreenPopWindow extends PopupWindow {
    private final Context context;
    private List<ScreeningInfo> list;
    /**
     * Reads the outer list field each time, so it always follows the list last set by the
     * constructor or refreash.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row can be cast to TextView because this adapter only makes TextViews;
            // padding, gravity, text and colour are set again each time, since a reused view keeps
            // the previous row's settings.
            TextView tv = convertView != null ? (TextView) convertView : new TextView(context);
            // 12dp in pixels, e.g. 36px at density 3.
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
            tv.setText(list.get(position).getName());
            tv.setTextColor(list.get(position).isSelect()
                    ? context.getResources().getColor(R.color.colorPrimary) : Color.BLACK);
            return tv;
        }
    };

    public ScreenPopWindow(Context context, List<ScreeningInfo> list, AdapterView.OnItemClickListener listener) {
        super(context);
        this.context = context;
        this.list = list;
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Together with the background set above, focus and outside touch let a tap outside the
        // popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Replaces the list instead of editing it, then notifies the adapter, so an open popup redraws
     * its rows from the new list.
     */
    public void refreash(List<ScreeningInfo> list) {
        this.list = list;
        adapter.notifyDataSetChanged();
    }
}
