/*
 * Formats and reparses dates with SimpleDateFormat, creating a new formatter on each call. The
 * helpers can reformat a date string from one pattern to another, format a Date or epoch
 * milliseconds, or format the current time in the default or a named zone. They can also shift a
 * parsed time by some hours, or report the default zone's whole-hour offset. Unless a zone is set
 * explicitly, the default time zone applies.
 */
package com.callalin.core.util;

import j$.util.DesugarTimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("unused")
public class NXDateUtil {

    /**
     * date string format 상수 제공.
     */
    public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd";

    public static String formattedDate(String dateString, String publishPattern, String formatPattern ) {
        SimpleDateFormat topicSimpleFormat = new SimpleDateFormat(publishPattern);
        SimpleDateFormat rawSimpleFormat = new SimpleDateFormat(formatPattern);

        Date date;
        try {
            // A string that does not match publishPattern is not reported; the current time is
            // formatted instead.
            date = topicSimpleFormat.parse(dateString);
        } catch(ParseException e) {
            date = new Date();
        }
        return rawSimpleFormat.format(date);
    }

    public static String formattedDate(String dateString, String publishPattern, String formatPattern, Locale locale) {
        SimpleDateFormat topicSimpleFormat = new SimpleDateFormat(publishPattern);
        // Only the output formatter takes the locale. Parsing still uses the default locale, so
        // any month or day names in dateString must match it.
        SimpleDateFormat rawSimpleFormat = new SimpleDateFormat(formatPattern, locale);
        Date date;
        try {
            date = topicSimpleFormat.parse(dateString);
        } catch(ParseException e) {
            date = new Date();
        }
        return rawSimpleFormat.format(date);
    }

    public static String formattedDate(Date date, String formatPattern ){
        if(date == null || NXStringUtil.isNull(formatPattern))
            return "";

        SimpleDateFormat rawSimpleFormat = new SimpleDateFormat(formatPattern);
        return rawSimpleFormat.format(date);
    }

    public static String formattedDate(Date date, String formatPattern, Locale locale ){
        if(date == null || NXStringUtil.isNull(formatPattern))
            return "";

        SimpleDateFormat rawSimpleFormat = new SimpleDateFormat(formatPattern,locale);
        return rawSimpleFormat.format(date);
    }

    public static String formattedMillisTime(long milliSeconds, String formatPattern ){
        if(milliSeconds < 0)
            return "";

        SimpleDateFormat rawSimpleFormat;
        try {
            rawSimpleFormat = new SimpleDateFormat(formatPattern);
            // The long is boxed to a Long, which SimpleDateFormat formats as epoch milliseconds.
            // An invalid pattern throws IllegalArgumentException from the constructor and gives an
            // empty string.
            return rawSimpleFormat.format(milliSeconds );
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formattedMillisTime(long milliSeconds, String formatPattern, String timeZone){
		if(milliSeconds < 0)
            return "";

        SimpleDateFormat rawSimpleFormat;
		try
		{
            TimeZone tz = DesugarTimeZone.getTimeZone(timeZone);

            rawSimpleFormat = new SimpleDateFormat(formatPattern);
			rawSimpleFormat.setTimeZone(tz);
			return rawSimpleFormat.format(milliSeconds);
		}
		catch (IllegalArgumentException e)
		{
			e.printStackTrace();
			return "";
		}
	}

    public static String getTodayDateString(String formatPattern ){
        Calendar calendar = Calendar.getInstance();
        Date todayDate = calendar.getTime();
        SimpleDateFormat rawSimpleFormat = new SimpleDateFormat(formatPattern);
        return rawSimpleFormat.format(todayDate);
    }

    public static String getCurrentTimeFormat(String formatTime ) {
        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        SimpleDateFormat sdf = new SimpleDateFormat(formatTime );

        return sdf.format(date);
    }

    public static String getCurrentTimeWithTimeZoneFormat(String formatPattern, String timeZone ){
        Calendar calendar = Calendar.getInstance();
        Date todayDate = calendar.getTime();
        TimeZone tz = DesugarTimeZone.getTimeZone(timeZone);

        SimpleDateFormat sdfFormat = new SimpleDateFormat(formatPattern);
        sdfFormat.setTimeZone(tz);
        return sdfFormat.format(todayDate);
    }

    public static String changeHour(String targetTime, String sourceFormat, int target){
        Calendar calendar;
        TimeZone tz = DesugarTimeZone.getTimeZone("UTC");
        calendar = Calendar.getInstance(tz);

        SimpleDateFormat dt = new SimpleDateFormat(sourceFormat);
        // With no target time, the current UTC time is formatted in sourceFormat and used as
        // input, and the formatter keeps UTC for parsing and formatting. A supplied string is
        // handled in the default zone.
        if(NXStringUtil.isNull(targetTime)){
            dt.setTimeZone(tz);//set what timezone does this time come
            targetTime = dt.format(calendar.getTime());
        }

        try {
            calendar.setTime(dt.parse(targetTime));
            // Fields the pattern omits are lost. For example, with 'HH:mm', '23:00' and target 2,
            // the result formats back as '01:00'.
            calendar.add(Calendar.HOUR_OF_DAY, target);
            return dt.format(calendar.getTime());
        }
        catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Date addHour(String oldDate, String sourceFormat, int target) {
        Calendar calendar;
        calendar = Calendar.getInstance(Locale.ENGLISH);
        SimpleDateFormat format = new SimpleDateFormat(sourceFormat);
        try {
            // Returns null rather than throwing when oldDate does not match sourceFormat.
            calendar.setTime(format.parse(oldDate));
            calendar.add(Calendar.HOUR_OF_DAY, target);
            return calendar.getTime();
        }
        catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCurrentTimeZoneOffset() {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset ignores daylight saving, and integer division truncates. For example, a
        // +5:30 zone gives 19800000 / 3600000 = 5, returned as "5", and a -3:30 zone gives "-3".
        return String.valueOf(tz.getRawOffset() / (1000*60*60));
    }
}
