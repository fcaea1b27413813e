/*
 * Shows a paged list of ArticleInfo rows with one footer row at the end that reports the load-more
 * state. getItemCount is always the data size plus one, and getItemViewType marks the last
 * position as the footer; onCreateViewHolder and onBindViewHolder pick the article or footer
 * holder from that type. The host replaces the data with AddHeaderItem, appends a page with
 * AddFooterItem, empties the list with clearItems and sets the footer state with changeMoreStatus.
 * Each of these redraws the whole list. Tapping an article opens WebActivity and passes the
 * article's content field as its URL.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.WebActivity;
import com.sytanix.yunnan.bean.ArticleInfo;
import com.sytanix.yunnan.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InfoItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mInflater;
    /**
     * View types returned by getItemViewType. The footer type is used only for the last position.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView

    // 1.上拉加载更多 2.正在加载中 3.上拉加载全部完成(无数据)
    public static final int PULLUP_LOAD_MORE = 0;
    /**
     * These values are matched against mLoadMoreStatus in the footer's switch. The host passes one
     * of them to changeMoreStatus.
     */
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    // 上拉加载更多状态-默认为0
    private int mLoadMoreStatus = 0;
    /**
     * Owned by the adapter: it starts empty in the constructor and changes only through
     * AddHeaderItem, AddFooterItem and clearItems, which copy the given elements into it.
     */
    List<ArticleInfo> mDatas; //存放数据源

    public InfoItemAdapter(Context context){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mDatas = new ArrayList<>();
    }

    //时间格式
    Date getDateWithDateString(String dateString) throws ParseException {
        // Parses slash-separated text with a single space between date and time. Text that does
        // not match throws ParseException to the caller.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return f.parse(dateString);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only these two values arrive here.
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_info_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ItemViewHolder){
            ItemViewHolder itemHolder = (ItemViewHolder)holder;

            // Here position is below mDatas.size(), because the one position outside that range,
            // the last, is bound as the footer.
            final ArticleInfo articleInfo = mDatas.get(position);
            itemHolder.infoNameTv.setText(articleInfo.getArticletitle());
            LogUtils.e("getArticlecreatedate()",articleInfo.getArticlecreatedate());
            RequestOptions options = new RequestOptions();  // 加载显示默认图片
            options.placeholder(R.mipmap.info_no_img);
            options.error(R.mipmap.info_no_img);
            // info_no_img is shown while the picture loads and when it fails.
            Glide.with(mContext)
                    .load(articleInfo.getArticleimg())
                    .apply(options)
                    .into(itemHolder.infoImgIv);

            //设置创建的时间
            SimpleDateFormat formatter;
            // The display pattern puts two spaces between date and time, while the parse pattern
            // expects one.
            formatter = new SimpleDateFormat ("yyyy/MM/dd  HH:mm:ss");

            try {
                // Every "T" becomes a space first, so a value with T between date and time matches
                // the single-space parse pattern.
                Date dateWithDateString = getDateWithDateString(articleInfo.getArticlecreatedate().replace("T", " "));
                itemHolder.infoTimeTv.setText(formatter.format(dateWithDateString));
            } catch (ParseException e) {
                // A date that does not parse is logged and the time is cleared; the rest of the row is still bound.
                e.printStackTrace();
                itemHolder.infoTimeTv.setText("");
            }

            // The click handler captures this bind's articleInfo, so a tap opens the article the
            // row shows at that moment.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("URL", articleInfo.getArticleContent());
                    intent.putExtra("Title", "文章详情");
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        else if(holder instanceof  FooterViewHolder){
            FooterViewHolder footerHolder = (FooterViewHolder)holder;

            // There is no default case. A status outside the three constants leaves the footer's
            // visibility and text as they were last bound.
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
    public void AddHeaderItem(List<ArticleInfo> list) {
        // Clearing first makes this a replace, not a prepend. Inserting at index 0 of the emptied
        // list then keeps the new list's order.
        mDatas.clear();
        mDatas.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 清空列表
     */
    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 底部加载更多
     * @param list
     */
    public void AddFooterItem(List<ArticleInfo> list) {
        // Appends after the existing rows. The footer stays last because its position comes from
        // the count.
        mDatas.addAll(mDatas.size(), list);
        notifyDataSetChanged();
    }

    /**
     * 修改底部view的状态
     * @param loadMoreStatus
     */
    public void changeMoreStatus(int loadMoreStatus){
        // Changing the status redraws every row, not only the footer.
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
        ImageView infoImgIv;
        TextView infoNameTv,infoTimeTv;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            infoImgIv = (ImageView)itemView.findViewById(R.id.infoImgIv);
            infoNameTv = (TextView)itemView.findViewById(R.id.infoNameTv);
            infoTimeTv = (TextView)itemView.findViewById(R.id.infoTimeTv);
        }
    }

    //footer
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
}
