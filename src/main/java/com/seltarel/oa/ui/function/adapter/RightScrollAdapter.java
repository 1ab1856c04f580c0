/*
 * Shows one text cell per string for the right-hand scrolling part of a table. Each cell shows a
 * divider except the last, and a row tap reports the row's view and position to an optional
 * listener.
 */
package com.seltarel.oa.ui.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;

import java.util.List;

import app.util.CommonUtils;

/**
 * excel 表格 右侧 滑动部分
 */
public class RightScrollAdapter extends RecyclerView.Adapter<RightScrollAdapter.ScrollViewHolder>
{
    private Context context;
    /**
     * Null until setData is called; getItemCount treats null as zero rows.
     */
    private List<String> rightDatas;

	private OnItemClickListener mItemClickListener;

	public RightScrollAdapter(Context context)
    {
        this.context = context;
    }

    @NonNull
    @Override
    public ScrollViewHolder onCreateViewHolder( @NonNull ViewGroup parent ,  int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_excel_content_title, parent, false);
        return new ScrollViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull ScrollViewHolder holder , int position)
    {
        holder.mTvScrollItem.setText((rightDatas.get(position)));
		// The divider is shown on every bind and then hidden for the last row, because a recycled
		// view may arrive with it hidden.
		CommonUtils.showViews(holder.excelLine);
		if ((holder.getAbsoluteAdapterPosition()) == rightDatas.size() - 1)
		{
			CommonUtils.hideViews(holder.excelLine);
		}
		// The position captured at bind time is the one reported when the row is tapped.
		holder.itemView.setOnClickListener(v -> onRowClick(holder,position , v));
    }

	private void onRowClick(ScrollViewHolder holder, int position, View v)
	{
		if (mItemClickListener != null){
			mItemClickListener.onItemClick(holder.itemView, position);
		}
	}

	/**
	 * Replaces the whole list and redraws every row.
	 */
	public void setData(List<String> rightData)
    {
        this.rightDatas = rightData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return rightDatas == null ? 0 : rightDatas.size();
    }

	/**
	 * May be set at any time; the click handler checks it only when a tap happens.
	 */
	public void setItemClickListener(OnItemClickListener listener){

		this.mItemClickListener = listener;
	}

    public static class ScrollViewHolder extends RecyclerView.ViewHolder
    {
        public TextView mTvScrollItem;
        public TextView excelLine;
        public ScrollViewHolder(@NonNull View itemView)
        {
            super(itemView);
            this.mTvScrollItem = itemView.findViewById(R.id.tv_item_content_title);
            this.excelLine = itemView.findViewById(R.id.excel_line_right);
        }
    }

	public interface OnItemClickListener{
		void onItemClick(View view, int position);
	}
}
