/*
 * Formats, parses and compares date-time strings, mostly in the "yyyy-MM-dd HH:mm(:ss)" shapes,
 * and counts the days in a month. Each method that parses or formats builds its own
 * SimpleDateFormat per call, so the methods do not depend on one another. The exception is
 * getDateToString, which stores its formatter in the dateFormat field. Most comparison helpers
 * catch ParseException, print it and fall back to a default result such as false, 0 or an empty
 * string. getTimeDifference and getDateWithDateString instead pass the exception to the caller.
 */
package com.yuyh.library.imgsel.utils;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

	/**
	 * Only getDateToString writes and reads this field, and it replaces the formatter on every
	 * call.
	 */
	private SimpleDateFormat dateFormat = null;

	/**
	 * 获取当前时间,格式为 yyyy-MM-dd HH:mm:ss
	 *
	 * @return
	 */
	public static String getNowTime() {
		// Time takes the device's current zone here, unlike getNowTime(String), which fixes GMT+8.
		// Its month field is 0-based, hence the +1 below, and thanTen zero-pads each part.
		Time time = new Time();
		time.setToNow();
		return thanTen(time.year) + "-" + thanTen(time.month + 1) + "-"
				+ thanTen(time.monthDay) + " " + thanTen(time.hour) + ":"
				+ thanTen(time.minute) + ":" + thanTen(time.second);
	}

	public static String getNowTime(String pattern) {
		Date date = new Date();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
		// The zone is fixed to GMT+8 whatever the device setting is, so on devices in other zones
		// this and getNowTime() can give different clock times.
		sDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		return sDateFormat.format(date);
	}

	/**
	 * Returns the number of days in a 1-based month. February gets 29 or 28 through judge, and
	 * months 4, 6, 9 and 11 get 30. Every other value gets 31, including out-of-range months such
	 * as 0 or 13. Example: calculate(1900, 2) is 28 because 1900 is not a leap year.
	 */
	public int calculate(int year, int month) {
		int day;
		if (judge(year) && month == 2) {
			day = 29;
		} else {
			if (!judge(year) && month == 2) {
				day = 28;
			} else {
				if (month == 4 || month == 6 || month == 9 || month == 11) {
					day = 30;
				} else {
					day = 31;
				}
			}
		}

		return day;
	}

	public boolean judge(int year) {
		boolean flag;
		// Gregorian leap rule: a year is a leap year if it divides by 400, or by 4 but not by 100,
		// since && binds tighter than ||. So 2000 gives true, 1900 gives false and 2024 gives
		// true.
		if (year % 400 == 0 || year % 4 == 0 && year % 100 != 0) {
			flag = true;
		} else {
			flag = false;
		}

		return flag;
	}

	/**
	 * Left-pads values below 10 with one zero, so 7 becomes "07" and 12 stays "12".
	 */
	public static String thanTen(int str) {
		String s;
		if (str < 10) {
			s = "0" + str;
		} else {
			s = "" + str;
		}
		return s;
	}

	/**
	 * 获取两个时间的间隔时间
	 *
	 * @param start
	 *            开始时间
	 * @param end
	 *            结束时间
	 * @return
	 * @throws ParseException
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimeDifference(String start, String end)
			throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		java.util.Date startDate = simpleDateFormat.parse(start);
		java.util.Date endDate = simpleDateFormat.parse(end);
		// The gap is start minus end, so the parts below are positive only when start is later
		// than end.
		long diff = startDate.getTime() - endDate.getTime();

		// Splits the millisecond gap into whole days, then the remaining hours, minutes and
		// seconds, each by truncating integer division.
		long days = diff / (1000 * 60 * 60 * 24);
		long hours = (diff - days * (1000 * 60 * 60 * 24))
				/ (1000 * 60 * 60);
		long minutes = diff / (1000 * 60) - 24 * 60 * days - 60 * hours;
		long second = diff / 1000 - 24 * 60 * 60 * days - 60 * 60 * hours - 60
				* minutes;
		// Days and hours are counted into the minutes. A diff of 90061000 ms gives 1 day,
		// 1 hour, 1 minute and 1 second, and the result is "1501分1秒".
		return (minutes + 60 * (hours + 24 * days)) + "分" + second+"秒";
	}

	public static int daysBetween(String smdate, String bdate) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		long time1 = 0;
		long time2 = 0;
		try {
			// If either parse fails, the exception is printed and 0 is returned.
			cal.setTime(sdf.parse(smdate));
			time1 = cal.getTimeInMillis();
			cal.setTime(sdf.parse(bdate));
			time2 = cal.getTimeInMillis();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		// Truncating division counts whole 24-hour spans from smdate to bdate, and the count is
		// negative when bdate is earlier. A gap that is not an exact multiple of 24 hours is
		// rounded toward zero.
		long between_days = (time2 - time1) / (1000 * 3600 * 24);

		// Going through a String makes Integer.parseInt throw NumberFormatException if the count
		// does not fit in an int.
		return Integer.parseInt(String.valueOf(between_days));
	}

	@SuppressLint("SimpleDateFormat")
	public String getTimeDifferenceHour(String start, String end) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		java.util.Date startDate = null;
		try {
			startDate = simpleDateFormat.parse(start);
			java.util.Date endDate = simpleDateFormat.parse(end);
			String time1 = Long.toString(startDate.getTime());
			String time2 = Long.toString(endDate.getTime());
			// Here the order is end minus start, the reverse of getTimeDifference. A 90-minute gap
			// gives the float 1.5 and the string "1.5".
			long diff = Long.parseLong(time2) - Long.parseLong(time1);
			float d1 = (float) diff / (1000 * 60 * 60);
			return Float.toString(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Reached only when either string fails to parse.
		return "";
	}

	/**
	 * Splits a "year-month-day hour:minute" string at its first and last '-', its first space and
	 * its last ':', then returns the part chosen by flag 1–5, or null for any other flag. If the
	 * text carries seconds, the last ':' is the seconds separator, so flag 4 yields "HH:mm" and
	 * flag 5 yields the seconds. If any separator is missing, substring throws.
	 */
	public String getJsonParseShiJian(String strTime, int flag) {
		String strDateTime = strTime;

		// 取出 年 月 日 时 分
		String year = strDateTime.substring(0, strDateTime.indexOf("-"));
		String month = strDateTime.substring(strDateTime.indexOf("-") + 1,
				strDateTime.lastIndexOf("-"));
		String day = strDateTime.substring(strDateTime.lastIndexOf("-") + 1,
				strDateTime.indexOf(" "));
		String hours = strDateTime.substring(strDateTime.indexOf(" ") + 1,
				strDateTime.lastIndexOf(":"));
		String minutes = strDateTime.substring(
				strDateTime.lastIndexOf(":") + 1, strDateTime.length());

		// 按照要求返回时间
		switch (flag) {
		case 1:
			return year;
		case 2:
			return month;
		case 3:
			return day;
		case 4:
			return hours;
		case 5:
			return minutes;
		default:
			return null;
		}
	}

	/**
	 * Unlike the comparison helpers, this method lets a ParseException reach the caller.
	 */
	public static Date getDateWithDateString(String dateString)
			throws ParseException {
		// 创建默认的可以格式化日期类
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// 解析String to Date
		Date date = simpleDateFormat.parse(dateString);

		return date;
	}

	/**
	 * String转成int
	 *
	 * @param str
	 */
	public int strToInt(String str) {
		return Integer.parseInt(str);
	}

	/**
	 * 比较输入时间与当前时间
	 *
	 * @return true：输入时间不早于当前时间；false：输入时间早于当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean compareNowTime(String destDate) {
		// The result stays false when parsing fails, so an unparsable destDate is reported the
		// same as a time earlier than now.
		boolean result = false;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		java.util.Date compareDate1;
		try {
			compareDate1 = simpleDateFormat.parse(destDate);
			// getNowTime() includes seconds, but parse(String) stops after the minutes of this
			// pattern and ignores the rest. Both sides are therefore compared to the minute, and
			// equal minutes count as not earlier.
			java.util.Date compareDate2 = simpleDateFormat
					.parse(getNowTime());
			long compare = compareDate2.getTime() - compareDate1.getTime();
			if (compare > 0) {
				result = false;
			} else {
				result = true;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 根据long类型获取日期
	@SuppressLint("SimpleDateFormat")
	public String getDateToString(long time) {
		// Formats epoch milliseconds in the device's default zone, storing the formatter in the
		// dateFormat field.
		Date date = new Date(time);
		dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return dateFormat.format(date);
	}

	/**
	 * 获取指定日期的毫秒数
	 *
	 * @param time
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public long dataOne(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm", Locale.CHINA);
		// A failed parse returns 0, which is the same value as the epoch itself.
		long d = 0;
		try {
			d = sdf.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * 判断开始日期是否不晚于结束日期
	 *
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean compareTwoTime(String beginTime, String endTime) {
		boolean result = false;
		// Compares at day precision, because parse ignores any time-of-day text after the date, so
		// two values on the same day give true. A parse failure gives false.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date compareDate1;
		try {
			compareDate1 = simpleDateFormat.parse(beginTime);
			java.util.Date compareDate2 = simpleDateFormat.parse(endTime);
			long compare = compareDate2.getTime() - compareDate1.getTime();
			if (compare >= 0) {
				result = true;
			} else {
				result = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断开始时间是否不晚于结束时间，比较到分钟
	 *
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public boolean compareTwoTime2(String beginTime, String endTime) {
		boolean result = false;
		// Same rule as compareTwoTime but to the minute, so equal minutes give true and a parse
		// failure gives false.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		java.util.Date compareDate1;
		try {
			compareDate1 = simpleDateFormat.parse(beginTime);
			java.util.Date compareDate2 = simpleDateFormat.parse(endTime);
			long compare = compareDate2.getTime() - compareDate1.getTime();
			if (compare >= 0) {
				result = true;
			} else {
				result = false;
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取时间年月日
	 * 如 2015-05-05 05:05 返回 2015-05-05
	 *
	 * @return
	 */
	public String getTimeYear(String mTime) {

		// Keeps everything before the last space; with no space, lastIndexOf gives -1 and
		// substring throws.
		return mTime.substring(0, mTime.lastIndexOf(" "));

	}

	@SuppressLint("SimpleDateFormat")
	public static int compare_date(String DATE1, String DATE2) {

        // Returns 1 when DATE1 is later than DATE2 and -1 when it is earlier. It returns 0 when
        // they are equal or when either fails to parse.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
           Date dt1 = df.parse(DATE1);
           Date dt2 = df.parse(DATE2);
           if (dt1.getTime() > dt2.getTime()) {
               System.out.println("dt1 在dt2前");
               return 1;
           } else if (dt1.getTime() < dt2.getTime()) {
               System.out.println("dt1在dt2后");
               return -1;
           } else {
               return 0;
           }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
	/**
	 * 小数转换小时分钟
	 */
	private String convertTime(String time) {
		// Turns a decimal hour string into hours and minutes. "1.5" gives shi "1", s3 "0.5", f
		// 30.0 and fen "30.0", and the digits before '.' produce "1小时30分". The input must contain
		// a '.', otherwise lastIndexOf returns -1 and substring throws.
		String sReturn = "";
		String shi = time.substring(0, time.lastIndexOf("."));
		String s2 = time.substring(time.lastIndexOf(".") + 1, time.length());
		String s3 = "0." + s2;
		float f = Float.parseFloat(s3) * 60;
		String fen = Float.toString(f);
		String buchuli=fen.substring(0, fen.lastIndexOf("."));
		sReturn = shi + "小时" + buchuli + "分";
		return sReturn;
	}

	@SuppressLint("SimpleDateFormat")
	public static int compareExamTime(String DATE1, String DATE2,String times) {
		// Classifies now against a start (DATE1) and an end (DATE2) parsed with the caller's
		// pattern. It returns -1 if the start is still ahead, 1 if the start has passed but the
		// end is ahead, and -2 if the end has passed. 0 comes back only when the end equals the
		// current millisecond or parsing fails.
		DateFormat df = new SimpleDateFormat(times);
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > System.currentTimeMillis()) {
				return -1;
			} else if (dt2.getTime() > System.currentTimeMillis()) {
				return 1;
			} else if (dt2.getTime() < System.currentTimeMillis()) {
				return -2;
			} else {
				return 0;
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}
}
