/*
 * Feeds an AdapterView with sign-in status rows, each showing four am/pm in/out labels as either
 * green "已签" or gray "未签". isShowAll chooses between one row per record and a single row, and
 * changeDataAdapter swaps in a new list and refreshes. Rows reuse their views through a ViewHoloer
 * kept in the row view's tag.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.SignData;

import java.util.List;

/**
 * 签到adapter
 */
public class SignItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Fixed at construction: true lists every record, false shows only the first one.
     */
    private boolean isShowAll;
    private List<SignData> signDataList;

    public SignItemAdapter(Context context, List<SignData> list, boolean isShowAll) {
        this.context = context;
        this.signDataList = list;
        this.isShowAll = isShowAll;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // When isShowAll is false the count is 1 even for an empty list, so one row is inflated;
        // getView then skips binding and leaves the layout's own text in place.
        if (isShowAll) {
            return signDataList.size();
        } else {
            return 1;
        }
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
        // A null convertView means there is no row to recycle: inflate one and cache its four
        // labels in the tag, so later calls skip findViewById.
        if (convertView == null) {
            holoer = new ViewHoloer();
            convertView = inflater.inflate(R.layout.layout_sign_item, null);
            holoer.amInTv = (TextView) convertView.findViewById(R.id.amInTv);
            holoer.amOutTv = (TextView) convertView.findViewById(R.id.amOutTv);
            holoer.pmInTv = (TextView) convertView.findViewById(R.id.pmInTv);
            holoer.pmOutTv = (TextView) convertView.findViewById(R.id.pmOutTv);
            convertView.setTag(holoer);
        } else {
            holoer = (ViewHoloer) convertView.getTag();
        }

        // Covers the single-row case above, where position 0 is requested even though the list
        // holds no record.
        if (signDataList.size() > 0) {//列表为空时不绑定
            // Only the exact flag "false" reads as unsigned; any other value shows as signed, for
            // all four slots.
            SignData data = signDataList.get(position);
            //设置状态
            if (data.getAmSignIn().getSignFlag().equals("false")) {
                holoer.amInTv.setText("未签");
                holoer.amInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holoer.amInTv.setText("已签");
                holoer.amInTv.setBackgroundResource(R.drawable.green_style);
            }
            if (data.getAmSignOut().getSignFlag().equals("false")) {
                holoer.amOutTv.setText("未签");
                holoer.amOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holoer.amOutTv.setText("已签");
                holoer.amOutTv.setBackgroundResource(R.drawable.green_style);
            }
            if (data.getPmSignIn().getSignFlag().equals("false")) {
                holoer.pmInTv.setText("未签");
                holoer.pmInTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holoer.pmInTv.setText("已签");
                holoer.pmInTv.setBackgroundResource(R.drawable.green_style);
            }
            if (data.getPmSignOut().getSignFlag().equals("false")) {
                holoer.pmOutTv.setText("未签");
                holoer.pmOutTv.setBackgroundResource(R.drawable.gray_style);
            } else {
                holoer.pmOutTv.setText("已签");
                holoer.pmOutTv.setBackgroundResource(R.drawable.green_style);
            }
        }
        return convertView;
    }

    public void changeDataAdapter(List<SignData> list) {
        // Keeps the caller's list itself, not a copy; the isShowAll mode stays as set in the
        // constructor.
        signDataList = list;
        notifyDataSetChanged();
    }

    class ViewHoloer {
        TextView amInTv;//状态
        TextView amOutTv;
        TextView pmInTv;
        TextView pmOutTv;

    }
}
