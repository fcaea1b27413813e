/*
 * Binds downloaded CourseBean items to swipeable rows that show progress, credit, cover image, a
 * downloaded/total file count and a download-state icon. Each bind counts the files in the
 * course's folder under AppConstants.downrootPath through Filehelper. It asks getDownLoadStatus,
 * which reads MyApplication.downMap and falls back to DownFileDao, for the row's state. A finished
 * course is recorded once in DownFinishCourseDao. isShow switches rows between opening
 * DownNodeActivity and a selection mode reported through CheckInterface. The swipe-menu delete is
 * reported through onSwipeListener. setSwipeEnable and isShow change shared flags and rebind every
 * row, so calls to them take effect on all visible rows.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.AppConstants;
import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.DownNodeActivity;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.bean.Node;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.db.DownFinishCourseDao;
import com.sytanix.yunnan.downmanager.DownFileInfo;
import com.sytanix.yunnan.utils.Filehelper;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.widget.SwipeMenuLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Down_SwipeAdapter extends RecyclerView.Adapter<Down_SwipeAdapter.DownLoadHolder> {
    private List<CourseBean> mDatas=new ArrayList<>();
    private Context mContext;
    /**
     * Applied to every row's SwipeMenuLayout on each bind; true by default.
     */
    private boolean SwipeEnable=true;
    /**
     * Edit mode: shows the check boxes and turns a row tap into a tick toggle.
     */
    private boolean isShow=false;
    private onSwipeListener mOnSwipeListener;
    private CheckInterface checkInterface;
    private DownFinishCourseDao downFinishCourseDao;
    private DownFileDao downFileDao;
    /**
     * Holds the caller's list itself rather than a copy; the two DAOs are created once and used on
     * every bind.
     */
    public Down_SwipeAdapter(Context mContext, List<CourseBean> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        downFinishCourseDao=new DownFinishCourseDao();
        downFileDao=new DownFileDao();
    }

    @Override
    public DownLoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_download,parent,false);
        return new DownLoadHolder(view);
    }

    @Override
    public void onBindViewHolder(final DownLoadHolder holder, final int position) {
        ((SwipeMenuLayout) holder.itemView).setIos(false).setSwipeEnable(SwipeEnable);
        // The position captured here is the one that every listener below reports, even if the
        // list later changes without a rebind.
        final CourseBean courseInfo = mDatas.get(position);
        holder.down_title.setText(courseInfo.getCourseName());
        holder.down_teacher.setText("讲师: "+courseInfo.getTeachername());
        String currentProgress = courseInfo.getCurrentProgress();
        // A fractional progress is cut at the dot, not rounded: "42.57" becomes "学习进度:42%". A
        // value without a dot is shown as is, with no "%" added.
        if(currentProgress!=null&&currentProgress.contains(".")){
            currentProgress= courseInfo.getCurrentProgress().split("\\.")[0];
            holder.down_progress.setText("学习进度:"+currentProgress+"%");
        }else{
            holder.down_progress.setText("学习进度:"+courseInfo.getCurrentProgress());
        }
        DecimalFormat df=new DecimalFormat("#0.0");
        String credit = courseInfo.getCourseTotal_credit();
        // Double.parseDouble throws if the credit is null or not numeric. "#0.0" keeps one
        // decimal, so "2" shows as "2.0" and "3.46" as "3.5".
        String format = df.format(Double.parseDouble(credit));
        holder.down_credithour.setText(format +"学分");

        ///解析图标

        RequestOptions requestOptions = new RequestOptions();
        // The same image is used while loading and when loading fails, so a row never stays blank.
        requestOptions.placeholder(R.mipmap.video_no_img);
        requestOptions.error(R.mipmap.video_no_img);
        Glide.with(mContext)
                .load(courseInfo.getCourse_img())
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.down_image);

        //解析已下载数目
        String courDownPath = AppConstants.downrootPath +"/"+ courseInfo.getCourseName();
        String extensionName = courseInfo.getExtensionName();
        int downNum =0;
        // With an extension name set, it is passed to GetMp4Num; otherwise GetNotTempNum is called
        // with "tmp". Both look in the course's own folder.
        if (extensionName!=null){
             downNum = Filehelper.getInstance().GetMp4Num(courDownPath, extensionName);
        }else {
             downNum = Filehelper.getInstance().GetNotTempNum(courDownPath, "tmp");
        }
        // An mp4 course has one file and a JYAicc course has one per node. Any other type leaves
        // 0, which hides the state icon below.
        int sumNum=0;
        if ("mp4".equals(courseInfo.getCourseType())){
            sumNum = 1;
        }else  if ("JYAicc".equals(courseInfo.getCourseType())){
            // Assumes a JYAicc course always has a non-null node list.
            sumNum = courseInfo.getNodeList().size();
        }
        // For example, 2 files on disk for a 3-node course gives "已下载: 2/3".
        String downFileNum = downNum+"/"+sumNum;
        holder.down_fileNum.setText("已下载: "+downFileNum);

        //下载状态
        int downLoadStatus = getDownLoadStatus(courseInfo);
        //当视频完全下载完成，调取完成接口
        if (downNum==sumNum&&sumNum!=0){
                // Checking first keeps each course number to one finish record, since this branch
                // runs on every rebind.
                if (!downFinishCourseDao.findFinishCourse(courseInfo.getCourse_Number())){
                    downFinishCourseDao.addFinishCourse(courseInfo.getCourse_Number());
                }
                holder.down_fileNum.setText("下载完成");
                holder.down_state_bg.setVisibility(View.GONE);
                holder.down_state.setVisibility(View.GONE);
            }else if(downNum!=sumNum&&sumNum!=0){
            holder.down_state_bg.setVisibility(View.VISIBLE);
            holder.down_state.setVisibility(View.VISIBLE);
            // A status other than 1 or 2 sets no image, so the icon keeps the one from this
            // holder's last bind.
            if (downLoadStatus==1){
                holder.down_state.setImageResource(R.mipmap.state_downing);
            }else if (downLoadStatus==2){
                holder.down_state.setImageResource(R.mipmap.state_pause);
            }
        }else{
            holder.down_state_bg.setVisibility(View.GONE);
            holder.down_state.setVisibility(View.GONE);
        }
        if(isShow){
            holder.download_ck.setVisibility(View.VISIBLE);
            // The box shows the bean's isChoosed flag. This adapter never writes that flag itself;
            // the CheckInterface receiver owns it.
            holder.download_ck.setChecked(courseInfo.isChoosed());
            holder.download_ck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no CheckInterface the box still toggles on screen, but the next bind
                    // resets it from isChoosed.
                    if(checkInterface!=null){
                        CheckBox view = (CheckBox) v;
                        checkInterface.checkGroup(position,view.isChecked());
                        LogUtils.e("check",position+"__"+view.isChecked());
                    }
                }
            });
        }else{
            // The listener from an earlier edit-mode bind stays attached, but a hidden box cannot
            // be clicked.
            holder.download_ck.setVisibility(View.GONE);
        }

        holder.download_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnSwipeListener!=null){
                    // Only the position goes to the listener; removing the item and notifying the
                    // adapter is left to it.
                    mOnSwipeListener.onDel(position);
                }
            }
        });
        holder.download_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode the tap opens DownNodeActivity with the course under the
                // "CourseListInfo" key.
                if(!isShow){
                    Intent intent=new Intent(mContext,DownNodeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("CourseListInfo",courseInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }else{
                    if(checkInterface!=null){
                        // In edit mode the tap acts as a click on the box: it flips the visible
                        // tick and reports the new state. Without a CheckInterface the tap does
                        // nothing.
                        boolean ischeck=!holder.download_ck.isChecked();
                        holder.download_ck.setChecked(ischeck);
                        checkInterface.checkGroup(position, ischeck);
                        LogUtils.e("download_content",position+"__"+ischeck);
                    }
                }

            }
        });

        // Other course types set neither text nor color, so the label keeps whatever the recycled
        // holder showed last.
        if("mp4".equals(courseInfo.getCourseType())){
            holder.down_imagetype.setText("MP4");
            holder.down_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
        }else if("JYAicc".equals(courseInfo.getCourseType())){
            holder.down_imagetype.setText("精品");
            holder.down_imagetype.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class DownLoadHolder extends RecyclerView.ViewHolder{
        CheckBox download_ck;
        ImageView down_image;
        TextView down_title;
        TextView down_teacher;
        TextView down_progress;
        TextView down_credithour;
        TextView download_del;
        LinearLayout download_content;
        TextView down_fileNum;
        View down_state_bg;
        ImageView down_state;
        TextView down_imagetype;

        public DownLoadHolder(View itemView) {
            super(itemView);
            download_ck = (CheckBox) itemView.findViewById(R.id.download_ck);
            down_image = (ImageView) itemView.findViewById(R.id.down_image);
            down_title = (TextView) itemView.findViewById(R.id.down_title);
            down_teacher = (TextView) itemView.findViewById(R.id.down_teacher);
            down_progress = (TextView) itemView.findViewById(R.id.down_progress);
            down_credithour = (TextView) itemView.findViewById(R.id.down_credithour);
            download_del = (TextView) itemView.findViewById(R.id.download_del);
            download_content = (LinearLayout) itemView.findViewById(R.id.download_content);
            down_fileNum = (TextView) itemView.findViewById(R.id.down_fileNum);
            // down_state_bg and down_state are always shown or hidden together in
            // onBindViewHolder.
            down_state_bg = (View) itemView.findViewById(R.id.down_state_bg);
            down_state = (ImageView) itemView.findViewById(R.id.down_state);
            down_imagetype = (TextView) itemView.findViewById(R.id.download_imagetype);

        }
    }
    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }

    public void setSwipeEnable(boolean SwipeEnable) {
        this.SwipeEnable = SwipeEnable;
        // Every row is rebound, because the flag is applied to each SwipeMenuLayout only in
        // onBindViewHolder.
        this.notifyDataSetChanged();
    }
    public void isShow(boolean isShow) {
        this.isShow = isShow;
        // Rebinding every row is what switches check box visibility and the meaning of a row tap.
        notifyDataSetChanged();
    }
    /**
     * 单选接口
     * @param checkInterface
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        this.checkInterface = checkInterface;
    }
    public interface onSwipeListener {
        void onDel(int pos);
    }
    /**
     * 单选接口
     */
    public interface CheckInterface {
        /**
         * Called with the bind-time position and the new tick state, both from the check box and
         * from a row tap in edit mode.
         */
        void checkGroup(int position, boolean isChecked);
    }

    /**
     * Returns 1 or 2 for JYAicc courses and other types, and the stored state for a known mp4
     * entry. An mp4 entry is keyed by the course name twice, a JYAicc node by course name plus
     * node ID. Lookups try downMap first, then downFileDao, and cache what the DAO returns.
     */
    private int getDownLoadStatus(CourseBean courseBean){
        if ("mp4".equals(courseBean.getCourseType())){
            // For mp4, the single file's key is the course name written twice, e.g. "Intro" gives
            // "IntroIntro".
            DownFileInfo downFileInfo = MyApplication.downMap.get(courseBean.getCourseName() + courseBean.getCourseName());
            if (downFileInfo!=null){
                return downFileInfo.getState();
            }
            downFileInfo = downFileDao.findDownFileInfo(courseBean.getCourseName() + courseBean.getCourseName());
            // After a cache miss the stored mp4 state is returned; with no stored entry the
            // method falls through to 2.
            MyApplication.downMap.put(courseBean.getCourseName() + courseBean.getCourseName(),downFileInfo);
            if (downFileInfo!=null){
                return downFileInfo.getState();
            }
        }else if ("JYAicc".equals(courseBean.getCourseType())){
            List<Node> nodeList = courseBean.getNodeList();
            if (nodeList!=null){
                for (int i = 0; i < nodeList.size(); i++) {
                    Node node = nodeList.get(i);
                    DownFileInfo downFileInfo = MyApplication.downMap.get(courseBean.getCourseName() + node.getNodeID());
                    if (downFileInfo==null){
                        downFileInfo = downFileDao.findDownFileInfo(courseBean.getCourseName() + node.getNodeID());
                        MyApplication.downMap.put(courseBean.getCourseName() + node.getNodeID(),downFileInfo);
                    }
                    if (downFileInfo!=null){
                        int state = downFileInfo.getState();
                        // One node in state 1 or 3 marks the whole course as 1, which shows the
                        // downloading icon. If no node matches, the loop ends and the method
                        // returns 2.
                        if (state==1||state==3){
                            return 1;
                        }
                    }
                }
            }
        }
        return 2;
    }
}
