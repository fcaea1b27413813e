/*
 * Feeds a RecyclerView with exam rows followed by exactly one footer row, whose text follows a
 * load-more status. AddHeaderItem replaces the rows, AddFooterItem appends a page, and
 * changeMoreStatus updates the footer; every mutator calls notifyDataSetChanged, so all rows
 * rebind. Tapping a row runs three checks in turn: the end time, the join status, and the
 * remaining attempts. If they pass, a confirmation dialog opens ExamContentActivity with the exam
 * id and the row position. setIsShowScreen(true) turns those taps off.
 */
package com.sytanix.yunnan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.ExamListInfo;
import com.yuyh.library.imgsel.utils.TimeUtil;
import com.sytanix.yunnan.utils.ToastUtil;

import exam.ExamContentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExamItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context mContext;
    List<ExamListInfo> mDatas;

    LayoutInflater mInflater;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    AlertDialog showDlg;
    //上拉加载更多
    public static final int PULLUP_LOAD_MORE=0;
    //正在加载中
    public static final int LOADING_MORE=1;
    //没有加载
    public static final int NO_LOAD_MORE=2;
    //上拉加载更多状态-默认为2
    private int mLoadMoreStatus=2;

    /**
     * While true, the click listener set in onBindViewHolder returns at once, so no exam can be
     * opened; the setter rebinds all rows.
     */
    private boolean isShowScreen=false;
    public void setIsShowScreen(boolean isShowScreen){
        this.isShowScreen=isShowScreen;
        notifyDataSetChanged();
    }

    /**
     * The footer row survives clearing, so getItemCount drops to 1, not 0.
     */
    public void clearItems(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    public ExamItemAdapter(Context mContext){

        this.mContext=mContext;
        mInflater=LayoutInflater.from(this.mContext);
        mDatas=new ArrayList<>();
    }

    /**
     * Expects strings shaped like "yyyy-MM-dd HH:mm:ss" and throws ParseException for any other
     * shape, which onBindViewHolder catches. A new formatter is built on each call.
     */
    Date getDateWithDateString(String dateString) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = format.parse(dateString);
        return date;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only ever returns TYPE_ITEM or TYPE_FOOTER, so the final null is never
        // reached.
        if (viewType==TYPE_ITEM){
            View view=mInflater.inflate(R.layout.layout_exam_item,parent,false);
            ItemViewHolder itemViewHolder=new ItemViewHolder(view);
            return itemViewHolder;
        }else if (viewType==TYPE_FOOTER){
            View view=mInflater.inflate(R.layout.load_more_footview_layout,parent,false);
            FooterViewHolder footerViewHolder=new FooterViewHolder(view);
            return footerViewHolder;
        }
        return null;
    }

    public void showDialog(String title, String message, final ExamListInfo examListInfo, final int position){

        // show() runs before the window's content is replaced. This makes the custom layout take
        // the place of the default AlertDialog content rather than being overwritten when the
        // dialog first appears.
        final AlertDialog alertDialog=new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();

        Window window=alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content=(TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(message);
        Button btn_cancel=(Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim=(Button) window.findViewById(R.id.btn_confim);
        // Only the confirm label is changed; the cancel button keeps the text from the layout.
        btn_confim.setText("继续");


        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Intent intent=new Intent(mContext, ExamContentActivity.class);
                // The exam id travels as a String (concatenated with ""), and "index" carries the
                // adapter position that was captured at bind time.
                intent.putExtra("ExamId",examListInfo.getExamId()+"");
                intent.putExtra("index",position);
                mContext.startActivity(intent);
            }
        });

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof ItemViewHolder){
            ItemViewHolder itemViewHolder= (ItemViewHolder) viewHolder;
            final ExamListInfo examListInfo = mDatas.get(i);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isShowScreen) {
                        // The deadline is checked first, then enrolment ("UnJoin" means the user
                        // must pick the course first), then remaining attempts. Only a
                        // compare_date result of 1 lets the tap through.
                        if (TimeUtil.compare_date(examListInfo.getEndTime(), TimeUtil.getNowTime()) == 1) {
                            if ("UnJoin".equals(examListInfo.getStatus())){
                                ToastUtil.showToast("请先选课!");
                            } else {
                                // For example, a TriesLimit of "3" and a LattemptNumber of "1"
                                // give 2 attempts left. The cast truncates, so "2.5" minus "1"
                                // gives 1. A non-numeric field throws NumberFormatException inside
                                // the click handler.
                                int leftCount = (int) (Double.parseDouble(examListInfo.getTriesLimit()) - Double.parseDouble(examListInfo.getLattemptNumber()));
                                // Only a count of exactly zero shows the "attempts used up" toast
                                // instead of the dialog.
                                if (leftCount != 0) {
                                    showDialog("考试提醒", "当前考试剩余" + leftCount + "次考试机会，是否继续考试？", examListInfo, i);
                                } else {
                                    ToastUtil.showToast("考试次数已用完");
                                }
                            }
                        } else {
                            ToastUtil.showToast("考试截止日期已过！");
                        }
                    }
                }
            });
            itemViewHolder.examNameTv.setText(examListInfo.getExamTitle());
            // The deadline is re-rendered as yyyy.MM.dd. If parsing fails, the raw server string
            // is shown instead.
            SimpleDateFormat format=new SimpleDateFormat("yyyy.MM.dd");
            try {
                Date examEndTime = getDateWithDateString(examListInfo.getEndTime());
                itemViewHolder.examEndTv.setText("考试截止时间: "+format.format(examEndTime));
            } catch (ParseException e) {
                e.printStackTrace();
                itemViewHolder.examEndTv.setText("考试截止时间: "+examListInfo.getEndTime());
            }
            itemViewHolder.examNumTv.setText("题数 :"+examListInfo.getThemeCount()+"题");
            // Credits without a decimal point get ".0" appended, so "2" shows as "2.0学分" and "1.5"
            // is left as is.
            if (examListInfo.getExamCredit().contains(".")){
                itemViewHolder.examScoreTv.setText(examListInfo.getExamCredit()+"学分");
            }else{
                itemViewHolder.examScoreTv.setText(examListInfo.getExamCredit()+".0学分");
            }
            if (examListInfo.getTimeLimit().equals("0")){
                itemViewHolder.examTimeTv.setText("考试时间: "+0+"分钟");
            }else{
                itemViewHolder.examTimeTv.setText("考试时间: "+examListInfo.getTimeLimit()+"分钟");
            }

            // Status drives the result cell. "UnFinish" shows a red fail label, "Finish" shows the
            // best score with ".0" appended, and any other value (e.g. "UnJoin") shows a gray
            // not-taken label. A null status throws here.
            if (examListInfo.getStatus().equals("UnFinish")) {
                SpannableStringBuilder style = new SpannableStringBuilder("不合格");

                // The span from 0 to 3 covers the whole three-character label.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4747")), 0, 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置指定位置的文字颜色
                itemViewHolder.examBestResultTv.setText(style);
            } else if (examListInfo.getStatus().equals("Finish")) {
                SpannableStringBuilder style = new SpannableStringBuilder("最好成绩: "+examListInfo.getHighScore()+".0");

                // The span from 0 to 5 colours only the label and its colon, "最好成绩:"; the score
                // after it keeps the view's default colour.
                style.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 5, Spannable.SPAN_EXCLUSIVE_INCLUSIVE); //设置指定位置的文字颜色
                itemViewHolder.examBestResultTv.setText(style);
            } else {
                SpannableStringBuilder style = new SpannableStringBuilder("未考");


                style.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE); //设置指定位置的文字颜色
                itemViewHolder.examBestResultTv.setText(style);
            }
        }else if (viewHolder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder= (FooterViewHolder) viewHolder;
            // The footer looks only at mLoadMoreStatus. PULLUP_LOAD_MORE and LOADING_MORE show the
            // bar with different text, NO_LOAD_MORE hides it, and unknown values leave it as last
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
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 3 exams, getItemCount is 4, positions 0 to
        // 2 are items and position 3 is the footer.
        if (position+1==getItemCount()){
            return TYPE_FOOTER;
        }else{
            return TYPE_ITEM;
        }
    }

    /**
     * Despite the name, this replaces the whole list (a refresh) instead of prepending to it.
     */
    public void AddHeaderItem(List<ExamListInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();

    }

    /**
     * Appends a page after the existing rows, which pushes the footer down.
     */
    public void AddFooterItem(List<ExamListInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

     //修改加载装填会更多状态
    public void changeMoreStatus(int status) {
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }

    /**
     * Valid only for data positions; passing the footer position (mDatas.size()) throws
     * IndexOutOfBoundsException.
     */
    public ExamListInfo getItem(int pos){
        return mDatas.get(pos);
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the footer row, present even when there is no data.
        return mDatas.size()+1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        /**
         * Holds the same view that the base ViewHolder already stores as itemView.
         */
        View itemView;
        TextView examNameTv,examNumTv,examTimeTv,examScoreTv,examEndTv,examBestResultTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            examBestResultTv = (TextView) itemView.findViewById(R.id.examBestResultTv);
            examScoreTv = (TextView) itemView.findViewById(R.id.examScoreTv);
            examTimeTv = (TextView) itemView.findViewById(R.id.examTimeTv);
            examNumTv = (TextView) itemView.findViewById(R.id.examNumTv);
            examEndTv = (TextView) itemView.findViewById(R.id.examEndTv);
            examNameTv = (TextView) itemView.findViewById(R.id.examNameTv);
        }
    }

    /**
     * Holds the load-more footer views that onBindViewHolder toggles by status.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder{
        TextView mTvLoadText;
        ProgressBar mPbLoad;
        LinearLayout mLoadLayout;
        public FooterViewHolder(View itemView) {
            super(itemView);
            mTvLoadText=(TextView) itemView.findViewById(R.id.tvLoadText);
            mPbLoad=(ProgressBar)itemView.findViewById(R.id.pbLoad);
            mLoadLayout=(LinearLayout)itemView.findViewById(R.id.loadLayout);
        }
    }

}
