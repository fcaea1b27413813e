/*
 * Shows a book list with a load-more footer as its last row. getItemCount adds one slot to the
 * BookInfo list, and getItemViewType marks the final position as the footer, so view creation and
 * binding both branch on that type. AddHeaderItem replaces the contents, AddFooterItem appends a
 * page, and changeMoreStatus sets what the footer shows. Each of these triggers a full refresh.
 * Tapping a book builds a RecommendBooks from its id, author and title and opens ReadActivity.
 */
package com.sytanix.yunnan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import book.bean.Recommend;
import book.ui.ReadActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sytanix.yunnan.R;
import com.sytanix.yunnan.bean.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class BookItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are view types. They are a separate set from the load-more states below, even though
     * TYPE_FOOTER and LOADING_MORE share the value 1.
     */
    private static final int TYPE_ITEM = 0; //普通Item View
    private static final int TYPE_FOOTER = 1; //底部FootView
    //正在加载
    public static final int LOADING_MORE = 1;
    //加载完成
    public static final int NO_LOAD_MORE = 2;
    //上拉加载
    public static final int PULLUP_LOAD_MORE = 0;

    //上拉加载更多状态-默认为2
    private int mLoadMoreStatus = NO_LOAD_MORE;

    Context mContext;
    LayoutInflater mInflater;
    List<BookInfo> mDatas;

    public BookItemAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mDatas = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.layout_book_item, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View foot_view = mInflater.inflate(R.layout.load_more_footview_layout, parent, false);
            return new FooterViewHolder(foot_view);
        }
        // getItemViewType only yields 0 or 1, so this null is returned only for an unexpected
        // type.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ItemViewHolder) {

            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Item positions always fall below mDatas.size(), because the last position is taken
            // by the footer. For example, with 3 books, positions 0 to 2 are items and position 3
            // is the footer.
            final BookInfo bookInfo = mDatas.get(position);

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Recommend.RecommendBooks book = new Recommend.RecommendBooks();

                    // The id is turned into a String by concatenation. The title is read from the
                    // BookName field directly, not through getBookName.
                    book._id = bookInfo.getBookNameId() + "";
                    book.author = bookInfo.getAutoName();
                    book.title = bookInfo.BookName;

                    ReadActivity.startActivity(mContext, book, book.isFromSD);
                }
            });

            itemHolder.bookAuthorTv.setText("作者: " + bookInfo.getAutoName());
            itemHolder.bookname.setText(bookInfo.getBookName());

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.bookimg);
            requestOptions.error(R.mipmap.bookimg);

            // The bookimg drawable is shown while the cover loads and again if loading fails.
            Glide.with(mContext).load(bookInfo.getBookImg()).apply(requestOptions).into(itemHolder.bookImgIv);

            // Visibility is set in both branches because holders are recycled. A row that showed a
            // text title for a coverless book would otherwise keep it for a book that has a cover.
            if (TextUtils.isEmpty(bookInfo.getBookImg())) {
                itemHolder.bookNameTv.setVisibility(View.VISIBLE);
                itemHolder.bookNameTv.setText(bookInfo.getBookName());
            } else {
                itemHolder.bookNameTv.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footHolder = (FooterViewHolder) holder;

            // mLoadMoreStatus starts as NO_LOAD_MORE, so the footer stays hidden until
            // changeMoreStatus sets another state. Any value outside the three cases leaves the
            // footer as it was last bound.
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

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;

        } else {

            return TYPE_ITEM;
        }
    }

    /**
     * Replaces the whole list, since clearing first makes inserting at index 0 the same as a plain
     * addAll. This suits a first page or a refresh.
     */
    public void AddHeaderItem(List<BookInfo> items) {
        mDatas.clear();
        mDatas.addAll(0, items);
        notifyDataSetChanged();
    }

    /**
     * Appends a page after the existing books. A null list makes ArrayList.addAll throw
     * NullPointerException.
     */
    public void AddFooterItem(List<BookInfo> items) {
        mDatas.addAll(mDatas.size(), items);
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, not only the footer, so the new state is shown right away.
     */
    public void changeMoreStatus(int status) {
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The extra slot is the footer row.
        return mDatas.size() + 1;
    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        //书籍作者
        TextView bookAuthorTv;
        //书籍名字
        TextView bookname;
        //书籍图片
        ImageView bookImgIv;
        //书籍名称
        TextView bookNameTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            bookAuthorTv = (TextView) itemView.findViewById(R.id.bookAuthorTv);
            bookname = (TextView) itemView.findViewById(R.id.bookname);
            bookImgIv = (ImageView) itemView.findViewById(R.id.bookImgIv);
            bookNameTv = (TextView) itemView.findViewById(R.id.bookNameTv);
            // Starts hidden. onBindViewHolder shows it only for books that have no cover URL.
            bookNameTv.setVisibility(View.GONE);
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
