/*
 * Binds each SearchUserBean row to the item_userinformation layout by copying five string values
 * from the bean into five TextViews. The base adapter owns the item list, view creation and click
 * wiring, so this subclass supplies only the layout id and this per-row binding.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.SearchUserBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInformationListAdapter extends BaseRecyclerViewAdapter<SearchUserBean> {
    private Context context;
    String NameType;

    public UserInformationListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setNameType(String name) {
        NameType = name;
    }

    @Override
    public void loadData(BaseViewHolder holder, SearchUserBean bean,
                         int position) {
        // holder.findViewById goes through the holder's SparseArray cache, so the view tree is
        // searched only the first time a recycled row looks up each id.
        TextView Name = (TextView) holder.findViewById(R.id.UserNameTv);
        TextView NickUserID = (TextView) holder.findViewById(R.id.userid);
        TextView NickUserPWD = (TextView) holder.findViewById(R.id.password);
        TextView USER_GROUP_NAME = (TextView) holder.findViewById(R.id.workplace);
        TextView myMobileNO= (TextView) holder.findViewById(R.id.mobileTv);
        Name.setText(bean.getUser_name());
        NickUserID.setText(bean.getUser_id());
        NickUserPWD.setText(bean.getUser_pwd());
        USER_GROUP_NAME.setText(bean.getUSER_GROUP_NAME());
        myMobileNO.setText(bean.getMobileno());


    }

    @Override
    public int getLayoutId() {
        return R.layout.item_userinformation;
    }


    /**
     * Parses a "yyyy/MM/dd HH:mm:ss" string and formats it again as "yyyy-MM-dd", which drops the
     * time and turns the slashes into dashes. A new SimpleDateFormat is built on every call.
     */
    private String getStringFromDate(String date) {
        String resdate = "";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date dateFormated = simpleDateFormat.parse(date);
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");

            resdate = format1.format(dateFormated);

        } catch (ParseException ex) {

            // A string that does not match the input pattern lands here, and the method then
            // returns the initial empty string.
            ex.printStackTrace();

        }
        return resdate;

    }
}
