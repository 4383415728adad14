package com.velrotor.reader.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Publication dates are "yyyy-MM-dd" days in the publisher's zone, Europe/Copenhagen, whatever
 * the device zone is.
 */
object DateHelper {

    private const val PUBLICATION_DATE = "yyyy-MM-dd"
    private val COPENHAGEN: TimeZone = TimeZone.getTimeZone("Europe/Copenhagen")

    /**
     * A new formatter on every call, because SimpleDateFormat is not thread-safe.
     */
    private fun format(pattern: String) = SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = COPENHAGEN }

    /** Today as "yyyy-MM-dd" in Copenhagen. */
    @JvmStatic
    val todaysDate: String
        get() = format(PUBLICATION_DATE).format(Date())

    /** A "yyyy-MM-dd" or "yyyyMMdd" date in the given pattern; a date that does not parse is returned as it is, null as null. */
    @JvmStatic
    fun convertYYYYMMDD2Format(date: String?, pattern: String): String? =
        date?.let { formatDate(it, if ('-' in it) PUBLICATION_DATE else "yyyyMMdd", pattern) }

    /** A date from one pattern to another; a date that does not parse is returned as it is. */
    @JvmStatic
    fun formatDate(date: String, fromPattern: String, toPattern: String): String = try {
        // Both sides use Copenhagen, so reformatting never shifts the day with the device zone.
        format(toPattern).format(format(fromPattern).parse(date)!!)
    } catch (e: ParseException) {
        date
    }

    /** The Copenhagen day the given number of days before the date, as "yyyy-MM-dd". */
    @JvmStatic
    fun subtractDays(date: Date, days: Int): String {
        // The calendar is in Copenhagen, so days are subtracted as calendar days across
        // daylight-saving changes, not as 24-hour steps.
        val calendar = Calendar.getInstance(COPENHAGEN)
        calendar.time = date
        // A negative days value moves the date forward.
        calendar.add(Calendar.DATE, -days)
        return format(PUBLICATION_DATE).format(calendar.time)
    }
}
