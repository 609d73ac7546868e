package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times as the screens and records show them: fixed patterns, "N分钟前"-style ages, and
 * the "H:MM:SS" positions of a cast device.
 */
public class TimeFormatter {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	public static String format(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	public static String formatDate(long time, String pattern) {
		return format(time, pattern);
	}

	public static String formatTime(long time, String pattern) {
		return format(time, pattern);
	}

	public static String formatTimestamp(long time, String pattern) {
		return format(time, pattern);
	}

	public static String formatDateTime(long time) {
		return format(time, "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * The date, or null when the text does not fit the pattern.
	 */
	public static Date parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
		} catch (ParseException e) {
			Logger.logException(e);
			return null;
		}
	}

	/**
	 * Today as "yyyy-MM-dd".
	 */
	public static String getToday() {
		return format(System.currentTimeMillis(), "yyyy-MM-dd");
	}

	public static String getTodayString() {
		return getToday();
	}

	public static String getCurrentDate() {
		return getToday();
	}

	public static String currentDate() {
		return getToday();
	}

	/**
	 * Today as "yyyyMMdd".
	 */
	public static String getDateKey() {
		return format(System.currentTimeMillis(), "yyyyMMdd");
	}

	public static long getDayStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	public static long getWeekStartMillis() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(getDayStartMillis());
		calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
		return calendar.getTimeInMillis();
	}

	/**
	 * How long ago a time was: "刚刚", "5分钟前", "3小时前", "2天前", or the date after a month.
	 */
	public static String formatRelativeTimeAgo(long time) {
		long age = System.currentTimeMillis() - time;
		if (age < MINUTE) {
			return "刚刚";
		} else if (age < HOUR) {
			return age / MINUTE + "分钟前";
		} else if (age < DAY) {
			return age / HOUR + "小时前";
		} else if (age < 30 * DAY) {
			return age / DAY + "天前";
		}
		return format(time, "yyyy-MM-dd");
	}

	/**
	 * The same for a time given as text; text that is no number gives "".
	 */
	public static String formatRelativeTimeAgo(String time) {
		try {
			return formatRelativeTimeAgo(Long.parseLong(time.trim()));
		} catch (RuntimeException e) {
			return "";
		}
	}

	public static String formatDuration(long time) {
		return formatRelativeTimeAgo(time);
	}

	public static String formatDuration(String time) {
		return formatRelativeTimeAgo(time);
	}

	/**
	 * How long since a time given as text: "12天", "3个月", "2年".
	 */
	public static String formatTimeSince(String time) {
		long since;
		try {
			since = System.currentTimeMillis() - Long.parseLong(time.trim());
		} catch (RuntimeException e) {
			return "";
		}
		long days = Math.max(since / DAY, 1);
		if (days < 30) {
			return days + "天";
		} else if (days < 365) {
			return days / 30 + "个月";
		}
		return days / 365 + "年";
	}

	/**
	 * "H:MM:SS" (or "MM:SS") to milliseconds; 0 for text that does not fit.
	 */
	public static int parseTime(String text) {
		if (StringUtils.isBlank(text)) {
			return 0;
		}
		try {
			int seconds = 0;
			for (String part : text.trim().split(":")) {
				seconds = seconds * 60 + (int) Float.parseFloat(part);
			}
			return seconds * 1000;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Milliseconds to "HH:MM:SS".
	 */
	public static String formatTime(long millis) {
		long seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}
}
