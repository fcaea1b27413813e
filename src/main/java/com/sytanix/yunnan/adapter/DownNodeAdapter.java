/*
 * Lists the download nodes of one course, each row showing name, sizes, progress and a start/pause
 * button. Live state is read from the shared MyApplication.downMap, keyed by course name plus
 * download name; when no entry exists, the row shows zeros and a start button. Button taps flip an
 * entry between downloading (state 1) and paused (state 2), write it back to downMap and hand it
 * to DownManager, while a row tap opens playback at that node. The context must be a
 * DownNodeActivity, since the adapter casts it to call back into that screen.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.yunnan.MyApplication;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.DownNodeActivity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.bean.CourseBean;
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.db.DownFileDao;
import com.sytanix.yunnan.downmanager.DownFileInfo;
import com.sytanix.yunnan.downmanager.DownManager;
import com.sytanix.yunnan.utils.Filehelper;
import com.sytanix.yunnan.utils.LogUtils;
import com.sytanix.yunnan.utils.NetworkStatus;

import java.util.ArrayList;
import java.util.List;

//下载节点
public class DownNodeAdapter extends RecyclerView.Adapter<DownNodeAdapter.DownNoadHolder> {
    private List<DownFileInfo> mDatas = new ArrayList<>();
    private Context mContext;
    private DownFileDao downFileDao;
    private DownCourseIndoDao downCourseIndoDao;
    private CourseBean courseInfo;
    /**
     * The given list is stored by reference, so changes the caller makes to it show up after a
     * notify call; courseInfo is used only to look up the saved course when a row is tapped.
     */
    public DownNodeAdapter(Context context, CourseBean courseInfo,List<DownFileInfo> datas, DownFileDao downFileDao, DownCourseIndoDao downcourseIndoDao) {
        mContext = context;
        mDatas = datas;

        this.courseInfo = courseInfo;

        this.downFileDao = downFileDao;
        downCourseIndoDao = downcourseIndoDao;
    }

    @Override
    public DownNoadHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_downnoad_adapter, parent, false);
        DownNoadHolder mViewHolder = new DownNoadHolder(itemView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final DownNoadHolder holder, final int position) {
        final DownFileInfo downInfo = mDatas.get(position);
        // Only the title keeps these values; both branches below overwrite the sizes and progress
        // text.
        holder.downnode_title.setText(downInfo.getNodeName());
        holder.downnode_currentsize.setText(downInfo.getCurrentLength());
        holder.downnode_totalsize.setText(downInfo.getSize());
        holder.downnode_progress.setText(downInfo.getProgress()+"");

        // Key example: course "Math" and node "n1" give "Mathn1"; the same concatenation is used
        // wherever downMap is read or written here.
        DownFileInfo DownFile =  MyApplication.downMap.get(downInfo.getCourseName() + downInfo.getDownName());
        if (DownFile != null) {
            int state = DownFile.getState();
            int progress = DownFile.getProgress();
            holder.downnode_progressbar.setProgress(progress);
            holder.downnode_progress.setText(progress + "%");
            holder.downnode_currentsize.setText(DownFile.getCurrentLength());
            holder.downnode_totalsize.setText(DownFile.getSize());
            // State 1 means downloading, so the button offers pause, and states 2 and 3 offer
            // start; any other value leaves the button as the recycled row had it.
            if (state == 1) {
                holder.downnode_bt.setImageResource(R.mipmap.download_pause);
                holder.downnode_bt.setEnabled(true);
            }
            if (state == 2||state == 3) {//暂停
                holder.downnode_bt.setImageResource(R.mipmap.download_start);
                holder.downnode_bt.setEnabled(true);
            }
            if (state == 4) {//完成
                // State 4 is finished: the button is disabled, and on every bind of such a row the
                // activity is told to hide its start-all controls.
                holder.downnode_bt.setImageResource(R.mipmap.downlaod_finish);
                holder.downnode_bt.setEnabled(false);
                ((DownNodeActivity)mContext).hideAllStartLayout();
            }
        }else {
            // With no downMap entry, the row is shown as not started and ready to download.
            holder.downnode_progressbar.setProgress(0);
            holder.downnode_progress.setText("0%");
            holder.downnode_currentsize.setText("0M");
            holder.downnode_totalsize.setText("0M");
            holder.downnode_bt.setImageResource(R.mipmap.download_start);
            holder.downnode_bt.setEnabled(true);
        }

        holder.downnode_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map entry, when present, replaces the list item, so the state toggled here
                // is the object held in downMap rather than the list's own copy.
                DownFileInfo info = mDatas.get(position);
                DownFileInfo DownFile =  MyApplication.downMap.get(info.getCourseName() + info.getDownName());
                if(DownFile != null){
                    info = DownFile;
                }
                // State 3 is paused like state 1; state 4 or any other value does nothing. Pausing
                // a node clears the activity's start-all label, while starting one sets it to the
                // pause-all text.
                if (info.getState()==1||info.getState()==3){
                    LogUtils.e("下载","pause");
                    info.setState(2);
                    MyApplication.downMap.put(info.getCourseName()+info.getDownName(),info);
                    DownManager.getInstance().pause(info);
                    ((DownNodeActivity)mContext).updateAllStart("");
                }else if (info.getState()==2){
                    LogUtils.e("下载","start");
                    info.setState(1);
                    MyApplication.downMap.put(info.getCourseName()+info.getDownName(),info);
                    DownManager.getInstance().download(info);
                    ((DownNodeActivity)mContext).updateAllStart("全部暂停");

                }


            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at the position captured at bind time.
                DownFileInfo  downFile = mDatas.get(position);
                LogUtils.e("播放",position+"downInfo"+downInfo.getDownName()+"DownFile1"+downFile.getDownName());
                // The local file is sdPath, a slash, the download name and the URL's extension;
                // for example "/sdcard/c1", "n1" and "mp4" give "/sdcard/c1/n1.mp4".
                String filePath = downFile.getSdPath();
                String filesuffix = Filehelper.getInstance().getExtensionName(downFile.getDownloadUrl());
                String nativeFilePath = filePath + "/" + downFile.getDownName() + "." + filesuffix;
                Log.e("nativeFilePath", nativeFilePath);
                CourseBean info = downCourseIndoDao.findCourseInfo(courseInfo.getCourse_Number());
                // Playback starts when the file exists locally or the network status is above 0;
                // otherwise the tap does nothing. The course comes from the saved course table,
                // and NODEPOSITION passes this row's index as the node to open.
                if (Filehelper.getInstance().fileIsExists(nativeFilePath)||NetworkStatus.getNetWorkStatus(mContext)>0) {
                    Intent intent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
                    intent.putExtra("NODEPOSITION", position);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            }
        });

    }


    class DownNoadHolder extends RecyclerView.ViewHolder {
        TextView downnode_title, downnode_progress, downnode_currentsize, downnode_totalsize;
        ProgressBar downnode_progressbar;
        ImageView downnode_bt;

        public DownNoadHolder(View itemView) {
            super(itemView);
            downnode_bt = (ImageView) itemView.findViewById(R.id.downnode_bt);
            downnode_title = (TextView) itemView.findViewById(R.id.downnode_title);
            downnode_currentsize = (TextView) itemView.findViewById(R.id.downnode_currentsize);
            downnode_totalsize = (TextView) itemView.findViewById(R.id.downnode_totalsize);
            downnode_progress = (TextView) itemView.findViewById(R.id.downnode_progress);
            downnode_progressbar = (ProgressBar) itemView.findViewById(R.id.downnode_progressbar);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }
}
