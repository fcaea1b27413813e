/*
 * Binds advice records into item_admin rows through the base adapter's loadData hook. Title,
 * record ID, source and user name are copied straight into their text views, while the status code
 * is turned into a label and an icon. getStringFromDate turns a slash-style timestamp into a
 * date-only string and does not depend on any adapter state.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.base.BaseRecyclerViewAdapter;
import com.sytanix.yunnan.bean.AdviseListBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AdminListAdapter extends BaseRecyclerViewAdapter<AdviseListBean>{

    private Context context;
    String NameType;

    public AdminListAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setNameType(String name){
        NameType = name;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_admin;
    }

    @Override
    public void loadData(BaseViewHolder holder, AdviseListBean itemData, int position) {

        TextView title = (TextView) holder.findViewById(R.id.admin_NameTv);
        TextView number = (TextView) holder.findViewById(R.id.admin_number);
        TextView status = (TextView) holder.findViewById(R.id.admin_status);
        TextView source = (TextView) holder.findViewById(R.id.admin_source);
        TextView username = (TextView) holder.findViewById(R.id.admin_username);
        TextView see = (TextView) holder.findViewById(R.id.admin_see);
        TextView reply = (TextView) holder.findViewById(R.id.admin_reply);
        ImageView imageView = (ImageView) holder.findViewById(R.id.admin_statuszhanshi);


        title.setText(itemData.getTitle());
        number.setText(itemData.getAdviseRecordID());

        //未回复为0，已回复为1


        if ("0".equals(itemData.getStatus())){
            status.setText("未回复");
            imageView.setImageResource(R.mipmap.weidu);
        }else if ("1".equals(itemData.getStatus())){
            status.setText("已回复");
            imageView.setImageResource(R.mipmap.yidu);
        }

        source.setText(itemData.getSourcefrom());
        username.setText(itemData.getUserName());



    }

    /**
     * Parses "yyyy/MM/dd HH:mm:ss", drops the time part and formats the result as "yyyy-MM-dd".
     * Input that does not match the pattern prints a stack trace and returns the empty string.
     */
    private String getStringFromDate(String date){
        String myDate = "";


        try {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date date1 = formatter.parse(date);
            myDate = formatter2.format(date1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return myDate;
    }

}
