/*
 * Lists filter options for a drop-down. It reuses row views, hides the icon when an option has
 * none, and colours the option that matches the selection given to setSelectedEntity. The list is
 * held as given and handed back unchanged by getData.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.FilterEntity;

import java.util.List;

/**
 * The rows of a filter drop-down, each with its icon (if any); the selected filter is shown in the
 * theme colour.
 */
public class ScreenAdapter extends BaseAdapter {
    private final Context context;
    private final List<FilterEntity> list;
    /**
     * Null until the first pick, so no row is coloured at first.
     */
    private FilterEntity selectedEntity;

    public ScreenAdapter(Context context, List<FilterEntity> list) {
        this.context = context;
        this.list = list;
    }

    public void setSelectedEntity(FilterEntity selectedEntity) {
        this.selectedEntity = selectedEntity;
        notifyDataSetChanged();
    }

    public List<FilterEntity> getData() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such check, so it is only reached through a
        // non-empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public FilterEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_screen, parent, false);
        }
        FilterEntity entity = getItem(position);
        ImageView screenIv = convertView.findViewById(R.id.screenIv);
        screenIv.setImageResource(entity.getIcon());
        // An icon id of 0, as left by FilterEntity's tag constructor, means no icon.
        screenIv.setVisibility(entity.getIcon() == 0 ? View.GONE : View.VISIBLE);
        TextView screenTv = convertView.findViewById(R.id.screenTv);
        screenTv.setText(entity.getKey());
        // Compared by key and value: a remembered selection may come from an earlier copy of the list.
        boolean selected = selectedEntity != null && TextUtils.equals(entity.getKey(), selectedEntity.getKey())
                && TextUtils.equals(entity.getValue(), selectedEntity.getValue());
        // Both colours are set on each bind, because a recycled row may carry the other one.
        screenTv.setTextColor(context.getResources().getColor(selected ? R.color.colorPrimary : R.color.black));
        return convertView;
    }
}
