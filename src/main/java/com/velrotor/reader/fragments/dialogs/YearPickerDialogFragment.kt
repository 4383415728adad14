/*
 * Lets the user pick a year between the years of a minimum and a maximum date, or a full date
 * through the date-set callback, and passes the result to a KioskGridFragment target. The range
 * comes from setDates before the dialog is built and is kept across recreation through the saved
 * state. One Calendar, set to the Europe/Copenhagen zone when the dialog is built, is shared by
 * dialog creation, the OK handler and onDateSet, so each step depends on what the previous one
 * left in it.
 */
package com.velrotor.reader.fragments.dialogs

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.velrotor.reader.R
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment

import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class YearPickerDialogFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {
    var yearPickerDialog: AlertDialog? = null
    private var calendar = Calendar.getInstance()
    var mMinDate: Date? = null
    private val minDateKey = "restore_min_date"
    var mMaxDate: Date? = null
    private val maxDateKey = "restore_max_date"
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val yearPicker = inflater.inflate(R.layout.archive_year_picker, null) as NumberPicker
        if (savedInstanceState != null) {
            mMinDate = savedInstanceState.getSerializable(minDateKey) as Date
            mMaxDate = savedInstanceState.getSerializable(maxDateKey) as Date
        }
        calendar.timeZone = TimeZone.getTimeZone("Europe/Copenhagen")
        // Max is read first so the picker starts at the latest year. The min date is loaded last,
        // and the OK handler relies on the calendar still holding it.
        calendar.time = mMaxDate!!
        yearPicker.maxValue = calendar[Calendar.YEAR]
        yearPicker.value = calendar[Calendar.YEAR]
        calendar.time = mMinDate!!
        yearPicker.minValue = calendar[Calendar.YEAR]
        yearPickerDialog = AlertDialog.Builder(activity)
                .setTitle(R.string.choose_a_year)
                .setView(yearPicker)
                .setPositiveButton(R.string.ok) { _, _ ->
                    if (yearPicker.value == calendar[Calendar.YEAR]) {
                        // Picking the earliest year yields the exact minimum date rather than
                        // January 1. For example, min 2015-03-10 and pick 2015 gives 2015-03-10.
                        calendar.time = mMinDate
                    } else {
                        // Month 0 is January, so picking 2017 gives 2017-01-01 00:00:00.
                        calendar.set(yearPicker.value, 0, 1, 0, 0, 0)
                    }
                    val targetFragment = targetFragment
                    if (targetFragment is KioskGridFragment) {
                        if (targetFragment.mArchiveEnable) {
                            targetFragment.findProvisionalOnTheSelectedDate(calendar, false)
                        }
                    }
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    //Not needed
                }
                .create()
        return yearPickerDialog as AlertDialog
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Only the date fields change, and the time of day left from earlier use stays. The range
        // check is inclusive, so a date equal to the max is accepted.
        calendar.set(year, month, dayOfMonth)
        if (mMaxDate!!.time < calendar.time.time || mMinDate!!.time > calendar.time.time) {
            Toast.makeText(context, R.string.unable_to_pick_date, Toast.LENGTH_LONG).show()
            return
        }
        val targetFragment = targetFragment
        if (targetFragment is KioskGridFragment) {
            if (targetFragment.mArchiveEnable) {
                targetFragment.findProvisionalOnTheSelectedDate(calendar, true)
                targetFragment.mCalender.set(year, month, dayOfMonth)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(minDateKey, mMinDate)
        outState.putSerializable(maxDateKey, mMaxDate)
    }

    /**
     * Must be called before the dialog is first created, because onCreateDialog reads both dates
     * with !!.
     */
    fun setDates(minDate: Date, maxDate: Date) {
        this.mMinDate = minDate
        this.mMaxDate = maxDate
    }
}
