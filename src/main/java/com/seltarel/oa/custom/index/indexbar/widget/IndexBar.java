/*
 * setSourceDatas sorts the given list. When needRealIndex was set beforehand, it also replaces the
 * letters with the ones collected from that list. onMeasure sizes the column as one text line per
 * letter, onDraw spreads the letters evenly over the padded height, and onTouchEvent turns the y
 * of a touch into one of those letters. The hint view, the layout manager and the source list are
 * each optional; if one is missing, a touch still picks a letter and only skips that part. The
 * setters return this so that calls can be chained, and setNeedRealIndex must come before
 * setSourceDatas to have any effect.
 */
package com.seltarel.oa.custom.index.indexbar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.DefaultSorter;
import app.data.Sorter;
import sorting.SortableItem;

/**
 * The letter column beside an alphabetical list. The list given to it is sorted by pinyin in
 * place; touching a letter shows it in the hint view and scrolls the list to the first item of
 * that letter.
 */
public class IndexBar extends View {
    /**
     * These are the letters shown when the real ones are not asked for. "#" sits last, as it does
     * in the sorted list.
     */
    private static final List<String> ALL_INDEXES = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Sorter sorter = new DefaultSorter();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The constant is copied into a new ArrayList, so nothing done to this field can change the
     * shared constant.
     */
    private List<String> indexes = new ArrayList<>(ALL_INDEXES);
    /**
     * This is the same list object that setSourceDatas sorted. It is searched on each touch for
     * the first item with the touched letter.
     */
    private List<? extends SortableItem> sourceDatas;
    private boolean needRealIndex;
    private TextView pressedShowTextView;
    private LinearLayoutManager layoutManager;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The view that shows the letter being touched; it is hidden again when the touch ends. */
    public IndexBar setPressedShowTextView(TextView textView) {
        this.pressedShowTextView = textView;
        return this;
    }

    /** True: show only the letters the list has. False: always show A-Z and #. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    /** Sorts the list in place by pinyin ("#" last) and takes its letters. */
    public IndexBar setSourceDatas(List<? extends SortableItem> datas) {
        this.sourceDatas = datas;
        sorter.sortItems(datas);
        // This only takes effect when needRealIndex is already true. Setting it later keeps the
        // full A-Z list until setSourceDatas runs again.
        if (needRealIndex) {
            indexes = new ArrayList<>();
            sorter.collectIndexKeys(datas, indexes);
        }
        // The number of letters decides the measured height, so a new layout pass is needed, not
        // just a redraw.
        requestLayout();
        return this;
    }

    /**
     * Gives the height of one letter slot by dividing the padded height evenly among the letters.
     * For example, 540 px shared by 27 letters gives 20 px per slot. With no letters it returns 0.
     */
    private float gapHeight() {
        return indexes.isEmpty() ? 0 : (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) indexes.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The height of one text line. It serves as the height of each row here and is also added
        // to the width as extra room.
        int lineHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
        // The width of "W" is used as the width of a letter, plus the padding and one line height.
        // resolveSize lets the parent's measure spec limit or override this width.
        int width = resolveSize((int) Math.ceil(paint.measureText("W")) + getPaddingLeft() + getPaddingRight() + lineHeight, widthMeasureSpec);
        int height = resolveSize(lineHeight * indexes.size() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gap = gapHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Shifts the baseline so that the middle of the glyphs falls in the middle of the slot.
        // Because ascent is negative, -(ascent+descent)/2 moves the baseline down by half the
        // glyph height.
        float baseline = gap / 2 - (metrics.ascent + metrics.descent) / 2;
        for (int i = 0; i < indexes.size(); i++) {
            canvas.drawText(indexes.get(i), getWidth() / 2f, getPaddingTop() + gap * i + baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // With no letters there is nothing to pick, but the touch is still consumed.
                if (indexes.isEmpty()) {
                    return true;
                }
                setBackgroundColor(Color.parseColor("#39000000"));
                // Finds the slot under the finger. For example, with y at 105, top padding 5 and
                // slots of 20 px, (105-5)/20 = 5, which is the sixth letter. A finger above or
                // below the column gives an index outside the range, and the next line clamps it
                // to the first or last letter.
                int index = (int) ((event.getY() - getPaddingTop()) / gapHeight());
                onIndexPressed(indexes.get(Math.max(0, Math.min(index, indexes.size() - 1))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                if (pressedShowTextView != null) {
                    pressedShowTextView.setVisibility(View.GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void onIndexPressed(String letter) {
        if (pressedShowTextView != null) {
            pressedShowTextView.setVisibility(View.VISIBLE);
            pressedShowTextView.setText(letter);
        }
        if (layoutManager != null && sourceDatas != null) {
            for (int i = 0; i < sourceDatas.size(); i++) {
                // Scans for the first item with this key. Because the list is sorted by key, that
                // item starts the letter's block. If no item has the letter, the list does not
                // scroll.
                if (letter.equals(sourceDatas.get(i).getIndexKey())) {
                    // An offset of 0 puts that item at the top edge of the list.
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
    }
}
