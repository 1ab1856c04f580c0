/*
 * Checks three text widgets, each built straight from the application context. ClearEditText shows
 * a clear icon at its right end only while it holds text, and it empties itself when tapped there.
 * SmartTextView is gone while empty. RequiredTextView shows its mark as a left drawable instead of
 * inside the text.
 */
package com.seltarel.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Each touch lands at half the view's height, so only x decides where it falls.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void clearEditTextShowsIconWithTextAndTapOnItClears() {
        ClearEditText edit = new ClearEditText(context);
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("abc");
        assertNotNull(edit.getCompoundDrawables()[2]);
        // Laid out 400 wide, so x 399 lands at the right edge, where the icon sits, and x 10 lands
        // near the left.
        edit.layout(0, 0, 400, 80);

        tap(edit, 10);
        assertEquals("abc", edit.getText().toString());
        tap(edit, 399);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    @Test
    public void smartTextViewIsGoneWhileEmpty() {
        SmartTextView view = new SmartTextView(context);
        assertEquals(View.GONE, view.getVisibility());
        view.setText("下载进度42%");
        assertEquals(View.VISIBLE, view.getVisibility());
        view.setText("");
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void requiredMarkStaysOutOfTheTextAndPlainTextDropsIt() {
        RequiredTextView label = new RequiredTextView(context);
        label.setRequiredText("时长（小时）", "*");
        assertEquals("时长（小时）", label.getText().toString());
        assertNotNull(label.getCompoundDrawables()[0]);

        // A plain setText drops the required mark, so a label reused without one shows none.
        label.setText("备注");
        assertNull(label.getCompoundDrawables()[0]);
    }
}
