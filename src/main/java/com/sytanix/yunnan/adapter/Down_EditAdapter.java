/*
 * Binds CourseInfo items to item_download rows, showing name, teacher, score, credit and a Glide
 * image, with a check box on each row. isShow turns edit mode on or off for every row at once and
 * rebinds the list. Ticks are kept in checkedStates by adapter position and also passed to an
 * optional CheckInterface. In edit mode, tapping a row opens DownNodeActivity for that course.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.DownNodeActivity;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.utils.GlideOptions;

import java.util.ArrayList;
import java.util.List;

public class Down_EditAdapter extends RecyclerView.Adapter<Down_EditAdapter.DownLoadHolder> {
    /**
     * The constructor replaces this initializer with the caller's list, without copying it, so
     * outside changes appear only after a notify call.
     */
    private List<CourseInfo> mDatas=new ArrayList<>();
    private Context mContext;
    /**
     * Edit-mode flag: when true every row shows its check box and a row tap opens the course.
     */
    private boolean isShow=false;
    private CheckInterface checkInterface;
    /**
     * Tick state keyed by adapter position; a position never ticked reads as false. Nothing here
     * clears or shifts it when mDatas changes, so ticks stay with positions, not courses.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public Down_EditAdapter(Context mContext, List<CourseInfo> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public DownLoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_download,parent,false);
        return new DownLoadHolder(view);
    }

    @Override
    public void onBindViewHolder(DownLoadHolder holder, final int position) {
        final CourseInfo courseInfo = mDatas.get(position);
        holder.down_title.setText(courseInfo.getCourseName());
        holder.down_teacher.setText(courseInfo.getTeacherName());
        holder.down_progress.setText(courseInfo.getBrowseScore());
        holder.down_credithour.setText(courseInfo.getCredit());
        GlideOptions.displayByUrl(mContext,courseInfo.getCourseImg(),holder.down_image);

        if(isShow){
            holder.down_ck.setVisibility(View.VISIBLE);
        }else{
            holder.down_ck.setVisibility(View.GONE);
        }
        // Holders are recycled, so the tick is restored from checkedStates on every bind;
        // otherwise a reused row would keep the tick of the course it showed before.
        holder.down_ck.setChecked(checkedStates.get(position));

        holder.down_ck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, and stores the box's state after the
                // click has toggled it.
                checkedStates.put(position, ((CheckBox)v).isChecked());
                if(checkInterface!=null){
                    checkInterface.checkGroup(position, ((CheckBox)v).isChecked());
                }
            }
        });

        holder.download_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside edit mode a row tap does nothing here.
                if(isShow){
                    Intent intent=new Intent(mContext,DownNodeActivity.class);
                    Bundle bundle = new Bundle();
                    // The course travels under the "CourseListInfo" key, which DownNodeActivity
                    // must read back with the same name.
                    bundle.putSerializable("CourseListInfo",courseInfo);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mDatas.size();
    }

    class DownLoadHolder extends RecyclerView.ViewHolder{
        CheckBox down_ck;
        ImageView down_image;
        TextView down_title;
        TextView down_teacher;
        TextView down_progress;
        TextView down_credithour;
        LinearLayout download_layout;

        public DownLoadHolder(View itemView) {
            super(itemView);
            down_ck = (CheckBox) itemView.findViewById(R.id.download_ck);
            down_image = (ImageView) itemView.findViewById(R.id.down_image);
            down_title = (TextView) itemView.findViewById(R.id.down_title);
            down_teacher = (TextView) itemView.findViewById(R.id.down_teacher);
            down_progress = (TextView) itemView.findViewById(R.id.down_progress);
            down_credithour = (TextView) itemView.findViewById(R.id.down_credithour);
            download_layout = (LinearLayout) itemView.findViewById(R.id.download_layout);

        }

    }
    /**
     * shows or hides the check boxes of the download items
     */
    public void isShow(boolean isShow) {
        this.isShow = isShow;
        // Rebinding every row is what applies the new check box visibility; changing the flag
        // alone would leave rows already on screen unchanged.
        notifyDataSetChanged();
    }

    /**
     * 单选接口
     */
    public void setCheckInterface(CheckInterface checkInterface) {
        // May stay null; ticks are then recorded only in checkedStates.
        this.checkInterface = checkInterface;
    }

    /**
     * 单选接口
     */
    public interface CheckInterface {
        /**
         * Receives the bind-time position and the check box state after the tap.
         */
        void checkGroup(int position, boolean isChecked);
    }

}
