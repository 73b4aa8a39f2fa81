package com.iflytek.uaac.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Chinese resident ID numbers: 18 characters (17 digits, the birth date yyyyMMdd from the 7th,
 * and a check character), or the old 15 digits (birth date yyMMdd, 1900s, no check character).
 */
public class IdCardValidator {
  private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
  private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

  /**
   * The 18-character number for an old 15-digit one, or null when it is not 15 digits with a real
   * birth date.
   */
  public static String convertIdcarBy15bit(String idCard) {
    if (idCard == null || !idCard.matches("\\d{15}")) {
      return null;
    }
    String body = idCard.substring(0, 6) + "19" + idCard.substring(6);
    if (!isDate(body.substring(6, 14))) {
      return null;
    }
    return body + checkCode(body);
  }

  /** True for 17 digits with a real birth date followed by the right check character. */
  public static boolean isValidate18Idcard(String idCard) {
    if (idCard == null || !idCard.matches("\\d{17}[0-9Xx]")) {
      return false;
    }
    if (!isDate(idCard.substring(6, 14))) {
      return false;
    }
    return Character.toUpperCase(idCard.charAt(17)) == checkCode(idCard.substring(0, 17));
  }

  private static char checkCode(String first17) {
    int sum = 0;
    for (int i = 0; i < 17; i++) {
      sum += (first17.charAt(i) - '0') * WEIGHTS[i];
    }
    return CHECK_CODES[sum % 11];
  }

  private static boolean isDate(String yyyyMMdd) {
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    format.setLenient(false);
    try {
      format.parse(yyyyMMdd);
      return true;
    } catch (ParseException e) {
      return false;
    }
  }
}
