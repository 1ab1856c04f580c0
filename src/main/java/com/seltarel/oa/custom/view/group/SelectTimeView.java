/*
 * A LinearLayout with a label, a value text, a right-side icon and a bottom line. Tapping the
 * value opens one of three bottom dialogs, chosen by selectType: 1 for date and time, 2 for a pick
 * from a string list, 3 for date only. A pick is written to the text, switches the icon to the
 * delete drawable and goes to SelectValueListener.onValueSelected as the same string. The date
 * dialogs also keep the timestamp as the next dialog's default. initView, run from the
 * constructor, attaches StartTimeClickListener to the text and ClearClickListener to the icon, and
 * those listeners reach private state through the static helpers.
 */
package com.seltarel.oa.custom.view.group;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.seltarel.base.BaseDialog;
import com.seltarel.base.widget.RequiredTextView;
import com.seltarel.oa.R;
import com.seltarel.oa.ui.function.dialog.BottomSingleDialog;
import com.seltarel.oa.ui.function.dialog.time.BottomDateDialog;

import listener.OnDateSelectedListener;
import app.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectTimeView extends LinearLayout {


    private TextView tvTimeLine;
    private TextView tvSelectTime;
    private ImageView mIvDelete;
    private RequiredTextView textView;
    private SelectValueListener selectValueListener;
    /**
     * Display type codes handed to BottomDateDialog.setDisplayTypes: displayList gets five codes
     * for the date-and-time dialog, displayDataList three for the date dialog.
     */
    private ArrayList<Integer> displayList = null;
    private ArrayList<Integer> displayDataList = null;
    /**
     * Both start at 0 and become the default time of the next dialog of their kind, after a pick
     * or a call to the static setters.
     */
    private Long defaultStartDateTime = 0L, defaultStartDate = 0L;
    /**
     * Read at each tap by StartTimeClickListener; a value other than 1, 2 or 3 makes taps on the
     * text open nothing.
     */
    private int selectType = 1;
    /**
     * Empty until setHintText stores a hint; ClearClickListener restores the view to this value.
     */
    private String hintString = "";
    /**
     * Stays null until setTypeSelectData gets a non-null list, so a type 2 dialog opened before
     * that receives null data.
     */
    private ArrayList<String> typeSelectData = null;

    public SelectTimeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    //供点击监听器调用
    public static int getSelectType2(SelectTimeView view) {
        return view.selectType;
    }

    public static void showDateTimePicker(SelectTimeView view, Context context) {
        view.showDateTimeDialog(context);
    }

    public static void showTypeSelectPicker(SelectTimeView view, Context context) {
        view.showTypeSelectDialog(context);
    }

    public static void showDatePicker(SelectTimeView view, Context context) {
        view.showDateDialog(context);
    }

    public static SelectValueListener getSelectValueListener(SelectTimeView view) {
        return view.selectValueListener;
    }

    public static String getHintString(SelectTimeView view) {
        return view.hintString;
    }

    /**
     * Returns the value just stored, not the one it replaced; setDefaultStartDate behaves the
     * same.
     */
    public static Long setDefaultStartDateTime(SelectTimeView view, Long defaultStartDateTime) {
        view.defaultStartDateTime = defaultStartDateTime;
        return defaultStartDateTime;
    }

    public static String formatTimeFor(SelectTimeView view, Long time, String pattern) {
        return view.formatTime(time, pattern);
    }

    public static Long setDefaultStartDate(SelectTimeView view, Long defaultStartDate) {
        view.defaultStartDate = defaultStartDate;
        return defaultStartDate;
    }

    public String getSelectText() {
        return tvSelectTime.getText().toString();
    }

    public int getSelectType() {

        return selectType;
    }

    /**
     * Unlike getSelectText this guards against a missing text view; both return the chosen text,
     * never the hint, so after a clear they give "".
     */
    public String getTextViewValue() {
        if (tvSelectTime != null) {
            return tvSelectTime.getText().toString();
        }
        return "";
    }

    public ArrayList<String> getTypeSelectData() {
        return typeSelectData;
    }

    /**
     * Does nothing while the list is null; clearing first means repeated calls leave exactly 0 to
     * 4 rather than appending duplicates.
     */
    public final void initDisplayList() {
        if (displayList != null) {
            if (displayList.size() > 0) {
                displayList.clear();
            }
            displayList.add(0);
            displayList.add(1);
            displayList.add(2);
            displayList.add(3);
            displayList.add(4);
        }
    }

    public final void initDisplayDataList() {
        if (displayDataList != null) {
            if (displayDataList.size() > 0) {
                displayDataList.clear();
            }
            displayDataList.add(0);
            displayDataList.add(1);
            displayDataList.add(2);
        }
    }

    public final void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.group_select_time_view, this, true);
        textView = rootView.findViewById(R.id.tv_time_left_text);
        tvTimeLine = rootView.findViewById(R.id.tv_time_bottom_line);
        tvSelectTime = rootView.findViewById(R.id.tv_select_start_time);
        mIvDelete = rootView.findViewById(R.id.iv_select_start_right);
        displayList = new ArrayList<>();
        displayDataList = new ArrayList<>();
        initDisplayList();
        initDisplayDataList();
        selectType = getSelectType();

        // The constructor's context is kept by the listener and later used to build the dialogs.
        tvSelectTime.setOnClickListener(new StartTimeClickListener(this,context));
        mIvDelete.setOnClickListener(new ClearClickListener(this));

    }

    /**
     * A null or empty title leaves the label unchanged; a non-empty requiredText routes the title
     * through setRequiredText instead of setText.
     */
    public void setLeftText(String mainTile, String requiredText) {
        if (textView != null) {
            if (!TextUtils.isEmpty(mainTile)) {
                if (!TextUtils.isEmpty(requiredText)) {
                    textView.setRequiredText(mainTile, requiredText);
                } else {
                    textView.setText(mainTile);
                }
            }
        }
    }

    /**
     * Clearing the text is what lets the hint show; the hint is also saved so ClearClickListener
     * can restore it later.
     */
    public void setHintText(String hintText) {
        if (tvSelectTime != null) {
            this.hintString = hintText;
            tvSelectTime.setText("");
            tvSelectTime.setHint(hintText);
            mIvDelete.setImageDrawable(CommonUtils.getDrawableCompat(getContext(), R.drawable.personal_center_right_ic));
        }
    }

    public void setLineVisibility(int visibility) {
        if (tvTimeLine != null) {
            tvTimeLine.setVisibility(visibility);
        }
    }

    public void setSelectType(int type) {
        //1:日期及时间 2:类型选择 3:日期
        selectType = type;
    }

    public void setSelectValueListener(SelectValueListener selectValueListener) {
        this.selectValueListener = selectValueListener;
    }

    /**
     * Despite the parameter name this sets the text itself, and it switches the icon to the delete
     * drawable that marks a chosen value.
     */
    public void setTextValue(String hint) {

        if (tvSelectTime != null) {
            tvSelectTime.setText(hint);
            mIvDelete.setImageDrawable(CommonUtils.getDrawableCompat(getContext(), R.mipmap.ic_delete));

        }
    }

    /**
     * Copies the items into the view's own list, so later changes to the caller's list are not
     * seen; a null argument keeps the previous data.
     */
    public void setTypeSelectData(@Nullable ArrayList<String> typeSelectData) {
        if (typeSelectData != null) {
            if (this.typeSelectData == null) {
                this.typeSelectData = new ArrayList<>();
            }
            this.typeSelectData.clear();
            this.typeSelectData.addAll(typeSelectData);
        }
    }

    public final void showTypeSelectDialog(Context context) {
        new BottomSingleDialog.Builder(context).setTitleText("请选择").setData(getTypeSelectData()).setListener(this::onTypeSelected
        ).show();
    }

    private void onTypeSelected(BaseDialog dialog, int position, Object object) {

        // The item's string form is both shown and reported, so the listener receives exactly the
        // displayed text.
        setTextValue(object.toString());

        if (selectValueListener != null) {
            selectValueListener.onValueSelected(object.toString());
        }
    }

    public final void showDateTimeDialog(Context context) {
        new BottomDateDialog.Builder(context).setDisplayTypes(displayList).setDefaultTime(defaultStartDateTime).setMinTime(0L).setMaxTime(0L).setTitle("选择日期及时间").setListener(new OnDateSelectedListener() {

            @Override
            public void onCancel(BaseDialog dialog) {

            }

            @Override
            public void onSelected(BaseDialog dialog, long timestamp) {

                // Stored so the next time-and-date dialog opens at this pick instead of the
                // earlier default.
                defaultStartDateTime = timestamp;
                // The pattern drops seconds, so two picks in the same minute produce identical
                // text and identical listener values.
                setTextValue(formatTime(timestamp, "yyyy-MM-dd HH:mm"));

                if (selectValueListener != null) {
                    selectValueListener.onValueSelected(formatTime(timestamp, "yyyy-MM-dd HH:mm"));
                }

            }
        }).show();
    }

    public final void showDateDialog(Context context) {
        new BottomDateDialog.Builder(context).setDisplayTypes(displayDataList).setDefaultTime(defaultStartDate).setMinTime(0L).setMaxTime(0L).setTitle("选择日期").setListener(new OnDateSelectedListener() {

            @Override
            public void onCancel(BaseDialog dialog) {

            }

            @Override
            public void onSelected(BaseDialog dialog, long timestamp) {

                // Kept separate from defaultStartDateTime, so the date-only and date-and-time
                // dialogs each remember their own last pick.
                defaultStartDate = timestamp;
                setTextValue(formatTime(timestamp, "yyyy-MM-dd"));

                if (selectValueListener != null) {
                    selectValueListener.onValueSelected(formatTime(timestamp, "yyyy-MM-dd"));
                }
            }
        }).show();
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatTime(Long time, String pattern) {
        SimpleDateFormat format;
        if (TextUtils.isEmpty(pattern)) {
            format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } else {
            format = new SimpleDateFormat(pattern);
        }
        return format.format(new Date(time));
    }


    /**
     * onValueSelected gets the same string just written to the text; onClear is called after the
     * view has been reset to its hint.
     */
    public interface SelectValueListener {
        void onValueSelected(String value);

        void onClear();
    }


}
