/*
 * Checks the three cases of RelativeDateFormatter: a time today shows only hour and minute,
 * yesterday shows 昨天 and the time, and an older date shows year, month, day and time with a
 * trailing space. Hours have no leading zero, but minutes always have two digits.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class RelativeDateFormatterTest {

    private static Calendar todayAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return c;
    }

    @Test
    public void todayYesterdayAndOlderDates() {
        Calendar today = todayAt(9, 5);
        assertEquals("9:05", RelativeDateFormatter.formatRelativeTimestamp(String.valueOf(today.getTimeInMillis()), false));

        Calendar yesterday = todayAt(18, 30);
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        // When the test runs on the first day of a year, yesterday falls in the previous year and
        // is expected in the full date form instead of as 昨天.
        String expected = yesterday.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                ? "昨天 18:30"
                : yesterday.get(Calendar.YEAR) + "/12/31 18:30 ";
        assertEquals(expected, RelativeDateFormatter.formatRelativeDate(yesterday.getTime()));

        Calendar old = Calendar.getInstance();
        old.set(2020, Calendar.MARCH, 4, 7, 8);
        assertEquals("2020/3/4 7:08 ", RelativeDateFormatter.formatRelativeDate(old.getTime()));
    }
}
