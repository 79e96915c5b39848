/*
 * Formats numeric strings for display: one method swaps ASCII digits for Persian digits, the other
 * inserts thousands separators.
 */
package ir.raldetia.animovies.Other;

public class NumberFormatter {

    //persian numbers
    private static String[] persianDigits = new String[]{"۰", "۱", "۲", "۳", "۴", "۵", "۶", "۷", "۸", "۹"};



    public static String toPersianDigits(String in) {
        String result = "";
        // Empty input returns at once; a null input throws NullPointerException here.
        if (in.length() == 0) {
            return "";
        }
        int len = in.length();
        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            if ('0' <= c && c <= '9') {
                // Indexes persianDigits by the digit's value, e.g. "12a" becomes the Persian one
                // and two followed by "a".
                int number = Integer.parseInt(String.valueOf(c));
                result = result + persianDigits[number];
            } else {
                //arabic decimal separator becomes an arabic comma
                if (c == '\u066b') {
                    result = result + "\u060c";
                } else {
                    result = result + c;
                }
            }
        }

        return result;
    }
    public static String formatWithCommas(String price) {

        String result = "";
        if (price.length() == 0) {
            return "";
        }

        try {
            long val = Long.parseLong(price);
            // Grouping follows the default locale, e.g. "1234567" gives "1,234,567" in an English
            // locale; unparsable input such as "12.5" leaves the empty result.
            result = String.format("%,d", val);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
