/*
 * Formats and shifts dates with SimpleDateFormat and Calendar in the device's default time zone
 * and locale. Each call builds its own formatter, so no formatter is shared between calls. Blank
 * formats fall back to yyyyMMddHHmmss. On bad input the parsing helpers differ: some return the
 * input, null or an empty string, and returnTimeSpan throws ParseException.
 */
package com.iflytek.zhdj.utils;

import android.annotation.SuppressLint;

import com.iflytek.android.framework.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * 默认日期格式
     */
    public static final String DEAFULTFORMAT = "yyyyMMddHHmmss";
    public static final String DEAFULTFORMATDATE = "yyyyMMdd";
    public static final String SEARCHFORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String DEAFULTFORMAT_SEARCH = "yyyy-MM-dd HH:mm";
    public static final String TASK_FORMAT = "yyyy年MM月";
    public static final String TASK_MONTH = "yyyyMM";

    public static final String RECORDDETAIL = "yyyy/MM/dd HH:mm";

    public static String getDate() {
        SimpleDateFormat df = new SimpleDateFormat(DEAFULTFORMAT);
        return df.format(new Date());
    }

    /**
     * 获取当前日期（yyyyMMdd）
     *
     * @return
     */
    public static String getBirthDate() {
        SimpleDateFormat df = new SimpleDateFormat(DEAFULTFORMATDATE);
        return df.format(new Date());
    }

    /**
     * 获取当前年份
     *
     * @return
     */
    public static String getNowYear() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        return df.format(new Date());
    }

    /**
     * The argument is added as months, so -3 means three months earlier. Calendar clamps the day
     * when the target month is shorter, so the 31st lands on that month's last day.
     */
    public static String getMouthAgo(int mouth) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, mouth);
        return getDate(calendar.getTime(), DEAFULTFORMAT);
    }

    /**
     * getDate:(获取日期). <br/>
     *
     * @param format yyyyMMddHHmmss
     * @return
     */
    public static String getDate(String format) {
        // A null or whitespace-only format falls back to the default yyyyMMddHHmmss.
        if (format == null || "".equals(format.trim())) {
            return getDate();
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date());
    }

    /**
     * getDate:(获取日期). <br/>
     *
     * @param date   日期
     * @param format yyyyMMddHHmmss 默认yyyyMMddHHmmss
     * @return
     */
    public static String getDate(Date date, String format) {
        if (StringUtils.isBlank(format)) {
            SimpleDateFormat df = new SimpleDateFormat(DEAFULTFORMAT);
            return df.format(date);
        }
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * getDate:(获取日期). <br/>
     *
     * @param format yyyyMMddHHmmss
     * @param days   -1代表前一天 1代表后一天
     * @return
     */
    public static String getDate(String format, Integer days) {
        // A positive days moves forward and a negative one moves back. Calendar carries the shift
        // across month and year boundaries.
        if (format == null || "".equals(format.trim())) {
            return getDate();
        }
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(calendar.DATE, days);
        date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(date);
    }

    /**
     * getFirstDateByWeek:(获取上周的周一). <br/>
     *
     * @param toFmt 输出格式
     * @return
     */
    public static String getFirstDateByWeek(String toFmt) {
        String day;
        Date d = new Date();
        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTime(d);
        calendar1.add(calendar1.DATE, -7);
        Date date = calendar1.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7. For a Wednesday (4), 2-4 = -2 reaches that
        // week's Monday. For a Sunday (1), 2-1-7 = -6 reaches the Monday six days earlier.
        int weekday = calendar.get(calendar.DAY_OF_WEEK);
        if (1 == weekday) {
            day = getDate(addDays(date, 2 - weekday - 7), toFmt);
        } else {
            day = getDate(addDays(date, 2 - weekday), toFmt);
        }
        return day;
    }

    /**
     * getLastDateByWeek:(得到上周的周日). <br/>
     *
     * @param toFmt 输出格式
     * @return
     */
    public static String getLastDateByWeek(String toFmt) {
        String day;
        Date d = new Date();
        Calendar calendar1 = new GregorianCalendar();
        calendar1.setTime(d);
        calendar1.add(calendar1.DATE, -7);
        Date date = calendar1.getTime();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Shifting a further 7 days leaves the weekday unchanged, so weekday is the weekday of
        // date.
        calendar.add(calendar.DATE, -7);
        int weekday = calendar.get(calendar.DAY_OF_WEEK);
        if (1 == weekday) {
            day = getDate(date, toFmt);
        } else {
            // For a Wednesday (4), (7-4+1) days = 4 days less one second is added. At 10:00 that
            // gives the following Sunday at 09:59:59, which is then formatted with toFmt.
            day = getDate(addSeconds(date, ((7 - weekday + 1) * 24 * 60 * 60 - 1)), toFmt);
        }
        return day;
    }

    public static String getDate(String date, String formateFrom, String formateTo) {
        try {
            // Parses with formateFrom and re-formats with formateTo. An unparseable string is
            // returned exactly as given.
            return new SimpleDateFormat(formateTo).format(new SimpleDateFormat(formateFrom).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    public static Date add(Date date, int calendarField, int amount) {
        // Calendar.add rolls overflow into larger fields, so adding 25 hours advances the day as
        // well.
        if (date == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(calendarField, amount);
        return c.getTime();
    }

    public static Date addDays(Date date, int amount) {
        return add(date, Calendar.DATE, amount);
    }

    public static Date addSeconds(Date date, int amount) {
        return add(date, Calendar.SECOND, amount);
    }

    public static String[] getTimeArray(int count) {
        // An odd count is rounded up, so 3 becomes 4 and the array holds count+1 slots centred on
        // the current time.
        if (count % 2 != 0) {
            count = count + 1;
        }
        String[] timeArray = new String[count + 1];
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        String currentTime = getDate(c.getTime(), RECORDDETAIL);
        String time = null;
        System.out.println("currenTime=" + currentTime);
        timeArray[count / 2] = currentTime;
        // With count 4, index 2 holds now. This loop fills index 1 with one hour back and index 0
        // with two hours back, stopping when i reaches -2.
        for (int i = 0; i > -count / 2; i--) {
            c.add(Calendar.HOUR_OF_DAY, -1);
            time = getDate(c.getTime(), RECORDDETAIL);
            timeArray[count / 2 + i - 1] = time;
            System.out.println("Time=" + time);
        }

        // The calendar is reset to now so the later hours count forward from the centre, filling
        // indices 3 and 4 with +1 h and +2 h.
        c.setTimeInMillis(System.currentTimeMillis());
        for (int i = count / 2 + 1; i < count + 1; i++) {
            c.add(Calendar.HOUR_OF_DAY, +1);
            time = getDate(c.getTime(), RECORDDETAIL);
            timeArray[i] = time;
            System.out.println("Time=" + time);
        }
        return timeArray;
    }

    /**
     * returnDate:(日期不够补0（格式：yyyyMMddHHmmss） <br/>
     *
     * @param str
     * @return
     */
    public static String returnDate(String str) {
        // Right-pads with zeros to the 14 digits of yyyyMMddHHmmss. An 8-character value gains
        // "000000", and longer values are returned unchanged.
        if (str == null || "".equals(str)) {
            return "00000000000000";
        }
        if (str.length() < 14) {
            int nums = 14 - str.length();
            str = str + String.format("%1$0" + nums + "d", 0);
        }
        return str;
    }

    /**
     * returnTimeSpan:(返回相差秒数). <br/>
     *
     * @param time1
     * @param time2
     * @return
     */
    public static long returnTimeSpan(String time1, String time2) throws ParseException {

        // Returns time2 minus time1 in whole seconds, negative when time2 is earlier. Integer
        // division drops any leftover milliseconds.
        SimpleDateFormat sd = new SimpleDateFormat(DEAFULTFORMAT);
        Date date1 = sd.parse(time1);
        Date date2 = sd.parse(time2);
        long s1 = date1.getTime();
        long s2 = date2.getTime();
        return (s2 - s1) / (1000);

    }

    /**
     * returnDateSpan:(返回相差天时分). <br/>
     *
     * @param time1
     * @param time2
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String returnDateSpan(String time1, String time2) {

        SimpleDateFormat sd = new SimpleDateFormat(DEAFULTFORMAT);
        Date date1, date2;
        String time = null;
        try {
            date1 = sd.parse(time1);
            date2 = sd.parse(time2);
            long date = date2.getTime() - date1.getTime();
            // 90,060,000 ms gives 1 day, 1 hour and 1 minute, shown as "1天1小时1分". A parse failure
            // leaves the result null.
            long day = date / (1000 * 60 * 60 * 24);
            long hour = (date - day * 1000 * 60 * 60 * 24) / (1000 * 60 * 60);
            long min = (date - day * 1000 * 60 * 60 * 24 - hour * 1000 * 60 * 60) / (1000 * 60);
            time = day + "天" + hour + "小时" + min + "分";
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;

    }

    /**
     * 某一个月前面或者后面一个月
     *
     * @param currentTime
     * @param foreOrNext
     * @return
     */
    public String foreOrNextMoth(String currentTime, int foreOrNext) {
        String time = "";
        // 设置日历时间
        Calendar calendar = Calendar.getInstance();
        // 创建一个输出日期格式的对象
        SimpleDateFormat simpleDateFormat01 = new SimpleDateFormat("yyyyMM");
        try {
            // 日历到当前时间
            Date date = simpleDateFormat01.parse(getDate(currentTime, TASK_FORMAT, TASK_MONTH));
            calendar.setTime(date);
            // 日历月份减少, 最后一参数表示增加几个月，为负数是减少几个月
            calendar.add(Calendar.MONTH, foreOrNext);
            SimpleDateFormat simpleDateFormat02 = new SimpleDateFormat(TASK_FORMAT);
            return time = simpleDateFormat02.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    public String showMinuteSecond(long time) {
        String showTime = "";
        // 61 gives "1分1秒" and exactly 60 gives "60秒". Zero or a negative value yields an empty
        // string.
        if (0 < time) {
            // 当总秒数大于60进入if判断内
            if (60 < time) {
                // 得到分钟数（总秒数除以60向下取整）
                long menute = time / 60;
                // 得到秒数（总秒数除以60的余数）
                long seconde = time - 60 * menute;
                // 拼接字符串
                showTime = menute + "分" + seconde + "秒";
            } else {
                // 如果总秒数小于或等于60，拼接字符串，只显示多少秒
                showTime = time + "秒";
            }
        }
        return showTime;
    }
}
