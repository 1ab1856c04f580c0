/*
 * Uses a SelectTimeView in select type 2 with three leave types and opens its wheel dialog by
 * clicking the row. The test drags the wheel up by one item, waits for it to settle and confirms.
 * It then checks that the chosen value reaches both the row's text and the listener, and that the
 * right-hand icon clears the text and calls onClear.
 */
package com.seltarel.oa.custom.view.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.seltarel.oa.R;
import com.seltarel.oa.custom.view.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectTimeViewTest {
    @Test
    public void listChoiceMadeOnTheWheelFillsTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SelectTimeView row = new SelectTimeView(activity, null);
        List<String> selected = new ArrayList<>();
        row.setSelectValueListener(new SelectTimeView.SelectValueListener() {
            @Override
            public void onValueSelected(String value) {
                selected.add(value);
            }

            @Override
            public void onClear() {
                selected.add("cleared");
            }
        });
        row.setSelectType(2);
        // A mutable copy is passed, since Arrays.asList alone has a fixed size.
        row.setTypeSelectData(new ArrayList<>(Arrays.asList("事假", "病假", "年假")));
        row.findViewById(R.id.tv_select_start_time).performClick();

        // The dialog opened by the click is fetched from Robolectric's record of the latest
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = dialog.findViewById(R.id.wheel_view);
        // The wheel is measured and laid out by hand at 400 px square so the touch coordinates
        // below fall on it.
        wheel.measure(400, 400);
        wheel.layout(0, 0, 400, 400);
        long t = SystemClock.uptimeMillis();
        // One item's height: the 18 sp text size scaled by density and by the 2.2 line spacing,
        // the same 2.2 that makes 20 px text give 44 px items in the wheel's own test.
        float item = wheel.getResources().getDisplayMetrics().scaledDensity * 18 * 2.2f;
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        // Moving up by exactly one item height after a slow second turns the wheel from the first
        // entry to the second.
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 200, 300 - item, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 200, 300 - item, 0));
        // Lets the settle animation after release run to its end, so the wheel reports its item
        // before the submit click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        dialog.findViewById(R.id.dialog_single_submit).performClick();

        // One step from 事假 selects 病假, reported exactly once.
        assertEquals(Arrays.asList("病假"), selected);
        assertEquals("病假", ((TextView) row.findViewById(R.id.tv_select_start_time)).getText().toString());
        // The right icon clears the row and calls onClear rather than onValueSelected.
        row.findViewById(R.id.iv_select_start_right).performClick();
        assertEquals("", ((TextView) row.findViewById(R.id.tv_select_start_time)).getText().toString());
        assertEquals(Arrays.asList("病假", "cleared"), selected);
    }
}
