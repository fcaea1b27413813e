/*
 * Shows book search results as plain title rows, with a load-more footer appended as the last row.
 * getItemCount reserves one slot past the BookInfo list, and getItemViewType assigns the footer
 * type to the final position. AddHeaderItem replaces the results, AddFooterItem appends more,
 * clearItems empties them and changeMoreStatus drives the footer text. Each of these triggers a
 * full refresh. Tapping a result opens ReadActivity with a RecommendBooks built from the book's
 * id, author and title.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import book.bean.Recommend;
import book.ui.ReadActivity;

import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class BookSearchItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    //正在加载
    public static final int LOADING_MORE = 1;
    //加载完成
    public static final int NO_LOAD_MORE = 2;
    //上拉加载
    public static final int PULLUP_LOAD_MORE = 0;

    //上拉加载更多状态-默认为0
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    /**
     * Unlike BookItemAdapter, the load-more state here starts as PULLUP_LOAD_MORE. The footer
     * therefore shows the pull-up prompt from the start, even while no results are present.
     */
    Context mContext;
    LayoutInflater mInflater;
    List<BookInfo> mDatas;

    public BookSearchItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    /**
     * Stores the footer state and rebinds all rows so the footer text updates at once.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }
    /**
     * The footer row remains after clearing, so getItemCount drops to 1 instead of 0.
     */
    public void clearItems() {
        mDatas.clear();
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_search_book, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(foot_view);
        }
        // getItemViewType only produces 0 or 1, so the null return is reached only for an
        // unexpected type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {
            // This position is always below mDatas.size(), because the last position belongs to
            // the footer.
            final BookInfo bookInfo = mDatas.get(position);
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            itemHolder.searchBookNameTv.setText(bookInfo.getBookName());

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Recommend.RecommendBooks book = new Recommend.RecommendBooks();

                    // Only the id, author and title are filled in. isFromSD is passed as whatever
                    // the newly created object holds.
                    book._id = bookInfo.getBookNameId() + "";
                    book.author = bookInfo.getAutoName();
                    book.title = bookInfo.BookName;

                    ReadActivity.startActivity(mContext, book, book.isFromSD);

                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footHolder = (FooterViewHolder) holder;

            // A status outside the three known values leaves the footer as it was last bound.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //隐藏加载更多
                    footHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Clears the list before inserting, so this replaces old results with a fresh search instead
     * of prepending to them.
     */
    public void AddHeaderItem(List<BookInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends the next page of results after the current ones.
     */
    public void AddFooterItem(List<BookInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;

        } else {

            return TYPE_ITEM;
        }
    }


    @Override
    public int getItemCount() {
        return mDatas.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView searchBookNameTv;//书籍名字

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            searchBookNameTv = (TextView) itemView.findViewById(R.id.searchBookNameTv);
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

}
