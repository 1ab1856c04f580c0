/*
 * Five NumberPicker wheels edit one shared Calendar. A wheel change writes its field into the
 * calendar, then update() clamps the time to the bounds, recomputes every wheel's range and value
 * from the calendar, and notifies the listener. The bound and default setters also end in
 * update(), so the wheels and the reported time come from the calendar.
 */
package com.seltarel.oa.ui.function.dialog.time

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

/**
 * Wheels for year, month, day, hour and minute (display types 0-4) of BottomDateDialog.
 * A min or max of 0 means no bound; a default of 0 means now. Every change of the shown time,
 * the default included, is reported to the listener.
 */
class DateTimePicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    fun interface OnDateTimeChangedListener {
        fun onDateTimeChanged(picker: DateTimePicker?, millisecond: Long)
    }

    /**
     * Wheel i edits fields[i]. Index 1 is Calendar.MONTH, which counts from 0, so that wheel shows
     * the calendar value plus 1.
     */
    private val fields = intArrayOf(Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE)
    private val pickers = Array(5) { NumberPicker(context) }
    private val calendar = Calendar.getInstance()
    private var minMillisecond = 0L
    private var maxMillisecond = 0L
    private var listener: OnDateTimeChangedListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // Seconds and milliseconds are zeroed so the reported time falls on a whole minute, the
        // smallest unit a wheel shows.
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        pickers.forEachIndexed { i, picker ->
            picker.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            picker.setOnValueChangedListener { _, _, value ->
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                // Before the year or month changes, the day goes to 1 so the calendar cannot roll
                // into the next month. For example, with Jan 31, choosing February without this
                // step would give Feb 31, which a lenient Calendar turns into early March.
                if (i == 1 || i == 0) calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.set(fields[i], if (i == 1) value - 1 else value)
                // The remembered day comes back, capped at the new month's last day: 31 becomes 28
                // in February 2023 and 29 in February 2024.
                if (i == 1 || i == 0) calendar.set(Calendar.DAY_OF_MONTH, minOf(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)))
                update()
            }
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // The listener is still null here, so this first sync reports nothing.
        update()
    }

    fun getMillisecond(): Long = calendar.timeInMillis

    fun setMinMillisecond(millisecond: Long) {
        minMillisecond = millisecond
        update()
    }

    fun setMaxMillisecond(millisecond: Long) {
        maxMillisecond = millisecond
        update()
    }

    fun setDefaultMillisecond(millisecond: Long) {
        calendar.timeInMillis = if (millisecond == 0L) System.currentTimeMillis() else millisecond
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        update()
    }

    fun setTextSize(size: Int) {
        // NumberPicker.setTextSize exists only from API 29, so older devices keep the default
        // size. The size is multiplied by scaledDensity to convert it to pixels.
        if (Build.VERSION.SDK_INT >= 29) {
            pickers.forEach { it.textSize = size * resources.displayMetrics.scaledDensity }
        }
    }

    /**
     * Types are wheel indexes 0-4. For example, intArrayOf(0, 1, 2) shows the date only. Null
     * shows all five wheels.
     */
    fun setDisplayType(types: IntArray?) {
        pickers.forEachIndexed { i, picker ->
            picker.visibility = if (types == null || types.contains(i)) View.VISIBLE else View.GONE
        }
    }

    fun setOnDateTimeChangedListener(listener: OnDateTimeChangedListener?) {
        this.listener = listener
        listener?.onDateTimeChanged(this, calendar.timeInMillis)
    }

    /** Keeps the time within the bounds, sets each wheel's range and value, and reports the time. */
    private fun update() {
        if (minMillisecond != 0L && calendar.timeInMillis < minMillisecond) calendar.timeInMillis = minMillisecond
        // The max check runs after the min check, so when both apply the max bound is the one
        // kept.
        if (maxMillisecond != 0L && calendar.timeInMillis > maxMillisecond) calendar.timeInMillis = maxMillisecond
        val year = calendar.get(Calendar.YEAR)
        // With no bound, the year wheel spans 100 years on either side of the shown year; year
        // 2000 gives 1900 to 2100.
        val minYear = if (minMillisecond != 0L) Calendar.getInstance().apply { timeInMillis = minMillisecond }.get(Calendar.YEAR) else year - 100
        val maxYear = if (maxMillisecond != 0L) Calendar.getInstance().apply { timeInMillis = maxMillisecond }.get(Calendar.YEAR) else year + 100
        // The day range follows the shown month, so February offers 1-28 or 1-29. The month wheel
        // is not narrowed by the bounds; the clamp above corrects any choice outside them.
        val ranges = arrayOf(minYear to maxYear, 1 to 12, 1 to calendar.getActualMaximum(Calendar.DAY_OF_MONTH), 0 to 23, 0 to 59)
        pickers.forEachIndexed { i, picker ->
            picker.minValue = ranges[i].first
            picker.maxValue = ranges[i].second
            // The range is set before the value so NumberPicker accepts the value. Setting value
            // in code does not fire the change listener, so update() does not call itself again.
            picker.value = if (i == 1) calendar.get(fields[i]) + 1 else calendar.get(fields[i])
        }
        listener?.onDateTimeChanged(this, calendar.timeInMillis)
    }
}
