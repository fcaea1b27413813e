/*
 * Binds date entries onto a single text view and highlights the selected ones. A selected entry
 * gets the date_bg background with a text color chosen by the skin flag; every other entry gets
 * black text on white.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.DateBean;

public class DateListAdapter extends BaseQuickAdapter<DateBean, BaseViewHolder> {
    private Context context;
    /**
     * Defaults to the normal skin; setSkinDe affects only later binds, since it triggers no
     * refresh.
     */
    private boolean isSkinDe = true;

    public DateListAdapter(Context context) {
        super(R.layout.activity_date_item);
        this.context = context;
    }

    public void setSkinDe(boolean isSkinDe) {
        this.isSkinDe = isSkinDe;
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, DateBean item) {
        TextView date = (TextView) helper.getView(R.id.tvDate);
        date.setText(item.getName());
        // Both branches set text and background colors, so a recycled row never keeps the
        // highlight of an earlier item.
        if (item.isSelect()) {

            if (isSkinDe) {
                date.setTextColor(context.getResources().getColor(R.color.date_text_bg));
            }else {
                date.setTextColor(context.getResources().getColor(R.color.date_text_dark));
            }
            date.setBackgroundColor(context.getResources().getColor(R.color.date_bg));
        }else{

            date.setTextColor(context.getResources().getColor(R.color.black));
            date.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }
}
