/*
 * Keeps all rows of a table at one shared horizontal position. onCreateViewHolder records each new
 * row holder in rows and hooks its scroller. A scroll in any row then updates scrollOffset, moves
 * the other recorded rows to that x and reports it to the listener. onBindViewHolder fills the
 * row's title and cells from the Entity at that position, then reapplies scrollOffset so that
 * recycled rows come back aligned.
 */
package com.seltarel.oa.ui.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;
import com.seltarel.oa.bean.Entity;
import com.seltarel.oa.custom.view.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * excel 表格 内容部分: each row shows its left title and its cells (RightScrollAdapter) in a
 * horizontal scroller; scrolling one row moves every row to the same x and tells the listener.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ItemViewHolder> {
    private final Context context;
    private final List<Entity> datas;
    /**
     * Holders are added on creation and never removed, so this list grows with the holders the
     * RecyclerView creates, not with the number of entities.
     */
    private final List<ItemViewHolder> rows = new ArrayList<>();
    /**
     * Starts at 0, so rows show their left edge until the first scroll.
     */
    private int scrollOffset;
    private OnScrollOffsetListener onScrollOffsetListener;

    public ContentAdapter(Context context, List<Entity> datas) {
        this.context = context;
        this.datas = datas;
    }

    /** The row holders created so far. */
    public List<ItemViewHolder> getRows() {
        return rows;
    }

    /** The x that every row is scrolled to. */
    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setOnScrollOffsetListener(OnScrollOffsetListener listener) {
        this.onScrollOffsetListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_excel_content_row, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view, context);
        rows.add(holder);
        holder.horItemScrollview.setOnCustomScrollChangeListener((v, l, t, oldl, oldt) -> {
            // Rows moved by the loop below may report back through this same listener. Their l
            // already equals scrollOffset, so the echo stops here instead of broadcasting again.
            if (l == scrollOffset) {
                return;
            }
            scrollOffset = l;
            for (ItemViewHolder row : rows) {
                if (row != holder) {
                    row.horItemScrollview.scrollTo(l, 0);
                }
            }
            if (onScrollOffsetListener != null) {
                onScrollOffsetListener.onScrollOffset(l);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        Entity entity = datas.get(position);
        holder.tvLeftTitle.setText(entity.getLeftTitle());
        holder.rightAdapter.setData(entity.getRightDatas());
        // Posted so the scroll runs after the current layout pass, when the freshly bound row has
        // its size.
        holder.horItemScrollview.post(() -> holder.horItemScrollview.scrollTo(scrollOffset, 0));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return datas == null ? 0 : datas.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLeftTitle;
        public CustomHorizontalScrollView horItemScrollview;
        public RightScrollAdapter rightAdapter;

        public ItemViewHolder(@NonNull View itemView, Context context) {
            super(itemView);
            tvLeftTitle = itemView.findViewById(R.id.tv_left_title);
            horItemScrollview = itemView.findViewById(R.id.hor_item_scrollview);
            RecyclerView rvItemRight = itemView.findViewById(R.id.rv_item_right);
            // Each row has its own horizontal cell list and adapter. The setData call on bind
            // replaces only that row's cells.
            rvItemRight.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            rightAdapter = new RightScrollAdapter(context);
            rvItemRight.setAdapter(rightAdapter);
        }
    }

    public interface OnScrollOffsetListener {
        void onScrollOffset(int offsetX);
    }
}
