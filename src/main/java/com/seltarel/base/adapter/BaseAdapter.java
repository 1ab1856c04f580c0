package com.seltarel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter whose view holders inflate their own layout: a subclass returns
 * {@code new SomeHolder()} from onCreateViewHolder, the holder passes its layout id to
 * {@link AbstractViewHolder}, and binding a position calls the holder's onBindView.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<BaseAdapter.AbstractViewHolder> {

    private final Context mContext;
    private RecyclerView mRecyclerView;

    public BaseAdapter(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public void onBindViewHolder(@NonNull AbstractViewHolder holder, int position) {
        holder.onBindView(position);
    }

    View inflate(@LayoutRes int id) {
        return LayoutInflater.from(mContext).inflate(id, mRecyclerView, false);
    }

    /** A holder of one row layout, inflated into the adapter's RecyclerView. */
    public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

        public AbstractViewHolder(@LayoutRes int id) {
            super(BaseAdapter.this.inflate(id));
        }

        public <V extends View> V findViewById(@IdRes int id) {
            return itemView.findViewById(id);
        }

        /** Shows the item at this position. */
        public abstract void onBindView(int position);
    }
}
