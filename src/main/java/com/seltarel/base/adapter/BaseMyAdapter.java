package com.seltarel.base.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link BaseAdapter} over a list of items. The list given to setItems is kept, not copied, so
 * the caller's list and the adapter's stay the same list.
 */
public abstract class BaseMyAdapter<T> extends BaseAdapter {

    private List<T> mData = new ArrayList<>();

    public BaseMyAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public List<T> getData() {
        return mData;
    }

    /** Shows this list in place of the current one. */
    public void setItems(List<T> items) {
        mData = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    /** Adds items after the last one (newer items). */
    public void addItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /** Adds an earlier page of items before the first one (older items loaded on a pull). */
    public void appendItems(List<T> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        mData.addAll(0, items);
        notifyItemRangeInserted(0, items.size());
    }
}
