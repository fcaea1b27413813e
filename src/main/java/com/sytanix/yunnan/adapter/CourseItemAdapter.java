/*
 * Shows a list of courses in a RecyclerView, followed by one footer row that reports the pull-up
 * load-more state, so positions 0 to size-1 are courses and the last position is the footer.
 * Callers fill the list with AddHeaderItem, which replaces it, and AddFooterItem, which appends to
 * it, and they switch the footer with changeMoreStatus. In normal mode, tapping a course starts
 * playback: offline from the saved download, or online by course type. After isShow(true), each
 * row shows a check box and a tap toggles its entry in mCheckStates instead; courses at 50%
 * progress or more are refused. Each accepted check change is reported through deleteInterface,
 * and the host reads the selection with getSelectPositionArray and drops it with removeItems.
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
import android.widget.CompoundButton;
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
import com.sytanix.yunnan.db.DownCourseIndoDao;
import com.sytanix.yunnan.utils.NetworkStatus;
import com.sytanix.yunnan.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater mInflater;
    List<CourseBean> mDatas;
    Context mContext;
    /**
     * Footer states passed to changeMoreStatus: PULLUP_LOAD_MORE shows the pull-up hint,
     * LOADING_MORE shows the loading text, and NO_LOAD_MORE hides the footer layout.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态-默认隐藏
    private int mLoadMoreStatus = NO_LOAD_MORE;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Course number and adapter position of the last course sent to online playback; both are set
     * only on that path, not for offline playback or selection taps.
     */
    public String clickId = "";
    public int clickposition;
    /**
     * Selected rows in edit mode, keyed by adapter position; a key is present only while its row
     * is checked, since unchecking deletes it rather than storing false.
     */
    public SparseBooleanArray mCheckStates;
    /**
     * Picks the normal or dark variant of the type and listen icons at bind time; setting it
     * triggers no rebind, so it takes effect on the next bind or notify call.
     */
    public boolean isSkinDefault;
    public CourseItemAdapter.deleteInterface deleteInterface;
    /**
     * True while edit mode is on: rows show their check box, and a tap toggles selection instead
     * of playing.
     */
    private boolean isShow = false;
    private DownCourseIndoDao downCourseIndoDao;

    public CourseItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
        downCourseIndoDao = new DownCourseIndoDao();
        mCheckStates = new SparseBooleanArray();
    }

    //清空数据
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }
    public void setSkinDefault(boolean isSkinDefault) {
        this.isSkinDefault = isSkinDefault;
    }
    public SparseBooleanArray getSelectPositionArray() {
        return mCheckStates;
    }


    public void isShow(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only these two types, so the trailing null return is not reached.
        if (viewType == TYPE_ITEM) {
            View v = mInflater.inflate(R.layout.layout_course_item, parent, false);
            ItemViewHolder itemViewHolder = new ItemViewHolder(v);
            return itemViewHolder;
        } else if (viewType == TYPE_FOOTER) {
            View v = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            FooterViewHolder footerViewHolder = new FooterViewHolder(v);
            return footerViewHolder;
        }
        return null;
    }


    private void toplayVideo(CourseBean courseInfo) {
        // Types other than mp4, JYAicc and h5 start nothing.
        String type = courseInfo.getCourseType();
        if ("mp4".equals(type) || "JYAicc".equals(type)) {
            Intent intent = new Intent(mContext, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourse_Number());
            // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        if ("h5".equals(type)) {
            Intent intent = new Intent(mContext, PlayH5Activity.class);
            // An address that already contains "http" is passed unchanged; otherwise it is treated
            // as a path and prefixed with the portal host, so "/course/7.html" becomes the host
            // followed by "/course/7.html".
            if (courseInfo.getONLINE_URL().contains("http")) {
                intent.putExtra("url", courseInfo.getONLINE_URL());
            } else {
                intent.putExtra("url", "https://www.learning-portal.example" + courseInfo.getONLINE_URL());
            }
            intent.putExtra("CourseId", courseInfo.getCourse_Number());
            mContext.startActivity(intent);
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full bind. Otherwise the first payload is taken as a fresh
        // CourseBean: only the progress text is redrawn, and the stored item is replaced so that
        // later full binds and clicks see the new progress. This path suits course rows only,
        // since the holder is cast to ItemViewHolder.
        if (payloads != null && payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            CourseBean courseInfo = (CourseBean) payloads.get(0);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.courseProgressTv.setText("学习进度:" + courseInfo.getCurrentProgress() + "%");
            mDatas.set(position, courseInfo);
        }
    }

    /**
     * Throws for the footer position, because mDatas holds no entry for it.
     */
    public CourseBean getCourseByPosition(int position) {
        return mDatas.get(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            final CourseBean courseInfo = mDatas.get(position);
            // The listener captures this bind's courseInfo and position; each bind installs a new
            // one, so a recycled row never acts on a previous course.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //当处于编辑状态
                    if (isShow) {
                        // Courses at 50% progress or more cannot be selected; the progress string
                        // is parsed as a number, so a non-numeric value throws
                        // NumberFormatException here.
                        if (Double.parseDouble(courseInfo.getCurrentProgress()) >= 50) {
                            ToastUtil.showToast("进度大于百分之50不可删除");
                            itemViewHolder.deteleCk.setChecked(false);
                        } else {
                            // Toggles the key, then mirrors it onto the check box; when that
                            // changes the box, its listener runs, writes the same state again and
                            // calls handleDelete, so a row tap notifies the host just like a
                            // direct check.
                            if (!mCheckStates.get(position, false)) {
                                mCheckStates.put(position, true);
                            } else {
                                mCheckStates.delete(position);
                            }
                            itemViewHolder.deteleCk.setChecked(mCheckStates.get(position, false));
                        }
                    } else {
                        // Looks up a locally saved copy of the course; null means none is stored.
                        CourseBean info = downCourseIndoDao.findCourseInfo(courseInfo.getCourse_Number());
                        // When offline (status 0 or less), a downloaded course is played from its
                        // locally saved info, at its first node.
                        if (info != null && NetworkStatus.getNetWorkStatus(mContext) <= 0) {
                            Intent intent = new Intent(MyApplication.getContext(), PlayVideoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("info", info);
                            intent.putExtra("NODEPOSITION", 0);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            clickId = courseInfo.getCourse_Number();
                            clickposition = position;
                            toplayVideo(courseInfo);
                        }
                    }
                }
            });

            itemViewHolder.courseTeacherTv.setText("讲师: " + courseInfo.getTeachername());
            itemViewHolder.courseNameTv.setText(courseInfo.getCourseName());
            if (courseInfo.getCourseCredit().contains(".")) {
                itemViewHolder.courseScoreTv.setText("学分:" + courseInfo.getCourseTotal_credit());
            } else {
                itemViewHolder.courseScoreTv.setText("学分:" + courseInfo.getCourseTotal_credit());
            }
            // The badge background follows the course type; any other type keeps whatever color
            // the recycled view last had.
            if ("mp4".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeMp4));
            } else if ("JYAicc".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else if ("h5".equals(courseInfo.getCourseType())) {
                itemViewHolder.courseTypeTv.setBackgroundColor(mContext.getResources().getColor(R.color.course_typeH5));
            }
            if (isSkinDefault){
                itemViewHolder.courseTypeTv.setImageResource(R.mipmap.videocourse);
            }else {
                itemViewHolder.courseTypeTv.setImageResource(R.mipmap.videocourse_dark);
            }
           //是否具有音频
            if("1".equals(courseInfo.getCanlisten())){
                itemViewHolder.courselisten.setVisibility(View.VISIBLE);
                if (isSkinDefault){
                    itemViewHolder.courselisten.setImageResource(R.mipmap.listencourse);
                }else {
                    itemViewHolder.courselisten.setImageResource(R.mipmap.listencourse_dark);
                }
            }else {
                itemViewHolder.courselisten.setVisibility(View.GONE);
            }

            itemViewHolder.courseProgressTv.setText("进度:" + courseInfo.getCurrentProgress() + "%");
            // Earned credit is the sum of course and exam credit parsed as doubles, so "1.5" and
            // "0.5" display as "2.0", since Double.toString always shows a decimal part.
            itemViewHolder.gainScoreTv.setText("已获学分:" + ((Double.parseDouble(courseInfo.getGained_CourseCredit())) + (Double.parseDouble(courseInfo.getGained_ExamCredit()))));
            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.video_no_img);
            options.error(R.mipmap.video_no_img);
            // Glide shows the placeholder while loading and the same image on failure.
            Glide.with(mContext).load(courseInfo.getCourse_img()).apply(options).into(itemViewHolder.courseImgIv);
            //是否操作删除
            if (isShow) {
                itemViewHolder.deteleCk.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.deteleCk.setVisibility(View.GONE);
            }
            // The tag carries the position into the listener, which reads the key to update from
            // the view itself.
            itemViewHolder.deteleCk.setTag(position);
            // Replacing the listener before the setChecked call below means that call runs this
            // bind's listener, not one left by a previous course on a recycled row.
            itemViewHolder.deteleCk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int p = (int) buttonView.getTag();
                    // Checking a course at 50% or more is undone at once; that setChecked(false)
                    // re-enters this listener with isChecked false, which deletes the key and
                    // calls handleDelete.
                    if ((Double.parseDouble(courseInfo.getCurrentProgress())) >= 50 && isChecked) {
                        ToastUtil.showToast("进度大于百分之50不可删除");
                        itemViewHolder.deteleCk.setChecked(false);
                    } else {
                        if (isChecked) {
                            mCheckStates.put(p, true);
                        } else {
                            mCheckStates.delete(p);
                        }
                        // deleteInterface has to be set through setDeleteInteface before any check
                        // box changes state, including the change the setChecked call below can
                        // cause during binding.
                        deleteInterface.handleDelete();
                    }
                }
            });
            // Restores this position's saved check state onto a possibly recycled box; when it
            // differs from the box's previous state, the listener above runs.
            itemViewHolder.deteleCk.setChecked(mCheckStates.get(position, false));

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // A status outside the three constants leaves the footer views as they were last
            // bound.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 courses the count is 4, so position 3 is the footer; an empty list still has the
        // footer at position 0.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    //添加数据
    public void AddHeaderItem(List<CourseBean> items) {
        // Replaces the whole list rather than prepending, then redraws all rows.
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();

    }

    //加载更多数据
    public void AddFooterItem(List<CourseBean> items) {
        // Appends after the last course, which keeps the footer at the end.
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();

    }

    //删除对应数据
    public void removeItems(List<Integer> items) {
        // Beans are collected first and removed afterwards, so removing one does not shift the
        // indices of the others; removeAll drops every element equal to any collected bean, and
        // each index must lie within the course range.
        List<CourseBean> removelist = new ArrayList<>();
        for (Integer index : items) {
            removelist.add(mDatas.get(index));
        }
        mDatas.removeAll(removelist);
        notifyDataSetChanged();
    }

    //修改上拉加载更多状态
    public void changeMoreStatus(int status) {
        // Redraws every row, not only the footer.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer.
        return mDatas.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView courseScoreTv;
        TextView courseProgressTv;
        ImageView courseImgIv;
        ImageView courseTypeTv;
        ImageView courselisten;
        TextView courseNameTv;
        TextView courseTeacherTv;
        TextView gainScoreTv;
        View itemView;
        CheckBox deteleCk;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            courseScoreTv = (TextView) itemView.findViewById(R.id.courseScoreTv);
            courseProgressTv = (TextView) itemView.findViewById(R.id.courseProgressTv);
            courseImgIv = (ImageView) itemView.findViewById(R.id.courseImgIv);
            courseTypeTv = (ImageView) itemView.findViewById(R.id.courseTypeTv);
            courselisten = (ImageView) itemView.findViewById(R.id.courselisten);
            courseNameTv = (TextView) itemView.findViewById(R.id.courseNameTv);
            courseTeacherTv = (TextView) itemView.findViewById(R.id.courseTeacherTv);
            gainScoreTv = (TextView) itemView.findViewById(R.id.gainScoreTv);
            deteleCk = (CheckBox) itemView.findViewById(R.id.detele_ck);

        }
    }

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

    public void setDeleteInteface(deleteInterface deleteInterface) {
        this.deleteInterface = deleteInterface;
    }

    /**
     * Callback the adapter calls after each accepted check-box change in edit mode.
     */
    public interface deleteInterface {
        void handleDelete();
    }
}
