/*
 * A RecyclerView adapter that lists course rows followed by one trailing load-more footer, and
 * turns taps into playback. Each row shows teacher, title, credit, a badge for selection or
 * completion, a listen icon and a cover image, with colors and icons picked by the skin flag. A
 * tap opens the online player after reporting the course through the presenter, or opens the local
 * player with the downloaded record from the DAO. Partial rebinds that carry a CourseInfo payload
 * refresh only the badge. AddHeaderItem replaces the rows, AddFooterItem appends to them, and
 * changeMoreStatus sets what the footer shows.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.PlayH5Activity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.present.CoursePresenter;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.sytanix.yunnan.widget.RoundImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CourseFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns TYPE_FOOTER only for the last adapter position and TYPE_ITEM for
     * every other position.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    LayoutInflater mInflater;
    List<CourseBean> mDatas;
    Context mContext;
    /**
     * Set in the row click handler just before online playback starts, so it holds the position of
     * the last row opened online.
     */
    public int clickposition;
    private DownCourseIndoDao downCourseIndoDao;
    /**
     * Holds the course number of the last row opened online, or stays empty until such a click.
     */
    public String clickId = "";
    /**
     * Chooses between two sets of badge colors and icons while binding; setSkinDefault does not
     * notify, so a change shows only on the next bind.
     */
    public boolean isSkinDefault;
    public CourseFragmentAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from( mContext );
        this.mDatas = new ArrayList<>();
        // Queried on each row click to find a downloaded copy of the course.
        downCourseIndoDao = new DownCourseIndoDao();
    }
    /**
     * toplayVideo calls this presenter with no null check, so it must be set before any online
     * click.
     */
    CoursePresenter coursePresenter;
    public void setCoursePresenter(CoursePresenter coursePresenter){
        this.coursePresenter = coursePresenter;
    }



    /**
     * Marks one row as selected in memory and redraws every row. The position must index mDatas,
     * not the footer, or ArrayList.get throws.
     */
    public void updateCourse(int positon){
        mDatas.get(positon).setSelectIdentifier("已选");
        notifyDataSetChanged();
    }

    public void setSkinDefault(boolean skinDefault){
        isSkinDefault = skinDefault;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 判断 ViewType,动态加载 View
        if (viewType == TYPE_ITEM) {
            // Rows and the footer use separate layouts, and each is inflated without attaching it
            // to the parent.
            View view = mInflater.inflate( R.layout.layout_coursefragment_item, parent, false );
            return new ItemViewHolder( view );
        } else if (viewType == TYPE_FOOTER) {
            View view = mInflater.inflate( R.layout.load_more_footview_layout, parent, false );
            return new FooterViewHolder( view );
        }
        // getItemViewType only yields the two types above, so this branch is not reached through
        // it.
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list asks for a full bind. Otherwise only the first payload is read,
        // and it must be a CourseInfo.
        if (payloads != null && payloads.isEmpty()){
            onBindViewHolder(holder,position);
        }else {
            // 局部刷新：只更新选课状态. The payload is the course's fresh CourseInfo (GetCourseDetail):
            // its SelectFlag "1" means selected and its BrowseScore is the progress in percent.
            CourseInfo detail = (CourseInfo) payloads.get(0);
            CourseBean courseInfo = mDatas.get(position);
            // SelectFlag "1" gives "已选"; any other value, null included, gives "未选".
            courseInfo.setSelectIdentifier("1".equals(detail.getSelectFlag()) ? "已选" : "未选");
            courseInfo.setCurrentProgress(detail.getBrowseScore());
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            if (courseInfo.getSelectIdentifier().equals("未选")){
                if (isSkinDefault){
                    itemHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                }else {
                    itemHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                }
                itemHolder.course_selected.setText("未选");
            }else if (courseInfo.getSelectIdentifier().equals("已选")){
                // A substring test: a progress of "100" shows "完成", while "45" keeps the "已选"
                // badge.
                if (courseInfo.getCurrentProgress().contains("100")){
                    if (isSkinDefault){
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#6DAB2B"));
                    }else {
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#4D9067"));
                    }
                    itemHolder.course_selected.setText("完成");
                }else {
                    if (isSkinDefault){
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#00b4ff"));
                    }else {
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#488FBB"));
                    }
                    itemHolder.course_selected.setText("已选");
                }
            }
            // Stores the updated row so a later full rebind shows the same state as this partial
            // one.
            mDatas.set(position, courseInfo);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // This position is always below mDatas.size(), because the footer takes the last
            // position.
            CourseBean courseInfo = mDatas.get( position );

            itemHolder.course_author.setText("讲师:  "+courseInfo.getTeachername());
            itemHolder.course_title.setText( courseInfo.getCourse_Name() );
            // Formats the credit with one decimal using DecimalFormat's default half-even
            // rounding: "2" becomes "2.0学分" and "1.25" becomes "1.2学分". A non-numeric value throws
            // NumberFormatException.
            DecimalFormat fnum  =   new  DecimalFormat("#0.0");
            String credit = fnum.format(Double.parseDouble(courseInfo.getCourseTotal_credit()))+"学分";
            itemHolder.course_credithour.setText(credit);
            // If the identifier is neither value, the badge keeps whatever a recycled holder last
            // showed.
            if (courseInfo.getSelectIdentifier().equals("未选")){
                if (isSkinDefault){
                    itemHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                }else {
                    itemHolder.course_selected.setBackgroundColor(Color.parseColor("#bfbfbf"));
                }
                itemHolder.course_selected.setText("未选");
            }else if (courseInfo.getSelectIdentifier().equals("已选")){
                if (courseInfo.getCurrentProgress().contains("100")){
                    if (isSkinDefault){
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#6DAB2B"));
                    }else {
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#4D9067"));
                    }
                    itemHolder.course_selected.setText("完成");
                }else {
                    if (isSkinDefault){
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#00b4ff"));
                    }else {
                        itemHolder.course_selected.setBackgroundColor(Color.parseColor("#488FBB"));
                    }
                    itemHolder.course_selected.setText("已选");
                }
            }

            if ("mp4".equals(courseInfo.getCourseType()) || "JYAicc".equals(courseInfo.getCourseType())){
            }
            if ("h5".equals(courseInfo.getCourseType())){
            }

            // Every course type gets the same type icon; only the skin changes it.
            if (isSkinDefault){
                itemHolder.course_imagetype.setImageResource(R.mipmap.videocourse);
            }else {
                itemHolder.course_imagetype.setImageResource(R.mipmap.videocourse_dark);
            }
            
            //判断 如果是可以听的课程 则添加可以听的标志
            if ("1".equals(courseInfo.getCanlisten())){
                // The icon is hidden again when the flag is not "1", so a recycled holder does not
                // keep a stale listen mark.
                itemHolder.courselisten.setVisibility( View.VISIBLE );
                if (isSkinDefault){
                    itemHolder.courselisten.setImageResource(R.mipmap.listencourse);
                }else {
                    itemHolder.courselisten.setImageResource(R.mipmap.listencourse_dark);
                }
            }else {
                itemHolder.courselisten.setVisibility( View.GONE );
            }

            RequestOptions requestOptions = new RequestOptions();
            // The same image serves as the placeholder while loading and as the fallback when the
            // load fails.
            requestOptions.placeholder(R.mipmap.video_no_img);
            requestOptions.error(R.mipmap.video_no_img);
            Glide.with( mContext ).load( courseInfo.getCourse_img() ).apply( requestOptions ).into( itemHolder.courseIv );


            // The listener keeps the row and position from this bind, so a tap acts on the data as
            // it was when the row was last bound.
            itemHolder.course_Layout.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CourseBean courseInfo1 = downCourseIndoDao.findCourseInfo(courseInfo.getCourse_Number());
                    // With a network connection, or for a course never downloaded, the click is
                    // recorded in clickId and clickposition, then opens online playback. Otherwise
                    // the course stored locally by the DAO is passed to the player at its first node.
                    if (courseInfo1 == null || NetworkStatus.getNetWorkStatus(mContext)>0) {
                        clickId = courseInfo.getCourse_Number();
                        clickposition = position;
                    toplayVideo( courseInfo,position );
                } else {
                    //跳转本地播放页面
                    Intent intent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", courseInfo1);
                    // Local playback always starts at node index 0.
                    intent.putExtra("NODEPOSITION",0);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
    } );


        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Any status other than the three constants leaves the footer as a recycled holder
            // last set it.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerHolder.mLoadLayout.setVisibility( View.VISIBLE );
                    footerHolder.mTvLoadText.setText( "上拉加载更多..." );
                    break;
                case LOADING_MORE:
                    footerHolder.mLoadLayout.setVisibility( View.VISIBLE );
                    footerHolder.mTvLoadText.setText( "正加载更多..." );
                    break;
                case NO_LOAD_MORE:
                    footerHolder.mLoadLayout.setVisibility( View.GONE );
                    break;
            }
        }
    }

    /**
     * Reports the course to the presenter as "add" with its row position, then starts a player
     * chosen by course type. The types mp4 and JYAicc go to the video player with only the course
     * id, h5 goes to the H5 player with a URL, and any other type gets only the report.
     */
    private void toplayVideo(CourseBean courseInfo,int position){

        coursePresenter.UpdateUserCourse(courseInfo.getCourse_Number(),"add",position);

        if ("mp4".equals(courseInfo.getCourseType()) || "JYAicc".equals(courseInfo.getCourseType())){
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
                intent.putExtra("CourseId", courseInfo.getCourse_Number());
                mContext.startActivity(intent);

        }

        if ("h5".equals(courseInfo.getCourseType())){
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // A URL that contains "http" is passed as it is. Otherwise it is taken as a site path
            // and prefixed with the fixed portal origin, so "/c/1.html" becomes origin plus
            // "/c/1.html".
            if (courseInfo.getONLINE_URL().contains("http")){
                intent.putExtra("url", courseInfo.getONLINE_URL());
            }else {
                intent.putExtra("url", "https://www.training-portal.example"+courseInfo.getONLINE_URL());
            }
            intent.putExtra("CourseId",courseInfo.getCourse_Number());
            mContext.startActivity(intent);

        }
    }
    /**
     * Looks up each child view once per inflated row, so binding does not repeat findViewById.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder{
        View itemView;
        RoundImageView courseIv;
        TextView course_title;
        ImageView courselisten;
        TextView course_author;
        ImageView course_imagetype;
        TextView course_credithour;
        TextView course_selected;
        LinearLayout course_Layout;
        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            courseIv = (RoundImageView) itemView.findViewById( R.id.fragment_CourseIv );
            course_title = (TextView) itemView.findViewById( R.id.courseFragment_title );
            courselisten = (ImageView) itemView.findViewById( R.id.courselisten );
            course_author = (TextView) itemView.findViewById( R.id.courseFragment_author );
            course_credithour = (TextView) itemView.findViewById( R.id.courseFragment_credithour );
            course_selected = (TextView) itemView.findViewById( R.id.courseFragment_selected );
            course_imagetype = (ImageView) itemView.findViewById( R.id.courseFragment_imagetype );
            course_Layout = (LinearLayout) itemView.findViewById( R.id.courseFragment_Layout );
        }
    }

    /**
     * The progress bar is looked up but not touched in binding; only the layout visibility and the
     * text change.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;

        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
        }
    }

    /**
     * After clearing, the footer is still the one item, because getItemCount adds one to the row
     * count.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With an empty list, position 0 is the footer.
        if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Replaces all rows with the given list by clearing first and inserting at index 0.
     */
    public void AddHeaderItem(List<CourseBean> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends the new page after the existing rows, so the footer moves down to follow them.
     */
    public void AddFooterItem(List<CourseBean> items) {
        mDatas.addAll( mDatas.size(), items );
        notifyDataSetChanged();
    }

    /**
     * These are the footer states read in onBindViewHolder: a pull-up hint, loading text, or a
     * hidden footer.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;

    //	上拉加载更多状态-默认为2
    private int mLoadMoreStatus = 2;

    /**
     * 更改加载更多状态
     */
    public void changeMoreStatus(int status) {
        // notifyDataSetChanged rebinds every holder, and that rebinds the footer with the new
        // status.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer, so the count is never zero.
        return mDatas.size() + 1;
    }
}
