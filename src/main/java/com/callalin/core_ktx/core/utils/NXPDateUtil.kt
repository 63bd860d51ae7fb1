/*
 * Formats and reformats dates with SimpleDateFormat patterns, building a new formatter on every
 * call so that no formatter is shared. The default locale and time zone apply unless a locale or
 * zone ID is passed. Some failures are absorbed rather than thrown: unparseable input becomes the
 * current time, the millisecond formatters return an empty string for a non-positive time or a
 * rejected pattern, and changeHour returns an empty string when parsing fails.
 */
package com.callalin.core_ktx.core.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object NXPDateUtil {
    const val DATE_FORMAT_YYYY_MM_DD = "yyyy.MM.dd"

    /**
     * Parses date with the from-pattern and prints it with the to-pattern. If parsing fails, the
     * current time is printed instead, so the caller cannot tell bad input from now.
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String): String {
        val fromDateFormat = SimpleDateFormat(fromFormatString)
        val toDateFormat = SimpleDateFormat(toFormatString)
        var parsedDate: Date?
        try {
            parsedDate = fromDateFormat.parse(date)
            if(parsedDate == null) {
                parsedDate = Date()
            }
        } catch (e: ParseException) {
            parsedDate = Date()
        }
        return toDateFormat.format(parsedDate)
    }

    /**
     * Reparses in the same way as above, but both patterns read and write month and day names in
     * the given locale.
     */
    fun formattedDate(date: String, fromFormatString: String, toFormatString: String,
                      locale: Locale): String {
        val fromDateFormat = SimpleDateFormat(fromFormatString, locale)
        val toDateFormat = SimpleDateFormat(toFormatString, locale)
        var parsedDate: Date?
        try {
            parsedDate = fromDateFormat.parse(date)
            if(parsedDate == null) {
                parsedDate = Date()
            }
        } catch (e: ParseException) {
            parsedDate = Date()
        }
        return toDateFormat.format(parsedDate)
    }

    fun formattedDate(date: Date, toFormatString: String): String {
        val toDateFormat = SimpleDateFormat(toFormatString)
        return toDateFormat.format(date)
    }

    fun formattedDate(date: Date, toFormatString: String, locale: Locale): String {
        val toDateFormat = SimpleDateFormat(toFormatString, locale)
        return toDateFormat.format(date)
    }

    /**
     * Returns an empty string for zero or negative millis and for a pattern that SimpleDateFormat
     * rejects. Otherwise the Long is formatted as epoch millis in the default time zone.
     */
    fun formattedMillisTime(time: Long, toFormatString: String): String {
        var ret = ""
        if (time > 0) {
            try {
                val df = SimpleDateFormat(toFormatString)
                ret = df.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        return ret
    }

    fun formattedMillisTime(time: Long, toFormatString: String, timeZone: String): String {
        var ret = ""
        if (time > 0) {
            try {
                val tz = TimeZone.getTimeZone(timeZone)
                val df = SimpleDateFormat(toFormatString)
                df.timeZone = tz
                ret = df.format(time)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }

        return ret
    }

    fun getTodayDateString(format: String): String {
        val formatter = SimpleDateFormat(format)
        return formatter.format(Calendar.getInstance().time)
    }

    fun getCurrentTimeFormat(format: String): String {
        val simpleDateFormat = SimpleDateFormat(format)
        return simpleDateFormat.format(Date(System.currentTimeMillis()))
    }

    fun getCurrentTimeWithTimeZoneFormat(format: String, timeZone: String): String {
        val simpleDateFormat = SimpleDateFormat(
            format
        )
        simpleDateFormat.timeZone = TimeZone.getTimeZone(timeZone)
        return simpleDateFormat.format(Date())
    }

    /**
     * Shifts a date string by hour hours and returns it in the same pattern, or an empty string if
     * the string cannot be parsed. For example, with pattern HH:mm, input 23:30 and hour 2, the
     * result is 01:30, and the day rollover is lost because the pattern has no date.
     */
    fun changeHour(date: String?, fromFormatString: String, hour: Int): String {
        val timeZone = TimeZone.getTimeZone("UTC")
        val calendar = Calendar.getInstance(timeZone)

        val dateFormat = SimpleDateFormat(fromFormatString)
        var changedDate = date
        // Without an input date, start from the current UTC time
        if (changedDate == null || changedDate.isEmpty()) {
            // The formatter is set to UTC only on this path. A supplied date is parsed and printed
            // in the default zone, so the shift stays consistent because one zone is used for
            // both.
            dateFormat.timeZone = timeZone
            changedDate = dateFormat.format(calendar.time)
        }
        try {
            val d = dateFormat.parse(changedDate) as Date
            calendar.time = d
            calendar.add(Calendar.HOUR_OF_DAY,hour)
            return dateFormat.format(calendar.time)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return ""
    }

    fun getCurrentTimeZoneOffset(): String {
        // rawOffset ignores daylight saving, and integer division truncates: +5:30 gives 5 and
        // -3:30 gives -3.
        val forOffsetHours = TimeZone.getDefault().rawOffset / (60 * 60 * 1000)
        return forOffsetHours.toString()
    }
}
