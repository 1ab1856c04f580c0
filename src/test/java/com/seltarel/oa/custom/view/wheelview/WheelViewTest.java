/*
 * Builds five-item wheels at 400 by 220 px with item 0 current and drags them with a slow helper.
 * Every item index a wheel reports is collected into one shared list. The checks cover rounding to
 * the nearest item after a drag, stopping at both ends of a plain wheel and wrapping on a cyclic
 * one.
 */
package com.seltarel.oa.custom.view.wheelview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {
    /**
     * All wheels built in one test report into this list, so results from several wheels
     * accumulate in call order.
     */
    private final List<Integer> reported = new ArrayList<>();

    private WheelView wheel(boolean cyclic) {
        WheelView wheel = new WheelView(ApplicationProvider.getApplicationContext(), null);
        wheel.setOnItemSelectedListener(reported::add);
        wheel.setAdapter(new ArrayWheelAdapter<>(Arrays.asList("事假", "病假", "年假", "婚假", "丧假")));
        // The current item is set before text size and layout, so every drag starts from index 0.
        wheel.setCurrentItem(0);
        wheel.setTextSize(20f); // one item is 44 px at density 1
        wheel.setCyclic(cyclic);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(220, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 400, 220);
        return wheel;
    }

    // A slow drag of dy pixels (positive: finger moves up), then release and settle.
    private void drag(WheelView wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at y 110, the vertical centre of the 220 px wheel; the two later events are a
        // second apart, keeping the fling speed low.
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 110, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 200, 110 - dy, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 200, 110 - dy, 0));
        // Drains the settle animation so the selection is reported before the next drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void dragSettlesOnNearestItemAndReportsIt() {
        WheelView wheel = wheel(false);
        // 98 px is two items (88 px) plus 10 px, less than half of a 44 px item, so the wheel
        // settles on index 2.
        drag(wheel, 44 * 2 + 10);
        assertEquals(Arrays.asList(2), reported);
        // 30 px back is more than half an item, so from index 2 it rounds to 1.
        drag(wheel, -30);
        assertEquals(Arrays.asList(2, 1), reported);
    }

    @Test
    public void plainWheelStopsAtItsEndsWhileCyclicWheelWraps() {
        drag(wheel(false), -44);
        drag(wheel(false), 44 * 9);
        drag(wheel(true), -44);
        // The plain wheel pulled down from 0 stays at 0, nine items up stops at the last index 4,
        // and the cyclic wheel one item down from 0 wraps to 4.
        assertEquals(Arrays.asList(0, 4, 4), reported);
    }
}
