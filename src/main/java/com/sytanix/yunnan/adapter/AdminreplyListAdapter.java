/*
 * Renders reply entries and decodes each reply text as UTF-8. The edit/delete bar is shown only on
 * replies written by the signed-in user, and only while feedback mode is off. Taps on the edit and
 * delete buttons are passed to listeners registered through setbianjiClick and setshanchuClick,
 * with the tapped row's bean as the argument.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.ReplayListBean;
import com.sytanix.yunnan.bean.User;
import com.sytanix.yunnan.utils.BaseUtils;

import java.io.UnsupportedEncodingException;

public class AdminreplyListAdapter extends BaseRecyclerViewAdapter<ReplayListBean> {
    Context mContext;
    private int status;
    private boolean feedback;

    /**
     * Stores the state, then calls notifyDataSetChanged so every visible row is rebound.
     */
    public void setStatus(int state){
        status = state;
        notifyDataSetChanged();
    }

    public AdminreplyListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Unlike setStatus, this does not refresh the list. Rows already on screen keep their bar
     * visibility until they are rebound.
     */
    public void setFeedBack(boolean feedback) {
        this.feedback = feedback;
    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_android_ply_item;
    }


    @Override
    public void loadData(final BaseViewHolder holder, final ReplayListBean itemData, final int position) {
        TextView textView = (TextView) holder.findViewById(R.id.homeTitleTv);
        LinearLayout relativeLayout = (LinearLayout) holder.findViewById(R.id.bottom_layout);
        TextView btn_bianji = (TextView) holder.findViewById(R.id.bianji);
        TextView btn_shanchu = (TextView) holder.findViewById(R.id.shanchu);

        try {
            // If decoding throws UnsupportedEncodingException, the text view keeps its previous
            // content, which on a recycled row belongs to another reply.
            textView.setText(""+ BaseUtils.decode(itemData.getReply(),"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Both the account and the reply's user_id are lowercased, so the ownership check ignores
        // case. A null on either side throws NullPointerException.
        String userid =User.getInstance().getUserAccount().toLowerCase();
        Log.e("sx","id=="+userid);
        // Setting feedback to true hides the bar on every row, even on the user's own replies.
        if (userid.equals(itemData.getUser_id().toLowerCase()) && !feedback) {
            relativeLayout.setVisibility(View.VISIBLE);
        }else {
            relativeLayout.setVisibility(View.GONE);
        }

        btn_bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData != null) {
                    // The listener field is used without a null check, so setbianjiClick must be
                    // called before any row can be tapped.
                    bianjiClick.bianjionClick(itemData);
                }
            }
        });

        btn_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemData != null) {
                    // Likewise, setshanchuClick must have been called before the delete button is
                    // tapped.
                    shanchuClick.shanchuonClick(itemData);
                }
            }
        });

    }



    /**
     * These listener fields are public, so callers can assign them directly as well as through the
     * setters.
     */
    public shanchuClick shanchuClick;
    public bianjiClick bianjiClick;

    //回复删除响应
    public interface shanchuClick {
        void shanchuonClick(ReplayListBean item);
    }
    public void setshanchuClick(shanchuClick clickListener) {
        shanchuClick = clickListener;
    }

    //回复编辑相应
    public interface bianjiClick {
        void bianjionClick(ReplayListBean item);
    }
    public void setbianjiClick(bianjiClick clickListener) {
        bianjiClick = clickListener;
    }


}
