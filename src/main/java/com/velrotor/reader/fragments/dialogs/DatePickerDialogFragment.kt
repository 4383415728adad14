/*
 * Shows a date picker bounded by the dates passed to setDates, using a calendar in the
 * Europe/Copenhagen zone. The bounds are saved with the instance state and read back in
 * onCreateDialog, so a recreated dialog keeps them. A picked day is passed on only when the target
 * fragment is a KioskGridFragment with its archive enabled.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.DatePickerDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.DatePicker
import androidx.fragment.app.DialogFragment
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * Picks a day of the archive between the dates given with setDates, in Copenhagen time, and asks
 * the target grid for the editions of that day.
 */
class DatePickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    private val calendar = Calendar.getInstance(TimeZone.getTimeZone("Europe/Copenhagen"))
    var mMinDate: Date? = null
    var mMaxDate: Date? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        if (savedInstanceState != null) {
            mMinDate = savedInstanceState.getSerializable(MIN_DATE_KEY) as Date?
            mMaxDate = savedInstanceState.getSerializable(MAX_DATE_KEY) as Date?
        }
        // The picker opens on the max date, or on today when no max date is set.
        calendar.time = mMaxDate ?: Date()
        val dialog = DatePickerDialog(requireActivity(), this,
                calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
        mMinDate?.let { dialog.datePicker.minDate = it.time }
        mMaxDate?.let { dialog.datePicker.maxDate = it.time }
        return dialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The time is set to 12:00:00, so the calendar passed on carries the picked day with a
        // fixed time instead of the time left over from the opening date.
        calendar.set(year, month, dayOfMonth, 12, 0, 0)
        val targetFragment = targetFragment
        if (targetFragment is KioskGridFragment && targetFragment.mArchiveEnable) {
            // The grid is first asked for that day's editions, then its own calendar takes the
            // picked day.
            targetFragment.findProvisionalOnTheSelectedDate(calendar, true)
            targetFragment.mCalender.set(year, month, dayOfMonth)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(MIN_DATE_KEY, mMinDate)
        outState.putSerializable(MAX_DATE_KEY, mMaxDate)
    }

    fun setDates(minDate: Date?, maxDate: Date?) {
        mMinDate = minDate
        mMaxDate = maxDate
    }

    private companion object {
        const val MIN_DATE_KEY = "restore_min_date"
        const val MAX_DATE_KEY = "restore_max_date"
    }
}
