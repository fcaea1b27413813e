/*
 * Shows one row per yearly score record: the year, the total credit, and a passed/not-passed
 * label. It reuses row views through a tagged holder, and changeDataAdapter swaps the backing list
 * and redraws.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.HistoryScore;

import java.util.List;

public class HistoryScoreAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HistoryScore> historyScoreList;

    public HistoryScoreAdapter(Context context, List<HistoryScore> list) {
        this.context = context;
        this.historyScoreList = list;
        inflater = LayoutInflater.from(this.context);
    }
    @Override
    public int getCount() {
        return historyScoreList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoloer holoer;
        // A new row is inflated and its views are looked up only when there is nothing to recycle.
        // Recycled rows get their holder back from the tag.
        if (convertView==null){
            holoer=new ViewHoloer();
            convertView=inflater.inflate(R.layout.layout_score_item,null);
            holoer.yearTv=(TextView) convertView.findViewById(R.id.yearTv);
            holoer.totalcreditTv=(TextView) convertView.findViewById(R.id.totalcreditTv);
            holoer.ispassTv=(TextView) convertView.findViewById(R.id.ispassTv);
            convertView.setTag(holoer);
        }else{
            holoer= (ViewHoloer) convertView.getTag();
        }

        HistoryScore historyScore = historyScoreList.get(position);
        // Any ispass value containing the character '0' is shown as not passed; otherwise it reads
        // as passed. So "0" gives 未通过 and "1" gives 通过.
        if (historyScore.getIspass().contains("0")){
            holoer.ispassTv.setText("未通过");
        }else{
            holoer.ispassTv.setText("通过");
        }
        holoer.totalcreditTv.setText(historyScore.getTotalcredit());
        holoer.yearTv.setText(historyScore.getYear());

        return convertView;
    }

    /**
     * Keeps a reference to the given list and does not copy it, so later changes to that list
     * appear after the next redraw.
     */
    public void changeDataAdapter(List<HistoryScore> historyScore){
        this.historyScoreList = historyScore;
        notifyDataSetChanged();
    }

     class ViewHoloer{
        TextView yearTv,totalcreditTv,ispassTv;
    }
}
