package n2;

import java.util.Date;

/** The time between two form times ("yyyy-MM-dd HH:mm"). */
public final class TimeDiffUtils {

    private TimeDiffUtils() {
    }

    /** End minus start, in hours for unit 1 and in days otherwise; 0 when either does not parse. */
    public static double getTimeDifference(String start, String end, int unit) {
        Date s = DateRangeUtils.parse(start), e = DateRangeUtils.parse(end);
        if (s == null || e == null) {
            return 0;
        }
        double millis = e.getTime() - s.getTime();
        return unit == 1 ? millis / 3_600_000d : millis / 86_400_000d;
    }
}
