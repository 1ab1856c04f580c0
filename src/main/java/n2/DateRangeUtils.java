package n2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The form's date checks: whether a start comes before its end, and the days a date range covers.
 * Dates are "yyyy-MM-dd", times "yyyy-MM-dd HH:mm" (seconds allowed); text that does not parse is
 * no valid range.
 */
public final class DateRangeUtils {

    private DateRangeUtils() {
    }

    static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(text.trim());
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** True when both dates parse and the start day is before the end day. */
    public static boolean isStartDateBeforeEnd(String start, String end) {
        Date s = parse(start), e = parse(end);
        return s != null && e != null && s.before(e);
    }

    /** True when both times parse and the start is before the end. */
    public static boolean isStartTimeBeforeEnd(String start, String end) {
        return isStartDateBeforeEnd(start, end);
    }

    /** Every day from start to end, both included ("yyyy-MM-dd"); empty when either does not parse. */
    public static List<String> getDateList(String start, String end) {
        List<String> days = new ArrayList<>();
        Date s = parse(start), e = parse(end);
        if (s == null || e == null) {
            return days;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        day.setTime(s);
        String last = format.format(e);
        for (String text = format.format(day.getTime()); text.compareTo(last) <= 0; text = format.format(day.getTime())) {
            days.add(text);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }
}
