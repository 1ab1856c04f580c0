/*
 * Keeps the wheel's turn as a float position, counted in items, and redraws from it. A drag
 * changes the position directly. A fling or a release starts a Runnable that runs on
 * WheelViewHandler every FRAME_MS and sends it message 1000 each frame. A fling ends by sending
 * 2000, and a settle ends by sending 1000 and then 3000. Only one motion runs at a time: a new
 * touch, fling, settle or setCurrentItem cancels the Runnable that was pending. A cyclic wheel
 * wraps indexes with floorMod, while a plain wheel clamps the position to the range of its items.
 */
package com.seltarel.oa.custom.view.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical wheel of text items. Dragging or flinging turns it; when it comes to rest on an item,
 * WheelViewHandler reports that item's index to the listener.
 */
public class WheelView extends View {
    public enum ActionType {
        DRAG, FLING
    }

    /**
     * The wheel is five rows tall when its height is not fixed. onDraw draws seven items, one
     * extra on each side, so rows sliding in at the edges are already drawn.
     */
    private static final int VISIBLE_ITEMS = 5;
    /**
     * The delay between animation frames, in milliseconds.
     */
    private static final long FRAME_MS = 10;

    private final WheelViewHandler handler = new WheelViewHandler(this);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final GestureDetector gestureDetector;
    private WheelAdapter<?> adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private boolean isOptions;
    private float textSize;
    // The wheel's turn in items: 2.5 means halfway between the items 2 and 3.
    private float position;
    private float lastY;
    private Runnable motion;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics());
        linePaint.setColor(Color.LTGRAY);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                fling(-velocityY);
                return true;
            }
        });
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the item on the centre line at once, without telling the listener. The index is not
     * clamped to the number of items.
     */
    public void setCurrentItem(int index) {
        stopMotion();
        position = index;
        invalidate();
    }

    public void setTextSize(float sp) {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        requestLayout();
        invalidate();
    }

    /** An options wheel centres its text; any other wheel starts it at the left padding. */
    public void setIsOptions(boolean isOptions) {
        this.isOptions = isOptions;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        // Each row is 2.2 times the text size. For example, 16 sp at density 3 is 48 px of text,
        // which gives rows of 105.6 px.
        return textSize * 2.2f;
    }

    private int indexAt(int item) {
        int n = count();
        // For example, a cyclic wheel with 5 items maps item -1 to 4 and item 7 to 2. A plain
        // wheel returns the item unchanged, even when it is out of range, and onDraw skips such
        // items.
        return cyclic && n > 0 ? Math.floorMod(item, n) : item;
    }

    // A plain wheel stops at its first and last items.
    private void clamp() {
        if (!cyclic) {
            // The inner max keeps the upper bound at 0 when there are no items, so the position
            // clamps to 0.
            position = Math.max(0, Math.min(position, Math.max(0, count() - 1)));
        }
    }

    /** Reports the index of the item under the centre line. */
    public void onItemSelected() {
        if (listener != null && count() > 0) {
            // Rounds to the nearest item, then wraps it on a cyclic wheel.
            listener.onItemSelected(indexAt(Math.round(position)));
        }
    }

    /**
     * Turns the wheel until an item sits exactly on the centre line, then asks the handler to
     * report it. A fling ends here once it has slowed down; a drag ends here on release.
     */
    public void smoothScroll(ActionType action) {
        stopMotion();
        // The target is the nearest whole item, fixed once when the settle starts.
        final float target = Math.round(position);
        motion = new Runnable() {
            @Override
            public void run() {
                float rest = target - position;
                // The settle stops once less than one on-screen pixel remains. Each frame covers
                // 40% of what is left, so half a 105.6 px row (52.8 px) takes eight frames and
                // snaps onto the target on the ninth run.
                if (Math.abs(rest) * itemHeight() < 1) {
                    position = target;
                    motion = null;
                    handler.sendEmptyMessage(1000);
                    handler.sendEmptyMessage(3000);
                    return;
                }
                position += rest * 0.4f;
                handler.sendEmptyMessage(1000);
                handler.postDelayed(this, FRAME_MS);
            }
        };
        handler.post(motion);
    }

    // Velocity in pixels per second; positive turns toward later items. It slows each frame.
    private void fling(final float velocity) {
        stopMotion();
        motion = new Runnable() {
            float v = velocity;

            @Override
            public void run() {
                float before = position;
                // Pixels per second times the frame length in seconds gives pixels, and dividing
                // by the row height turns that into items. For example, at 3000 px/s with 10 ms
                // frames and 105.6 px rows, the first frame moves about 0.28 items.
                position += v * FRAME_MS / 1000f / itemHeight();
                clamp();
                // The speed drops by 10% per frame. The fling stops below 200 px/s, which takes
                // about 26 frames from 3000 px/s, or sooner if clamp holds the wheel at an end.
                v *= 0.9f;
                if (Math.abs(v) < 200 || position == before) {
                    motion = null;
                    handler.sendEmptyMessage(2000);
                    return;
                }
                handler.sendEmptyMessage(1000);
                handler.postDelayed(this, FRAME_MS);
            }
        };
        handler.post(motion);
    }

    private void stopMotion() {
        if (motion != null) {
            handler.removeCallbacks(motion);
            motion = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes any pending frame, so no Runnable keeps running on the handler after the view
        // leaves the window.
        stopMotion();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items the wheel ignores touches, leaving them to its parent.
        if (count() == 0) {
            return false;
        }
        // Every event passes through the detector first. On the release that ends a fling it
        // returns true from onFling, and the fling then replaces the drag settle.
        boolean flung = gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopMotion();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up (smaller y) raises the position toward later items. One row
                // height of finger movement turns the wheel by one item.
                position += (lastY - event.getY()) / itemHeight();
                lastY = event.getY();
                clamp();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!flung) {
                    smoothScroll(ActionType.DRAG);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact height is used as given. Otherwise the wheel is five rows tall, even when an
        // AT_MOST limit is given.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centreY = getHeight() / 2f;
        canvas.drawLine(0, centreY - itemHeight / 2, getWidth(), centreY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centreY + itemHeight / 2, getWidth(), centreY + itemHeight / 2, linePaint);
        if (count() == 0) {
            return;
        }
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(isOptions ? Paint.Align.CENTER : Paint.Align.LEFT);
        float x = isOptions ? getWidth() / 2f : getPaddingLeft();
        // The item nearest the position is drawn dark as the selection, and the others are drawn
        // grey.
        int centre = Math.round(position);
        for (int i = centre - VISIBLE_ITEMS / 2 - 1; i <= centre + VISIBLE_ITEMS / 2 + 1; i++) {
            int index = indexAt(i);
            if (index < 0 || index >= count()) {
                continue;
            }
            // Offsets each item from the centre line by its distance from the position, in rows.
            // At position 2.5, for example, item 2 sits half a row above the centre and item 3
            // half a row below.
            float y = centreY + (i - position) * itemHeight;
            textPaint.setColor(i == centre ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // The baseline shift centres the text vertically on y.
            canvas.drawText(String.valueOf(adapter.getItem(index)), x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        }
    }
}
