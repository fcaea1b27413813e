/*
 * Lists child replies in a ListView, drawing each as one line of the form "name : content" with
 * the name part in blue and the content in grey. The row count follows the given list, and a null
 * list gives zero rows.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.MessageInfo;

import java.util.List;

public class CommectContentAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<MessageInfo> messageInfos;
    public CommectContentAdapter(Context context, List<MessageInfo> messageInfos){
        this.context = context;
        this.messageInfos = messageInfos;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return messageInfos==null?0:messageInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // getView does not go through getItem; it indexes messageInfos by position directly.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHoloer holoer ;
        // A row view is inflated only when no recycled view is offered; its holder is kept in the
        // view's tag and reused on later binds.
        if (convertView == null){
            holoer = new ViewHoloer();
            convertView = inflater.inflate(R.layout.layout_commectchile_item, null);
            holoer. commectChildContentTv = (TextView) convertView.findViewById(R.id.commectChildContentTv);
            convertView.setTag(holoer);
        }else{
            holoer = (ViewHoloer) convertView.getTag();
        }
        MessageInfo messageInfo = messageInfos.get(position);
        String name = messageInfo.getUserName()+" : ";
        int namelenth= name.length();
        // Concatenating with "" turns a null content into the text "null" instead of throwing.
        String  commectData = ""+messageInfo.getContent();
        int commectLength = namelenth + commectData.length();
        SpannableStringBuilder spannable = new SpannableStringBuilder(name+commectData);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#039BE5"));
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#666666"));
        // The span ends come from the string lengths: for "ab : " plus "hi", the name length is 5,
        // so 0 to 5 is blue and 5 to 7 is grey.
        spannable.setSpan(span, 0, namelenth, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(span1, namelenth, commectLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holoer.commectChildContentTv.setText(spannable);
        return convertView;
    }
    class ViewHoloer{
        TextView commectChildNameTv;
        TextView commectChildContentTv;
    }

}
