/*
 * Two string helpers: join puts a separator between items, and isEmpty is true only for null or
 * "".
 */
package com.youzan.mobile.zanuploader.upload;

final class StringUtils {

  public static String join(String[] array, String separator) {
    if (array == null) {
      return null;
    } else {
      int noOfItems = array.length;
      // The capacity guesses that every item is as long as the first (16 if that is null) plus the
      // separator; ["ab","c"] with "," reserves 6 characters.
      StringBuilder buf = new StringBuilder(
          noOfItems <= 0 ? 0 : ((array[0] == null ? 16 : array[0].length()) + (
              separator != null && !separator.equals("") ? separator.length() : 0)) * noOfItems);

      for (int i = 0; i < noOfItems; ++i) {
        if (i > 0) {
          buf.append(separator);
        }

        if (array[i] != null) {
          buf.append(array[i]);
        }
      }

      return buf.toString();
    }
  }

  public static boolean isEmpty(String str) {
    if (str == null || "".equals(str)) {
      return true;
    }
    return false;
  }
}
