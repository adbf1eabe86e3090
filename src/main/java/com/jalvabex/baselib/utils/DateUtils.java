/*
 * Static helpers that read the device clock through Calendar, Date and System.currentTimeMillis,
 * convert between epoch seconds and milliseconds, and format or bucket instants for display. Most
 * methods build a fresh SimpleDateFormat or Calendar on each call, so no formatter state is
 * shared. The one piece of shared state is the lazily created timestamps map, which setTimestamps
 * writes and getTimestamp(String) reads. Where a method multiplies its input by 1000 before
 * building a Date, the input is epoch seconds; elsewhere it is milliseconds.
 */
package com.jalvabex.baselib.utils;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.czxiaoshutingvw.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {


    /**
     * Millisecond durations. DAY is 86,400,000, and getDateStringDisplay(long, Context) compares
     * elapsed milliseconds against HOUR and DAY.
     */
    public final static long SEC = 1000;
    public final static long MINUTE = (60 * SEC);
    public final static long HOUR = (60 * MINUTE);
    public final static long DAY = (24 * HOUR);
    /**
     * Return codes of nowOfBucket, one per time-of-day range; they are plain ints unrelated to the
     * millisecond constants above.
     */
    public static final int MORN = 96;
    public static final int NOON = 97;
    public static final int AFTERNOON = 98;
    public static final int NIGHT = 99;
    public static final int LATE_NIGHT = 100;

    /**
     * Parses a yyyyMMdd string in the default time zone and returns epoch seconds as text by
     * dropping the last three digits of the millisecond value, e.g. 86400000 becomes "86400".
     * Unparseable input throws ParseException.
     */
    public static String dateToStamp(String date) throws ParseException {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date d = simpleDateFormat.parse(date);
        long timeTemp = d.getTime();
        res = String.valueOf(timeTemp);
        res = res.substring(0, res.length() - 3);
        return res;
    }

    /**
     * timestamp is in milliseconds and is boxed to a Long, which SimpleDateFormat formats as a
     * Number; the pattern uses the default locale.
     */
    public static String formatTimestamp(long timestamp, String format) {
        return new SimpleDateFormat(format).format(timestamp);
    }

    /**
     * Returns the epoch second at the start of today. Formatting now as yyyy-MM-dd and parsing it
     * back drops the time of day in the default time zone. Returns 0 if the reparse fails.
     */
    public final static int getCurDay() {
        Date dateIns = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        String dateStr = dateFormat.format(dateIns);
        Date date;
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return (int) (cal.getTimeInMillis() / 1000);
    }

    public final static Date getDate() {
        return new Date();
    }

    /**
     * timestamp is epoch seconds; widening it to long before multiplying keeps the millisecond
     * value from overflowing int.
     */
    public static String getDateString(int timestamp) {
        Date date = new Date((long) timestamp * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日",
                Locale.CHINA);
        return format.format(date);
    }

    /**
     * Seconds overload: converts to milliseconds and delegates to the long/Context overload
     * further down.
     */
    public static String getDateStringDisplay(int timestamp, Context context) {
        long label_timestamp = (long) timestamp * 1000;
        return getDateStringDisplay(label_timestamp, context);
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    public static String getDayString() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.CHINA);
        return dateFormat.format(date);
    }

    /**
     * Whole days since the epoch for a millisecond value, truncated, e.g. 172,800,000 ms gives 2.
     */
    public static int getDays(long timestamp) {
        // 1 day = 86400 S;
        long date = timestamp / 1000 / 86400;
        return (int) date;
    }


    /**
     * Days from reset_timestamp (epoch seconds) to the start of today, plus one. A reset equal to
     * getCurDay() gives 1, and one 90000 seconds earlier gives 90000/86400+1 = 2. A reset later
     * than today's start returns 0.
     */
    public static int getDaysOfNow(int reset_timestamp) {
        int days = getCurDay() - reset_timestamp;
        if (days < 0) {
            return 0;
        }
        return (days / 86400) + 1;
    }

    /**
     * Labels indexed by getDaysofNowDisplay; the thirteen entries line up with the indices 0 to 12
     * it picks.
     */
    public static final String[] dateLabels = {"今天", "1天前", "2天前", "3天前",
            "4天前", "5天前", "6天前", "1周前", "1个月前", "2个月前", "3个月前", "半年前", "1年前"};


    /**
     * Counts 0 to 6 map to the same index. Counts 7 to 29 map to index 7, and the 60, 90, 180 and
     * 365 thresholds then pick indices 8 to 12. For example, 45 days takes the days < 60 branch
     * and gives index 8.
     */
    public static String getDaysofNowDisplay(int reset_timestamp) {
        int days = getDaysOfNow(reset_timestamp);
        int dateid = 0;
        if (days == 0) {
            dateid = 0;
        } else if (days == 1) {
            dateid = 1;
        } else if (days == 2) {
            dateid = 2;
        } else if (days == 3) {
            dateid = 3;
        } else if (days == 4) {
            dateid = 4;
        } else if (days == 5) {
            dateid = 5;
        } else if (days == 6) {
            dateid = 6;
        } else {
            if (days < 30) {
                dateid = 7;
            } else if (days < 60) {
                dateid = 8;
            } else if (days < 90) {
                dateid = 9;
            } else if (days < 180) {
                dateid = 10;
            } else if (days < 365) {
                dateid = 11;
            } else {
                dateid = 12;
            }
        }
         return  dateLabels[dateid];
    }

    /**
     * Calendar.HOUR is the 12-hour value 0 to 11; getHourOfData uses HOUR_OF_DAY for 0 to 23.
     */
    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR);
    }

    public static int getHourOfData() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added to give 1 to 12.
     */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    public final static int getTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public final static long getTimestampMs() {
        return System.currentTimeMillis();
    }

    /* 返回当天在一周中的序号 */
    public static int getWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        return cal.get(Calendar.DAY_OF_WEEK);
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Compares year and day-of-year of two millisecond instants in the default time zone, so 23:59
     * and 00:01 on consecutive days count as different days despite being two minutes apart.
     */
    public static boolean isSameDay(long time1, long time2) {
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        int year1 = cal1.get(Calendar.YEAR);
        int dayOfYear1 = cal1.get(Calendar.DAY_OF_YEAR);
        cal2.setTime(date2);
        int year2 = cal2.get(Calendar.YEAR);
        int dayOfYear2 = cal2.get(Calendar.DAY_OF_YEAR);
        return year1 == year2 && dayOfYear1 == dayOfYear2;
    }

    public static boolean isSameYear(long time1, long time2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTimeInMillis(time1);
        cal2.setTimeInMillis(time2);
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
    }

    /**
     * 根据当前小时返回所属时段
     */
    public static int nowOfBucket() {
        // Hours 7-10, 11-14, 15-18 and 19-22 select MORN, NOON, AFTERNOON and NIGHT, and hours 23
        // to 6 fall through to LATE_NIGHT. Minute and second are always 0 to 59, so only the hour
        // decides, e.g. 14:30 gives NOON.
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        if (hour >= 7 && hour <= 10 && minute <= 59 && second <= 59) {
            return MORN;
        }
        else if (hour >= 11 && hour <= 14 && minute <= 59 && second <= 59) {
            return NOON;
        }
        else if (hour >= 15 && hour <= 18 && minute <= 59 && second <= 59) {
            return AFTERNOON;
        }
        else if (hour >= 19 && hour <= 22 && minute <= 59 && second <= 59) {
            return NIGHT;
        }
        else {
            return LATE_NIGHT;
        }
    }


    /**
     * Created on the first setTimestamps call; until then getTimestamp(String) returns 0 for every
     * key. A repeated key replaces its earlier value.
     */
    private static ArrayMap<String, Long> timestamps;

    /**
     * 设置字典数据
     */
    public static void setTimestamps(String key, long l) {
        if (timestamps == null) {
            timestamps = new ArrayMap<>();
        }
        timestamps.put(key, l);
    }

    /**
     * 获取时间戳数据
     */
    public static long getTimestamp(String key) {
        // Returns 0 when the map does not exist yet, the key is missing, or the stored value is
        // null.
        if (timestamps != null && timestamps.containsKey(key)
                && timestamps.get(key) instanceof Long) {
            Long temp = timestamps.get(key);
            return temp == null ? 0 : temp;
        } else {
            return 0;
        }
    }

    /**
     * time is epoch seconds converted to milliseconds and rendered in the default time zone;
     * toShortDateString below does the same without the year.
     */
    public static String toDateTimeString(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm",
                Locale.CHINA);
        return format.format(date);
    }

    public static String toShortDateString(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm",
                Locale.CHINA);
        return format.format(date);
    }

    public static String toString(long time) {
        // Unlike the two methods above, time here is already milliseconds. The pattern includes
        // milliseconds and the RFC 822 zone offset.
        Date date = new Date(time);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.SSSZ", Locale.CHINA);
        return format.format(date);
    }


    /**
     * 将毫秒转换成天时分秒
     */
    public static String transToUnitTime(long ms) {
        // Returns null for zero or negative input. Otherwise it picks the largest unit with a
        // nonzero truncated count, with a month fixed at 30 days: 90,061,000 ms gives day 1 and
        // month 0, so "1天".
        if (ms <= 0)
            return null;
        String sReturn = null;
        long second = ms / (1000);
        long minute = ms / (1000 * 60);
        long hour = ms / (1000 * 60 * 60);
        long day = ms / (1000 * 60 * 60 * 24);
        // The long literal forces the 30-day product, 2,592,000,000, to be computed in long, since
        // it exceeds int range.
        long month = ms / (1000l * 60 * 60 * 24 * 30);
        if (month > 0)
            sReturn = month + "个月";
        else if (day > 0)
            sReturn = day + "天";
        else if (hour > 0)
            sReturn = hour + "小时";
        else if (minute > 0)
            sReturn = minute + "分钟";
        else
            sReturn = second + "秒";
        return sReturn;
    }

    /**
     * Relative label for a millisecond timestamp. Under six hours elapsed gives the accurate
     * string with hours+1, so 2.5 hours passes 3. Elapsed times of 6 to 24 hours, 1 to 7 days, and
     * 7 days or more each give a fixed resource string. A timestamp at or after now is formatted
     * as yyyy-MM-dd instead.
     */
    public static String getDateStringDisplay(long timestamp, Context context) {

        long millis = System.currentTimeMillis() - timestamp;

        if (millis > 0) {
            if (millis < DAY) {

                int hours = (int) (millis / HOUR);

                if (hours < 6) {
                    return context.getString(
                            R.string.date_label_in_oneday_accurate, hours + 1);
                } else {
                    return context
                            .getString(R.string.date_label_in_oneday);
                }
            } else if (millis < DAY * 7) {
                return context
                        .getString(R.string.date_label_oneday);
            } else {
                return context
                        .getString(R.string.date_label_oneweek);
            }
        } else {
            Date date = new Date(timestamp);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            return format.format(date);
        }
    }
}
