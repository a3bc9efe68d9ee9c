/*
 * Generic RecyclerView adapter base holding its own item list and a Context, leaving holder
 * creation and binding to subclasses. Each mutator changes the list, then notifies the
 * RecyclerView with either a full refresh or a single-row event. A null item or null list argument
 * makes the call return without change. getListData exposes the live list, so edits made through
 * it skip notification.
 */
package com.dorteren.android.base;

import android.content.Context;
import android.content.res.Resources;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRVAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context mContext;
    private List<T> mDataList;

    public BaseRVAdapter(Context context) {
        mContext = context;
        mDataList = new ArrayList<T>();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        if (mDataList == null) {
            return 0;
        }
        return mDataList.size();
    }

    public void addDatas(List<T> dataList) {
        if (dataList == null) {
            return;
        }
        // Only the list reference is checked, so null entries inside it are still added.
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    public void addData(T data) {
        if (data == null) {
            return;
        }
        mDataList.add(data);
        notifyDataSetChanged();
    }

    public void setData(List<T> data) {
        if (data == null) {
            return;
        }
        // Copying first keeps this working when data is the adapter's own list from getListData,
        // which clear() would empty before addAll.
        List<T> newList = new ArrayList<>(data);
        mDataList.clear();
        mDataList.addAll(newList);
        notifyDataSetChanged();
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public void changeDataPosition(int position, T data) {
        if (data == null) {
            return;
        }
        // A position out of range throws from List.set, and only that row is redrawn.
        mDataList.set(position, data);
        notifyItemChanged(position);
    }

    public void addDataPosition(int position, T data) {
        if (data == null) {
            return;
        }
        // The insert shifts every later item, and the full refresh rebinds them all so their
        // positions stay in step.
        mDataList.add(position, data);
        notifyDataSetChanged();
    }

    public void removeDataPosition(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * This serves layouts whose adapter positions are offset from list indices; with one header
     * row, deleting list index 2 notifies position 3.
     */
    public void removeDataPosition(int delDataPosition, int notifyAdapterPosition) {
        mDataList.remove(delDataPosition);
        notifyItemRemoved(notifyAdapterPosition);
    }

    public void removeDataPosition(int delDataPosition, boolean isNotifyAll) {
        mDataList.remove(delDataPosition);
        if (isNotifyAll) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(delDataPosition);
        }
    }

    public T getDataPosition(int position) {
        try {
            if (mDataList == null) {
                return null;
            }
            // A position at or past the end returns null, for example position 3 with size 3; a
            // negative position throws in get, and the catch turns that into null.
            if (mDataList.size() <= position) {
                return null;
            }
            return mDataList.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the backing list itself, so callers share it with the adapter.
     */
    public List<T> getListData() {
        return mDataList;
    }

    protected Context getContext() {
        return mContext;
    }

    protected Resources getResources() {
        return mContext.getResources();
    }

    protected String getString(int resId) {
        return mContext.getString(resId);
    }

    protected String getString(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }
}
