/*
 * Reparses a yyyyMMdd string into slash or dash forms, either of the full date or of its year and
 * month only. The month methods also parse with the full day pattern and simply drop the day on
 * output. Every method prints the stack trace and returns an empty string when the input does not
 * parse.
 */
package com.youzan.canyin.business.statistics.converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateConverter {

    private SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    private SimpleDateFormat slashFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    private SimpleDateFormat slashMonthFormat = new SimpleDateFormat("yyyy/MM", Locale.CHINA);
    private SimpleDateFormat dashFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private SimpleDateFormat dashMonthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);

    /**
     * @param compactDate compactFormat 的日期
     * @return slashFormat 的日期
     */
    public String toSlashDate(String compactDate) {
        try {
            // Parsing is lenient by default, so an out-of-range month or day rolls over instead of
            // failing. Characters after a leading match are ignored.
            Date d = compactFormat.parse(compactDate);
            return slashFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String toSlashMonth(String compactMonth) {
        try {
            Date d = compactFormat.parse(compactMonth);
            return slashMonthFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String toDashDate(String compactDate) {
        try {
            Date d = compactFormat.parse(compactDate);
            return dashFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public String toDashMonth(String compactMonth) {
        try {
            Date d = compactFormat.parse(compactMonth);
            return dashMonthFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

}
