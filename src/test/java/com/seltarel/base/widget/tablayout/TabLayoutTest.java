/*
 * Checks the selection callbacks of the two tab bars through one shared listener that logs into
 * calls. Each tab is a child view, tapped with performClick. CommonTabLayout takes entities with a
 * title and two icons; SegmentTabLayout takes plain titles.
 */
package com.seltarel.base.widget.tablayout;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    private final Context context = ApplicationProvider.getApplicationContext();
    private final List<String> calls = new ArrayList<>();
    /**
     * Writes "select" or "reselect" with the position, so one list shows both the order and the
     * kind of each callback.
     */
    private final OnTabSelectListener listener = new OnTabSelectListener() {
        @Override
        public void onTabSelect(int position) {
            calls.add("select " + position);
        }

        @Override
        public void onTabReselect(int position) {
            calls.add("reselect " + position);
        }
    };

    private static CustomTabEntity entity(String title) {
        // Each entity uses the platform's star drawables, so no app resource is needed.
        return new CustomTabEntity() {
            public String getTabTitle() {
                return title;
            }

            public int getTabSelectedIcon() {
                return android.R.drawable.star_on;
            }

            public int getTabUnselectedIcon() {
                return android.R.drawable.star_off;
            }
        };
    }

    @Test
    public void tappingTabsSelectsOrReselectsAndSetCurrentTabIsSilent() {
        CommonTabLayout tabs = new CommonTabLayout(context);
        ArrayList<CustomTabEntity> entities = new ArrayList<>();
        entities.add(entity("审批"));
        entities.add(entity("通讯录"));
        entities.add(entity("工作"));
        tabs.setTabData(entities);
        tabs.setOnTabSelectListener(listener);

        tabs.getChildAt(2).performClick();
        // A second tap on the tab that is already current reports reselect, not select.
        tabs.getChildAt(2).performClick();
        // setCurrentTab changes the selection and the child states but adds nothing to calls.
        tabs.setCurrentTab(1);
        assertEquals(List.of("select 2", "reselect 2"), calls);
        assertEquals(1, tabs.getCurrentTab());
        assertEquals(true, tabs.getChildAt(1).isSelected());
        assertEquals(false, tabs.getChildAt(2).isSelected());
    }

    @Test
    public void segmentTabsReportTheTappedSegment() {
        SegmentTabLayout tabs = new SegmentTabLayout(context);
        tabs.setTabData(new String[]{"组织架构", "全部"});
        tabs.setOnTabSelectListener(listener);

        // Tapping segment 1 both reports select and makes that segment current.
        tabs.getChildAt(1).performClick();
        assertEquals(List.of("select 1"), calls);
        assertEquals(1, tabs.getCurrentTab());
    }
}
