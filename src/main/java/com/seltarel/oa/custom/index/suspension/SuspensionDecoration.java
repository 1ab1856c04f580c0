/*
 * Reads each row's index key from a list of SortableItem kept in the same order as the adapter.
 * getItemOffsets leaves titleHeight of space above the first item of each group, and onDraw paints
 * that group's header into the space, beneath the items. onDrawOver then paints the header of the
 * first visible item's group on top of the list. That top header moves up only while the next item
 * starts a new group and the first visible item's bottom lies within one header height of the top.
 * If the adapter's data is replaced, setDatas must be called so that positions keep matching.
 */
package com.seltarel.oa.custom.index.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import sorting.SortableItem;

/**
 * Letter headers for an alphabetical list: a header above the first item of each index key, and
 * the current key's header held at the top of the list until the next one pushes it away.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    /**
     * Positions reported by the RecyclerView are used directly as indexes into this list, so it
     * must stay in the adapter's order.
     */
    private List<? extends SortableItem> datas;
    private final int titleHeight;
    private final int paddingLeft;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SuspensionDecoration(Context context, List<? extends SortableItem> datas) {
        this.datas = datas;
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 30 dp and 16 dp to pixels. At density 3, for example, the header is 90 px tall
        // and the text is inset 48 px.
        titleHeight = (int) (30 * density);
        paddingLeft = (int) (16 * density);
        backgroundPaint.setColor(Color.parseColor("#F2F3F5"));
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
    }

    public SuspensionDecoration setDatas(List<? extends SortableItem> datas) {
        this.datas = datas;
        return this;
    }

    private String keyAt(int position) {
        // Returns null when there is no list or the position is out of range, for example -1
        // (NO_POSITION) from findFirstVisibleItemPosition on an empty list. Callers treat null as
        // meaning no header.
        return datas == null || position < 0 || position >= datas.size() ? null : datas.get(position).getIndexKey();
    }

    // A group starts at the first item and wherever the key changes.
    private boolean startsGroup(int position) {
        String key = keyAt(position);
        // With the keys A, A, B, for example, positions 0 and 2 start groups and position 1 does
        // not.
        return key != null && (position == 0 || !key.equals(keyAt(position - 1)));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The view's layout position is the index used into datas.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, startsGroup(position) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = params.getViewLayoutPosition();
            if (startsGroup(position)) {
                // The header fills the space reserved above the child, ending at the child's top
                // margin.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, parent, bottom - titleHeight, keyAt(position));
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only a LinearLayoutManager or one of its subclasses offers findFirstVisibleItemPosition.
        // Any other layout manager gets no pinned header.
        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        String key = keyAt(position);
        if (key == null) {
            return;
        }
        int top = parent.getPaddingTop();
        // The next group's header pushes this one up as it arrives.
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        // Example: with a 90 px header, top padding 0, the first item's bottom at 60 and the next
        // item starting a group, top becomes 60 - 90 = -30. The pinned header slides up by 30 px
        // as the next header comes in below it.
        if (holder != null && startsGroup(position + 1) && holder.itemView.getBottom() < top + titleHeight) {
            top = holder.itemView.getBottom() - titleHeight;
        }
        drawTitle(c, parent, top, key);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String key) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + titleHeight, backgroundPaint);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // The text is inset by paddingLeft from the parent's padding, and its baseline is shifted
        // by half the glyph height so that it sits centred in the header band.
        c.drawText(key, parent.getPaddingLeft() + paddingLeft, top + titleHeight / 2f - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
