package com.iflytek.uaac.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text: the current time stamp and day, format changes, and durations in seconds shown
 * as hours or minutes. Times from the server come as yyyyMMddHHmmss.
 */
public class TimeUtil {

  /** Now, as yyyyMMddHHmmss. */
  public static String getTime() {
    return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
  }

  /** Today, as yyyyMMdd (the name of the day's picture folder). */
  public static String getBirthDate() {
    return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
  }

  /**
   * date, read with formatFrom and written with formatTo; text that does not parse is returned as
   * it is.
   */
  public static String getDate(String date, String formatFrom, String formatTo) {
    try {
      SimpleDateFormat from = new SimpleDateFormat(formatFrom, Locale.CHINA);
      // strict: leniently, "2026-12-17 09:59:00" read as yyyyMMddHHmmss gave 2025-11-01 23:07:09
      from.setLenient(false);
      return new SimpleDateFormat(formatTo, Locale.CHINA).format(from.parse(date));
    } catch (ParseException e) {
      return date;
    }
  }

  /**
   * A server time (yyyyMMddHHmmss) in the long form yyyy-MM-dd HH:mm:ss; null reads as "", other
   * text that does not parse is returned as it is.
   */
  public static String strToDateLong(String time) {
    if (time == null) {
      return "";
    }
    return getDate(time, "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
  }

  /** Seconds as hours, one decimal: 5400 gives "1.5". */
  public static String second2hour(long seconds) {
    return String.format(Locale.CHINA, "%.1f", seconds / 3600.0);
  }

  /** Seconds as whole minutes: 150 gives "2". */
  public static String second2min(long seconds) {
    return String.valueOf(seconds / 60);
  }
}
