/*
 * Shows viewing history as a sectioned RecyclerView list. Each HistotyCourseBean is one section:
 * its tag becomes the header and its course list becomes the rows, with no footers. setData
 * replaces the data and refreshes everything; the base class asks for section and item counts and
 * then calls the matching create and bind methods. Rows show the name, remaining minutes,
 * percentage watched and a cover image. Tapping a row opens the course in the video or H5 player
 * according to its type.
 */
package zenlaRen.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.activity.PlayH5Activity;
import com.sytanix.yunnan.activity.PlayVideoActivity;
import com.sytanix.yunnan.bean.CourseInfo;
import com.sytanix.yunnan.bean.HistotyCourseBean;
import com.sytanix.yunnan.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import zenlaRen.util.Utils;

public class HistoryEntityAdapter extends SectionedRecyclerViewAdapter<HeaderHolder, DescHolder, RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private SparseBooleanArray mBooleanMap;
    public List<HistotyCourseBean> allTagList;
    List<CourseInfo> courseInfoList = new ArrayList<>();

    public HistoryEntityAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mBooleanMap = new SparseBooleanArray();
    }

    /**
     * The list reference is stored as is and the whole list is redrawn; a null or empty list gives
     * zero sections through getSectionCount.
     */
    public void setData(List<HistotyCourseBean> allTagList) {
        this.allTagList = allTagList;
        notifyDataSetChanged();
    }

    @Override
    protected int getSectionCount() {
        return Utils.isEmpty(allTagList) ? 0 : allTagList.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Sections with 8 or more courses are capped at 8 rows unless mBooleanMap holds true for
        // that section: 12 courses show 8, 12 courses with the flag show 12, and 5 courses show 5.
        // SparseBooleanArray.get returns false for unset keys, and nothing here sets one, so each
        // section stays capped.
        int size = allTagList.get(section).getCourseInfoList().size();
        if (size >= 8) {
            if (!mBooleanMap.get(section)) {
                size = 8;
            }
        }
        return Utils.isEmpty(allTagList.get(section).getCourseInfoList()) ? 0 : size;
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected HeaderHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        return new HeaderHolder(mInflater.inflate(R.layout.history_title_item, parent, false));
    }

    @Override
    protected DescHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new DescHolder(mInflater.inflate(R.layout.history_desc_item, parent, false));
    }

    @Override
    protected RecyclerView.ViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final HeaderHolder holder, final int section) {
        // Only the first header hides viewBg; later headers show it.
        if (section == 0) {
            holder.viewBg.setVisibility(View.GONE);
        } else {
            holder.viewBg.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(allTagList.get(section).getTag());
    }

    @Override
    protected void onBindSectionFooterViewHolder(RecyclerView.ViewHolder holder, int section) {

    }

    @Override
    protected void onBindItemViewHolder(final DescHolder holder, final int section, final int position) {
        LogUtils.e("onBindItemViewHolder", "" + allTagList.get(section).getCourseInfoList().get(position).toString());
        holder.course_nameTv.setText(allTagList.get(section).getCourseInfoList().get(position).getCourseName());
        // The browse score is parsed as a decimal and truncated, so "66.7" displays as 66%; a null
        // or non-numeric value makes parseDouble throw.
        int browseScore = (int) Double.parseDouble(allTagList.get(section).getCourseInfoList().get(position).getBrowseScore());
        holder.course_Havesee.setText("剩余" + allTagList.get(section).getCourseInfoList().get(position).getRemainder() + "分钟");
        holder.course_SurplusTimeTv.setText("已看" + browseScore + "%");

        LogUtils.e("course_1", allTagList.get(section).getCourseInfoList().get(position).getRemainder());
        LogUtils.e("course_2", allTagList.get(section).getCourseInfoList().get(position).getBrowseScore() + "ll");

        String browsePresent = allTagList.get(section).getCourseInfoList().get(position).getBrowseScore();
        String duration = allTagList.get(section).getCourseInfoList().get(position).getDuration();

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.mipmap.video_no_img)
                .error(R.mipmap.video_no_img);
        // Glide shows the placeholder while loading and the same image when the load fails.
        Glide.with(mContext).load(allTagList.get(section).getCourseInfoList().get(position).getCourseImg()).apply(requestOptions).into(holder.courseIv);




        // The listener captures section and position and looks the course up again at tap time, so
        // it uses whatever data the adapter holds when tapped.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                toplayVideo(allTagList.get(section).getCourseInfoList().get(position));
            }
        });
    }

    /**
     * Routes by type, as the push service does. "mp4" and "JYAicc" open PlayVideoActivity with the
     * CourseId, "h5" opens PlayH5Activity with an absolute or host-prefixed url, and any other
     * type does nothing. NEW_TASK is added only on the video intent, which matters when mContext
     * is not an Activity.
     */
    private void toplayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();
        if ("mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // A url containing "http" is used unchanged; otherwise it is treated as a relative
            // path on the portal host.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://www.training-portal.example" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            mContext.startActivity(intent);
        }
    }
}
