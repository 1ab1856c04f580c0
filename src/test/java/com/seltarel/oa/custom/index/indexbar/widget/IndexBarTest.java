/*
 * Builds an IndexBar wired to a hint TextView and to a LinearLayoutManager that records scroll
 * targets, gives it six items and lays it out at 40 by 500 px. It then replays a down, move and up
 * touch on the bar. The checks cover the in-place sort of the source list, the letter shown while
 * touching and the first item scrolled to for each letter. They also check that the hint hides on
 * release.
 */
package com.seltarel.oa.custom.index.indexbar.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sorting.SortableItem;

@RunWith(RobolectricTestRunner.class)
public class IndexBarTest {
    /**
     * Minimal SortableItem whose sort text is the raw name, from which the bar derives each item's
     * letter.
     */
    static class Person extends SortableItem {
        final String name;

        Person(String name) {
            this.name = name;
        }

        @Override
        public String getSortText() {
            return name;
        }
    }

    @Test
    public void touchedLetterIsShownAndListJumpsToItsFirstItem() {
        Context context = ApplicationProvider.getApplicationContext();
        List<Integer> scrolledTo = new ArrayList<>();
        // Records positions instead of scrolling, since this manager is never attached to a
        // RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(context) {
            @Override
            public void scrollToPositionWithOffset(int position, int offset) {
                scrolledTo.add(position);
            }
        };
        TextView hint = new TextView(context);
        List<Person> people = new ArrayList<>();
        for (String name : new String[]{"wang", "3d", "li", "zhao", "wu", "an"}) {
            people.add(new Person(name));
        }
        IndexBar bar = new IndexBar(context, null);
        // setNeedRealIndex(true) limits the bar to letters present in the data, which the touch
        // bands below depend on.
        bar.setPressedShowTextView(hint).setNeedRealIndex(true).setLayoutManager(manager);
        bar.setSourceDatas(people);
        // Sorted in place by pinyin, "#" last: an, li, wang, wu, zhao, 3d -> letters A L W Z #.
        assertEquals("an,li,wang,wu,zhao,3d", String.join(",", names(people)));
        // Exact 40 by 500 specs fix the bar's height, so each touch y maps to a known letter band.
        bar.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 40, 500);

        // Five letters share 500 px, 100 px each: 0 to 100 A, 100 to 200 L, 200 to 300 W, so y 250
        // falls on W.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 250, 0));
        assertEquals("W", hint.getText().toString());
        assertEquals(View.VISIBLE, hint.getVisibility());
        // y 480 lies in the last band, 400 to 500, which is #.
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 20, 480, 0));
        assertEquals("#", hint.getText().toString());
        // W's first item is wang at index 2 and #'s first item is 3d at index 5, so those are the
        // two scroll targets.
        assertEquals(Arrays.asList(2, 5), scrolledTo);
        bar.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 20, 480, 0));
        assertEquals(View.GONE, hint.getVisibility());
    }

    /**
     * Extracts the names in list order so the sorted order can be compared as one joined string.
     */
    private static List<String> names(List<Person> people) {
        List<String> names = new ArrayList<>();
        for (Person p : people) {
            names.add(p.name);
        }
        return names;
    }
}
