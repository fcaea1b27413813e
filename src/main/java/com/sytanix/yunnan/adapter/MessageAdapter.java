/*
 * Lists MessageContentBean messages with a load-more footer as the final row. The count is the
 * data size plus one, and the last position is bound as the footer. Tapping a message calls
 * GetCourseDetail with its id, which posts an asynchronous request for that course. If the reply's
 * Type is not "401", its Data object becomes a CourseInfo, and toplayVideo opens the video player
 * or the H5 player depending on the course type. The list given to the constructor is the one the
 * adapter edits, so AddHeaderItem and AddFooterItem change the caller's list in place.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jylib.HttpInfo;
import com.jylib.OkHttpUtil;
import com.jylib.callback.Callback;
import com.jylib.util.JsonUitl;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.PlayH5Activity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.MessageContentBean;
import com.sytanix.yunnan.utils.LogUtils;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView

    // 1.上拉加载更多 2.正在加载中 3.上拉加载全部完成(无数据)
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    // 上拉加载更多状态-默认为0
    private int mLoadMoreStatus = 0;

    /**
     * The empty list made here is replaced in the constructor by the caller's list, which the
     * adapter then shares.
     */
    List<MessageContentBean> mDatas = new ArrayList<>();

    public MessageAdapter(Context context, List<MessageContentBean> mDatas){
        this.context=context;
        this.mDatas=mDatas;
        this. inflater = LayoutInflater.from(context);
    }

    //时间格式
    Date getDateWithDateString(String dateString) throws ParseException {
        // Parses dash-separated text with one space between date and time. Text that does not
        // match throws ParseException to the caller.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.parse(dateString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only the item and footer types arrive here.
        if (viewType == TYPE_ITEM) {
            View view = inflater.inflate(R.layout.message_adapter, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            // position is below mDatas.size() here, because the last position is always bound as
            // the footer.
            final MessageContentBean bean = mDatas.get(position);

            itemHolder.message_title.setText(bean.getTitle());
            //设置创建的时间
            SimpleDateFormat formatter;
            // Shown with two spaces between date and time; a value that fails to parse is logged
            // and leaves the date empty.
            formatter = new SimpleDateFormat ("yyyy-MM-dd  HH:mm:ss");
            try {
                // Turning each "T" into a space lets a T-separated value match the single-space
                // parse pattern.
                Date dateWithDateString = getDateWithDateString(bean.getCreateTime().replace("T", " "));
                itemHolder.message_date.setText(formatter.format(dateWithDateString));
            } catch (ParseException e) {
                e.printStackTrace();
                itemHolder.message_date.setText("");
            }

            // The handler captures this bind's bean, so a tap fetches the course of the message
            // shown at that moment.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GetCourseDetail(bean.getId());
                }
            });
        }
        else if(holder instanceof MessageAdapter.FooterViewHolder){
            MessageAdapter.FooterViewHolder footerHolder = (MessageAdapter.FooterViewHolder)holder;

            // There is no default case. Any other status keeps the footer as it was last bound.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE://上拉加载更多
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE://正在加载中
                    footerHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE: //隐藏布局
                    footerHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        //注意这个，底部的view
        if(position + 1 == getItemCount()){
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * 头部刷新加载
     * @param list
     */
    public void AddHeaderItem(List<MessageContentBean> list) {
        // Clears and then inserts, so the new list replaces the old contents. If the caller passes
        // the adapter's own list, clear empties it first and nothing is added back.
        mDatas.clear();
        mDatas.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 底部加载更多
     * @param list
     */
    public void AddFooterItem(List<MessageContentBean> list) {
        // Appends after existing rows. The footer moves along because its position comes from the
        // count.
        mDatas.addAll(mDatas.size(), list);
        notifyDataSetChanged();
    }

    /**
     * 修改底部view的状态
     * @param loadMoreStatus
     */
    public void changeMoreStatus(int loadMoreStatus){
        // Changing the status redraws all rows, not only the footer.
        mLoadMoreStatus=loadMoreStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra one is the footer row.
        return mDatas.size()+1;
    }


    //item
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        TextView message_title,message_date;
        ImageView message_vodie;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            message_title = (TextView)itemView.findViewById(R.id.message_title);
            message_date = (TextView)itemView.findViewById(R.id.message_date);
            message_vodie=(ImageView)itemView.findViewById(R.id.message_video);
        }
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View view){
            super(view);
            mTvLoadText = (TextView)view.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) view.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout)view.findViewById(R.id.loadLayout);
        }
    }
    //判断课程类型，是h5 还是 mp4
    private void toplayVideo(CourseInfo courseInfo){
        // Types "mp4" and "JYAicc" open PlayVideoActivity with only the course id. Type "h5" opens
        // PlayH5Activity with a URL. Any other type, null included, opens nothing. The types are
        // distinct, so at most one activity starts.
        String courseType = courseInfo.getCourseType();
        if ("mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(context, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            context.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(context, PlayH5Activity.class);
            // An online URL containing "http" is passed as it is. Anything else is treated as a
            // relative path and put after the site's base address.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://www.elearning.example" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            context.startActivity(intent);
        }
    }

    //获取data  callback  返回值
    public void GetCourseDetail(final String courseId){
        //课程ID（）
        Map<String, String> parmas = new HashMap<>();
        // The course id is sent under the key "Id". heads stays empty, so no extra headers are
        // added.
        parmas.put("Id", courseId);
        Map<String, String> heads = new HashMap<>();
        HttpInfo info = HttpInfo.Builder()
                .setUrl("https://www.elearning.example/ipad/default.aspx?method=getUserCourseInfo").addParams(parmas)
                .addHeads(heads).setRequestType(1)
                .build();
        // The request runs asynchronously. onFailure only logs, so a failed fetch leaves the
        // screen unchanged and opens no player.
        OkHttpUtil.getDefault(this).doAsync(info, new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                LogUtils.e("GetCourseDetail", info.getRetDetail());
            }
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String returnMessage = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(returnMessage);
                // optString gives an empty string when Type is missing, which does not equal
                // "401", so the code goes on to read Data. getJSONObject throws JSONException if
                // Data is missing or is not an object.
                String type = jsonObject.optString("Type");
                if(!"401".equals(type)) {
                    JSONObject jsonData = jsonObject.getJSONObject("Data");
                    String dataString = jsonData.toString();
                    // The Data object is converted through its JSON text into a CourseInfo, whose
                    // course type then decides which player, if any, toplayVideo opens.
                    CourseInfo courseInfo = (CourseInfo) JsonUitl.stringToObject(dataString, CourseInfo.class);
                    toplayVideo(courseInfo);
                }
                // The full reply is logged in both cases, after any player has been started.
                LogUtils.e("GetCourseDetail", returnMessage);
            }
        });
    }
}
