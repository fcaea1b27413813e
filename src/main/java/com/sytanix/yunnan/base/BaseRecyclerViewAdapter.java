/*
 * Generic RecyclerView adapter that keeps its items in one ArrayList and leaves only the row
 * layout (getLayoutId) and the row binding (loadData) to subclasses. Every mutator changes that
 * list and then calls notifyDataSetChanged, so the whole list is rebound after each change.
 * onCreateViewHolder inflates the subclass layout into a BaseViewHolder. onBindViewHolder attaches
 * any click listeners that are set and then passes the item at that position to loadData.
 */
package com.sytanix.yunnan.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义BaseAdapter，封装了空容器数据、增加数据、清空数据，加载数据和设置点击、长点击事件
 * */

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter<T>.BaseViewHolder> {
    private Context mContext;
    /**
     * Created empty in the constructor and never reassigned. getData returns this same list, so
     * edits made through it are not followed by notifyDataSetChanged.
     */
    private List<T> datas;
    private OnItemClickListener<T> mItemClickListener;
    private OnItemLongClickListener<T> mItemLongClickListener;
    public BaseRecyclerViewAdapter(Context mContext) {
        this.mContext = mContext;
        this.datas = new ArrayList<>();
    }

    public Context getContext() {
        return mContext;
    }
    /**
     * 清除数据
     * */
    public void clear() {
        this.datas.clear();
        this.notifyDataSetChanged();
    }
    /**
     * 添加数据
     * */
    public void add(T object) {
        // A null item is dropped without a refresh.
        if (object != null) {
            this.datas.add(object);
            this.notifyDataSetChanged();
        }
    }
    /**
     * 从index处添加数据
     * */
    public  void add(int index, T object){
        if (object!=null){
            // index must be between 0 and the current size, or ArrayList throws
            // IndexOutOfBoundsException.
            this.datas.add(index,object);
            this.notifyDataSetChanged();
        }
    }
    /**
     * 添加列表数据
     * */
    public void addAll(List<T> datas) {
        if (datas != null && !datas.isEmpty()) {
            this.datas.addAll(datas);
            this.notifyDataSetChanged();
        }
    }
    /**
     * 从指定位置添加列表数据
     * */
    public void addAll(int index, List<T> datas) {
        if (datas != null && !datas.isEmpty()) {
            this.datas.addAll(index, datas);
            this.notifyDataSetChanged();
        }
    }
   /**
    * 清除数据后，添加数据
    * */
    public void addAllAfterClear(List<T> datas) {
        // Unlike addAll, this clears and refreshes even for null input, so passing null empties
        // the list.
        this.datas.clear();
        if (datas != null) {
            this.datas.addAll(datas);
        }
        this.notifyDataSetChanged();
    }
    /**
     * 从指定position开始，清除数据后，添加数据
     * */
    public void addAllAfterClear(int index, List<T> datas) {
        if (datas != null && !datas.isEmpty()) {
            // Removes everything from index to the end and then inserts the new items at index.
            // For example, with 5 items and index 2, items 2 to 4 are removed and the new list
            // follows items 0 and 1. Null or empty input leaves the list unchanged.
            this.datas.subList(index, this.datas.size()).clear();
            this.datas.addAll(index, datas);
            this.notifyDataSetChanged();
        }
    }
   //获得子布局ID
    public abstract int getLayoutId();
    //子类布局加载
    public abstract void loadData(BaseViewHolder holder, T bean, int parentPosition);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new BaseViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(getLayoutId(), parent, false));
    }


    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Listeners are read at bind time, so a listener set later reaches only rows that are
        // bound afterwards.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View view) {
                                  // The reported position is read from the holder at click time,
                                  // while the bean comes from the position captured when the row
                                  // was bound.
                                  mItemClickListener.onItemClick(holder.getAdapterPosition(), datas.get(position));
                              }
                          }
            );
        }

        if (mItemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                                  @Override
                                  public boolean onLongClick(View v) {
                                      // Returning true marks the long press as consumed, so no
                                      // click is delivered after it.
                                      return mItemLongClickListener.onItemLongClick(holder.getAdapterPosition(), datas.get(position));
                                  }
                              }
            );
        }
        loadData(holder, datas.get(position), position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
   //将每个要展示的布局都封装成BaseViewHolder
    public class BaseViewHolder extends RecyclerView.ViewHolder {
        private SparseArray<View> views;
        public BaseViewHolder(View itemView) {
            super(itemView);
            views = new SparseArray<>();
        }
        @SuppressWarnings("unchecked")
        public <T extends View> T findViewById(int viewId) {
            // On a miss, itemView.findViewById is called and its result is stored. A null result
            // for an id absent from the layout is stored too, and that id is searched again on the
            // next call.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.append(viewId, view);
            }
            // Unchecked cast: if the caller's target type does not match the view,
            // ClassCastException is thrown at the caller's assignment.
            return (T) view;
        }
    }
   //点击事件接口
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T bean);
    }
   //长点击事件接口
    public interface OnItemLongClickListener<T> {
        boolean onItemLongClick(int position, T bean);
    }
   //设置点击事件
    public void setOnItemClickListener(OnItemClickListener<T> mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }
    //设置长点击事件
    public void setOnItemLongClickListener(OnItemLongClickListener<T> mItemLongClickListener) {
        this.mItemLongClickListener = mItemLongClickListener;
    }

    public List<T> getData() {
        return this.datas;
    }
}
