/*
 * Shows a dialog holding a DateTimePicker with cancel and submit buttons. init inflates the
 * layout, and applyPickerSettings wires the picker; each picker change is stored in
 * selectMillisecond. Submit dismisses the dialog and passes that value to the listener, while
 * cancel dismisses it and calls onCancel. The min, max and default setters forward straight to the
 * picker, and only applyPickerSettings reads the matching fields.
 */
package com.seltarel.oa.ui.function.dialog.time

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.seltarel.base.BaseDialog
import com.seltarel.oa.R

import listener.OnDateSelectedListener

class BottomDateDialog {
    /**
     * The Builder is itself the click listener for both buttons, and onClick tells them apart by
     * view id.
     */
    class Builder(context: Context) : BaseDialog.Builder<Builder?>(context),
        View.OnClickListener {
        private var tvCancel: TextView? = null
        private var tvSubmit: TextView? = null
        private var tvTitle: TextView? = null
        private var datePicker: DateTimePicker? = null
        private var mListener: OnDateSelectedListener? = null
        private var displayTypes: IntArray? = null
        private var linearBg: LinearLayout? = null
        private var maxTime: Long = 0
        private var minTime: Long = 0
        private var yearLabel: String? = null
        private var monthLabel: String? = null
        private var dayLabel: String? = null
        private var hourLabel: String? = null
        private var minLabel: String? = null
        /**
         * Updated only by the picker's change callback. Its value at submit is the last reported
         * time, or 0 if no callback has fired.
         */
        private var selectMillisecond: Long = 0
        private var defaultMillisecond: Long = 0 //设置picker默认选中的时间

        init {
            initView()
            yearLabel = "\u5e74"
            monthLabel = "\u6708"
            dayLabel = "\u65e5"
            hourLabel = "\u65f6"
            minLabel = "\u5206"
        }

        /**
         * The views are looked up before applyPickerSettings runs, so the button listeners attach
         * to views that already exist.
         */
        fun initView() {
            setContentView(R.layout.dialog_time_picker)
            tvCancel = findViewById<View>(R.id.dialog_cancel) as TextView
            tvSubmit = findViewById<View>(R.id.dialog_submit) as TextView
            datePicker = findViewById<View>(R.id.dateTimePicker) as DateTimePicker
            tvTitle = findViewById(R.id.tv_title)
            linearBg = findViewById(R.id.linear_bg)
            applyPickerSettings()
        }

        /**
         * 设置默认选中时间
         * @param defaultMillisecond
         */
        fun setDefaultTime(defaultMillisecond: Long?): Builder {
            // A null argument leaves the picker unchanged. The value goes to the picker only; the
            // defaultMillisecond field is not updated.
            defaultMillisecond?.let {
                datePicker?.setDefaultMillisecond(it)
            }
            return this
        }


        /**
         * 设置picker
         */
        fun applyPickerSettings() {
            // Fills in five type codes when none have been set. Only setDisplayTypes forwards
            // types to the picker.
            if (displayTypes == null) {
                displayTypes = intArrayOf(0, 1, 2, 3, 4)
            }
            // At init, minTime, maxTime and defaultMillisecond still hold their initial 0. The
            // later setters override them on the picker itself.
            datePicker?.setMinMillisecond(minTime)
            datePicker?.setMaxMillisecond(maxTime)
            // 设置默认选中时间
            datePicker?.setDefaultMillisecond(defaultMillisecond)
            //设置字号大小
            datePicker?.setTextSize(15)

            datePicker?.setOnDateTimeChangedListener(object :
                DateTimePicker.OnDateTimeChangedListener {
                override fun onDateTimeChanged(picker: DateTimePicker?, millisecond: Long) {
                    selectMillisecond = millisecond
                }
            })
            tvCancel?.setOnClickListener(this)
            tvSubmit?.setOnClickListener(this)
        }

        /**
         * 显示时间类型，月、日、时、分
         * @param types
         * @return
         */
        fun setDisplayTypes(types: List<Int>): Builder? {
            // The types are both stored and sent to the picker, which exists once init has run.
            displayTypes = types.toIntArray()
            if (datePicker != null && datePicker != null) datePicker!!.setDisplayType(
                types.toIntArray()
            )
            return this
        }

        /**
         * 时间选择监听
         * @param listener
         * @return
         */
        fun setListener(listener: OnDateSelectedListener): Builder? {
            mListener = listener
            return this
        }

        /**
         * 设置最大可选时间
         * @param maxTime
         * @return
         */
        fun setMaxTime(maxTime: Long?): Builder? {
            // A null argument keeps the picker's current limit. The maxTime field is not updated.
            maxTime?.let {
                datePicker?.setMaxMillisecond(it)
            }
            return this
        }

        /**
         * 设置最小可选时间
         * @param minTime
         * @return
         */
        fun setMinTime(minTime: Long?): Builder? {
            // Like setMaxTime: null is ignored, and only the picker receives the new minimum.
            minTime?.let {
                datePicker?.setMinMillisecond(it)
            }
            return this
        }

        fun setTitle(titleText: String): Builder {
            tvTitle?.text = titleText
            return this
        }

        /**
         * 监听取消和确定按钮。
         */
        override fun onClick(v: View?) {
            // Ids other than the two buttons are ignored. Both branches dismiss before calling the
            // listener, and they pass the dialog from getDialog().
            when (v?.id) {
                //点击确定数据回调
                R.id.dialog_submit -> {
                    dismiss()
                    if (mListener != null) mListener!!.onSelected(getDialog(), selectMillisecond)
                }
                //取消按钮
                R.id.dialog_cancel -> {
                    dismiss()
                    if (mListener != null) mListener!!.onCancel(getDialog())
                }
            }
        }
    }
}
