/*
 * Turns a moment into a short label using the default time zone. Today shows only the time, the
 * previous day in the same year gets the yesterday string as a prefix, and anything else gets a
 * year/month/day prefix and a trailing space.
 */
package app.util;

import android.content.Context;

import com.seltarel.oa.R;
import com.seltarel.oa.common.HaoYaoApplication;

import java.util.Calendar;
import java.util.Date;

public class RelativeDateFormatter {
	/**
	 * 格式化日期字符串
	 */
	public static String formatRelativeDate(Date date) {
		if (date == null) {
			return null;
		}
		
		Calendar time = Calendar.getInstance(); 
		int nYearCurr = time.get(Calendar.YEAR);
		int nDayCurr = time.get(Calendar.DAY_OF_YEAR);
		time.setTime(date);
		int nYear = time.get(Calendar.YEAR);
		int nDay = time.get(Calendar.DAY_OF_YEAR);
		// 格式化时间
		//时
		StringBuilder dateSB = new StringBuilder(time.get(Calendar.HOUR_OF_DAY) + ":"); 
		// 分
		if (time.get(Calendar.MINUTE) < 10) {
			dateSB.append("0").append(time.get(Calendar.MINUTE));
		}
		else {
			dateSB.append(time.get(Calendar.MINUTE));
		}
		//星期
		int nDayOfWeek = time.get(Calendar.DAY_OF_WEEK);
		// 今天、昨天、日期
		if (nDayCurr == nDay && nYearCurr == nYear) {
			return dateSB.toString();
		}
		else {
			Context context = HaoYaoApplication.getInstance();
			// Days are compared by day-of-year within one year, so a day in the previous year
			// always takes the full date form.
			if (nDayCurr - nDay == 1 && nYearCurr == nYear) {
				dateSB.insert(0, context.getString(R.string.date_yesterday));
			} else {
				String prefix = nYear + "/";
				// Calendar months start at zero, hence the +1; month and day are not padded.
				prefix += (time.get(Calendar.MONTH) + 1) + "/";
				prefix += time.get(Calendar.DAY_OF_MONTH) + " ";
				dateSB.insert(0, prefix);
				dateSB.append(" ");
			}
		}
		
		return dateSB.toString();
	}
	
	/**
	 * 格式化时间戳
	 * @param timestamp 毫秒时间戳
	 * @param formatted 未使用
	 */
	public static String formatRelativeTimestamp(String timestamp, boolean formatted) {
		// Non-numeric text throws NumberFormatException here.
		long nDate = Long.parseLong(timestamp);
		Date date = new Date(nDate);
		return formatRelativeDate(date);
	}
}
