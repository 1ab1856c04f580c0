/*
 * Shows the top header labels of a table, one cell per string, with a divider after every label
 * except the last.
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
 * excel 表格 顶部标题
 */
public class TopTabAdapter extends RecyclerView.Adapter<TopTabAdapter.TabViewHolder>
{
    private Context context;
    private List<String> datas;

    public TopTabAdapter(Context context, List<String> datas)
    {
        this.context = context;
        // The list is kept by reference and has no setter, so later changes to it show only after
        // the caller notifies the adapter.
        this.datas = datas;
    }

    @NonNull
    @Override
    public TabViewHolder onCreateViewHolder( @NonNull ViewGroup parent ,  int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.item_excel_top_title, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder( @NonNull TabViewHolder holder , int position)
    {
        holder.mTabTv.setText(datas.get(position));
        // Shown on every bind, then hidden only for the last label, because recycled cells may
        // arrive with the divider hidden.
        CommonUtils.showViews(holder.line );

		if ((holder.getAbsoluteAdapterPosition()) == datas.size() - 1){
			CommonUtils.hideViews(holder.line);
		}
    }

    @Override
    public int getItemCount()
    {
        // A null list gives an empty header rather than failing.
        return datas == null? 0: datas.size();
    }

    public static class TabViewHolder extends RecyclerView.ViewHolder{

        public TextView mTabTv;
        public TextView line;

        public TabViewHolder( @NonNull View itemView)
        {
            super(itemView);
            this.mTabTv = itemView.findViewById(R.id.tv_item_top_title);
            this.line = itemView.findViewById(R.id.top_excel_line);
        }
    }
}
