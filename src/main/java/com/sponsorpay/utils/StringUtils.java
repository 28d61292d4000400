/*
 * Null-safe emptiness checks. Only length is tested, so text of spaces counts as not empty.
 */
package com.sponsorpay.utils;

public final class StringUtils {

   private StringUtils() {}

   public static boolean isNullOrEmpty(String text) {
      return text == null || text.length() == 0;
   }

   public static boolean isNotNullOrEmpty(String text) {
      return !isNullOrEmpty(text);
   }
}
