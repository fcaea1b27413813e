/*
 * Adapts a list of comment types into one button per item and highlights at most one selected
 * position. changeSelected moves the highlight, and chageFeedAdapte swaps in a new list; both
 * trigger a redraw.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.CommentTypeBean;

import java.util.List;

public class FeedAdapter extends BaseAdapter {

    List<CommentTypeBean>  commentTypeBeen;
    Context context;

    public FeedAdapter(List<CommentTypeBean> commentTypeBeen, Context context){
        this.commentTypeBeen = commentTypeBeen;
        this.context=context;
    }

    @Override
    public int getCount() {
        return commentTypeBeen.size();
    }

    /**
     * A value of -1 means no button is highlighted, since no position equals it.
     */
    int mSelect=-1;

    /**
     * Skips the redraw when the same position is chosen again.
     */
    public void changeSelected(int i){
        if (i!=mSelect){
            mSelect=i;
            notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder=new ViewHolder();
            // Inflates with the application context rather than the constructor's context.
            convertView= LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.feed_item, parent,false);
            viewHolder.button=(Button)convertView.findViewById(R.id.feedBtn);

            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        // The buttons are made non-focusable and non-clickable so touches fall through to the list
        // row. Taps then reach the list's item click listener instead of being swallowed by the
        // button.
        viewHolder.button.setFocusable(false);
        viewHolder.button.setClickable(false);

        viewHolder.button.setText(commentTypeBeen.get(position).getTypename());
        // The selected position gets the highlighted shape and red text; every other row is reset
        // so that recycled views drop a stale highlight.
        if (mSelect==position){
            viewHolder.button.setBackgroundResource(R.drawable.select_shape);
            viewHolder.button.setTextColor(Color.parseColor("#ee3f3f"));
        }else{
            viewHolder.button.setBackgroundResource(R.drawable.edit_fankui);
            viewHolder.button.setTextColor(Color.parseColor("#BDBDBD"));
        }
        return convertView;
    }

    public void chageFeedAdapte(List<CommentTypeBean>  commentTypeBeen){
        this.commentTypeBeen =commentTypeBeen;
        notifyDataSetChanged();
    }

    private class ViewHolder{
        Button button;
    }

}
