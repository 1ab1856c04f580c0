/*
 * Builds a dialog that shows the rows of one table entry as editable form items in a RecyclerView
 * and keeps calculated rows current as the user types. Each edit reaches onValueChanged. It checks
 * the row's parent form type and its neighbours that share the same id. For type "9" it multiplies
 * two numbers, for "8" it takes the hour difference of two times, and for "4" it counts the days
 * in a date range, writing the result into the row after the two inputs. Callers set saved values
 * with setSelectedValues before setItems so they are copied onto the rows. Confirm gathers every
 * row's value into that same list and hands it to the listener, and a one-shot layout listener
 * caps the list at three quarters of the screen height.
 */
package com.seltarel.oa.ui.function.dialog.excel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.ui.function.adapter.ExcelDialogAdapter;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import listener.ExcelDialogListener;
import app.util.CommonUtils;
import n2.DateRangeUtils;
import n2.TimeDiffUtils;
import app.ui.common.ResourceIdConstants;
import aop.SingleClick;

/**
 * Holds only the Builder, which creates, fills and handles the dialog.
 */
public final class ExcelViewDialog {
/**
 * ui:excel数据界面
 */
public static final class Builder extends BaseDialog.Builder<Builder> implements View.OnLayoutChangeListener, Runnable {

    private RecyclerView recyclerView;
    private ImageView imageViewClose;

    private TextView mTvConfirm;//确定
    private TextView mTvDelete;//删除
    private TextView editorTip;//当前编辑行提示
    private TextView mDialogTitle;//标题
    /**
     * Never reassigned in this class, so onClick always dismisses the dialog before it handles the
     * clicked view.
     */
    private boolean mAutoDismiss = true;

    private ExcelDialogAdapter mAdapter;
    /**
     * The same list object is passed to the adapter's constructor, and setItems clears and refills
     * it in place instead of assigning a new list.
     */
    private List<ApprovalMultipleItem> mFromDataList;

    private ExcelDialogListener mListener;
    /**
     * Holds the saved row values given to setSelectedValues and, after confirm, the values just
     * collected; the listener receives this same list object.
     */
    private List<String> selectValue;

    public Builder(Context context) {
        super(context);
        setContentView(R.layout.dialog_excel_view);
        setAnimStyle(ResourceIdConstants.ANIM_BOTTOM);
        // initView must run first, because initData binds the adapter to the RecyclerView and the
        // row list that initView creates.
        initView();
        initData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.rv_excel_view);
        imageViewClose = findViewById(R.id.iv_excel_close);
        mTvConfirm = findViewById(R.id.tv_excel_confirm);
        editorTip = findViewById(R.id.tv_editor_tip);
        mTvDelete = findViewById(R.id.tv_excel_delete);
        mDialogTitle = findViewById(R.id.dialog_title);
        mFromDataList = new ArrayList<>();
        selectValue = new ArrayList<>();

        // Close, confirm and delete all route to onClick.
        setOnClickListener(imageViewClose, mTvConfirm, mTvDelete);
    }

    private void initData() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new ExcelDialogAdapter(mFromDataList);
        recyclerView.setAdapter(mAdapter);

        // A select click clears the row's stored value, and a value change stores the text and may
        // then recompute a result row.
        mAdapter.setListener(new ExcelDialogAdapter.InputEventListener() {
            @Override
            public void onSelectClick(int position) {
                // Only the stored value is cleared; no item refresh is requested here.
                mFromDataList.get(position).setFormValue("");
            }

            @SuppressLint("DefaultLocale")
            @Override
            public void onValueChanged(String value, int position) {
                // Stored before any calculation, so a later edit to the paired input reads this
                // value from the list.
                mFromDataList.get(position).setFormValue(value);

                // Any exception from the branches or helpers, such as a failed number parse or an
                // index past the end of the list, is caught here and only printed.
                try {
                    // A product group is three consecutive rows of type "9" with the same id: two
                    // inputs followed by a result row. Example: rows 3, 4 and 5 share an id.
                    // Editing row 4 finds row 3 before it and result row 5 (inputType 99) after
                    // it, so multiplyPrevRow writes into row 5. Editing row 3 finds row 4 after
                    // it, which is not a result, so multiplyNextRow also writes into row 5.
                    if (!TextUtils.isEmpty(mFromDataList.get(position).getParentFormType()) && "9".equals(mFromDataList.get(position).getParentFormType())) { //乘积
                        if (position > 0) {
                            if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getParentFormType())
                                    && "9".equals(mFromDataList.get(position - 1).getParentFormType())
                                    && mFromDataList.get(position).getId() == mFromDataList.get(position - 1).getId()) { //向前乘
                                // The current row is the second input; the product is written only
                                // when the next row is the result row, marked by inputType 99.
                                if (mFromDataList.size() - 1 >= (position + 1) && !TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType()) && "9".equals(mFromDataList.get(position + 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {
                                    if (mFromDataList.get(position + 1).getInputType() == 99) { //下一行为总结果值
                                        multiplyPrevRow(position, value);
                                    }
                                }
                            } else if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType())
                                    && "9".equals(mFromDataList.get(position + 1).getParentFormType())
                                    && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {
                                // The current row is the first input; if the next row were already
                                // the result, there would be no second input to multiply by.
                                if (mFromDataList.get(position + 1).getInputType() != 99) { //当前总结果值不参与乘积
                                    multiplyNextRow(position, value);
                                }
                            }
                        } else if (position == 0) {
                            // The first row needs at least two rows after it, the second input and
                            // the result, before it can start a group.
                            if (mFromDataList.size() - 1 >= (position + 2)) {
                                if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType()) && "9".equals(mFromDataList.get(position + 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {
                                    if (mFromDataList.get(position + 1).getInputType() != 99) { //当前总结果值不参与乘积
                                        multiplyNextRow(position, value);
                                    }
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(mFromDataList.get(position).getParentFormType()) && "8".equals(mFromDataList.get(position).getParentFormType())) {   //差值
                        if (position > 0) {
                            if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getParentFormType()) && "8".equals(mFromDataList.get(position - 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position - 1).getId()) { //向前减
                                if (mFromDataList.size() - 1 >= (position + 1) && !TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType()) && "8".equals(mFromDataList.get(position + 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {

                                    // The current row is the end time, and the start time is the
                                    // row before it.
                                    hoursBetweenPrev(position, value);
                                }
                            } else if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType())
                                    && "8".equals(mFromDataList.get(position + 1).getParentFormType())
                                    && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {//向后减
                                // The current row is the start time, and the end time is the row
                                // after it.
                                hoursBetweenNext(position, value);
                            }
                        } else if (position == 0) {
                            if (mFromDataList.size() - 1 >= (position + 2)) {
                                if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType()) && "8".equals(mFromDataList.get(position + 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {
                                    hoursBetweenNext(position, value);
                                }
                            }
                        }
                    } else if (!TextUtils.isEmpty(mFromDataList.get(position).getParentFormType()) && "4".equals(mFromDataList.get(position).getParentFormType())) {  //天数
                        if (position > 0) {
                            if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getParentFormType()) && "4".equals(mFromDataList.get(position - 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position - 1).getId()) { //向前
                                if (mFromDataList.size() - 1 >= (position + 1) && !TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType()) && "4".equals(mFromDataList.get(position + 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {
                                    countDaysWithPrev(position, value);
                                }
                            } else if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType())
                                    && "4".equals(mFromDataList.get(position + 1).getParentFormType())
                                    && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {
                                countDaysWithNext(position, value);
                            }
                        } else if (position == 0) {
                            if (mFromDataList.size() - 1 >= (position + 2)) {
                                if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getParentFormType()) && "4".equals(mFromDataList.get(position + 1).getParentFormType()) && mFromDataList.get(position).getId() == mFromDataList.get(position + 1).getId()) {
                                    countDaysWithNext(position, value);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Multiplies the first input by the second input at position + 1 and writes the result at
     * position + 2; nothing happens until the second input has a value.
     */
    @SuppressLint("DefaultLocale")
    public final void multiplyNextRow(int position, String value) {
        if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getFormValue())) {

            //输入为空时结果置为0
            if (TextUtils.isEmpty(value)) {
                mFromDataList.get(position + 2).setFormValue("0");
                mAdapter.notifyItemChanged(position + 2);
                return;
            }

            //判断是否以“.”结尾
            if (value.endsWith(".") || mFromDataList.get(position + 1).getFormValue().endsWith(".")) {
                return;
            }

            // A non-numeric value throws NumberFormatException here, which reaches the catch in
            // onValueChanged.
            double tempValue = Double.parseDouble(value);
            double tempValue2 = Double.parseDouble(mFromDataList.get(position + 1).getFormValue());
            // A zero or negative input gives "0" instead of a product. Example: 2.5 and 4 give
            // 10.0, which is formatted with the calculate_rules string; -2 and 4 give "0".
            if (tempValue > 0 && tempValue2 > 0) {
                double result = (tempValue * tempValue2);
                mFromDataList.get(position + 2).setFormValue(String.format(CommonUtils.getStringRes(getContext(), R.string.calculate_rules), result));
            } else {
                mFromDataList.get(position + 2).setFormValue("0");
            }
            mAdapter.notifyItemChanged(position + 2);
        }
    }

    /**
     * Mirror of multiplyNextRow for the second input: it multiplies by the row before and writes
     * into the row after, at position + 1.
     */
    @SuppressLint("DefaultLocale")
    public final void multiplyPrevRow(int position, String value) {
        if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getFormValue())) {

            //输入为空时结果置为0
            if (TextUtils.isEmpty(value)) {
                mFromDataList.get(position + 1).setFormValue("0");
                mAdapter.notifyItemChanged(position + 1);
                return;
            }

            //判断是否以“.”结尾
            if (value.endsWith(".") || mFromDataList.get(position - 1).getFormValue().endsWith(".")) {
                return;
            }

            double tempValue = Double.parseDouble(value);
            double tempValue2 = Double.parseDouble(mFromDataList.get(position - 1).getFormValue());
            if (tempValue > 0 && tempValue2 > 0) {
                double result = (tempValue * tempValue2);
                mFromDataList.get(position + 1).setFormValue(String.format(CommonUtils.getStringRes(getContext(), R.string.calculate_rules), result));
            } else {
                mFromDataList.get(position + 1).setFormValue("0");
            }
            mAdapter.notifyItemChanged(position + 1);
        }
    }

    /**
     * Counts days from this row's start date to the end date at position + 1, as the number of
     * dates DateRangeUtils lists for that range, and writes the count at position + 2.
     */
    @SuppressLint("DefaultLocale")
    public final void countDaysWithNext(int position, String value) {
        if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getFormValue()) && !TextUtils.isEmpty(value)) {

            if (DateRangeUtils.isStartDateBeforeEnd(value, mFromDataList.get(position + 1).getFormValue())) {
                int days = DateRangeUtils.getDateList(value, mFromDataList.get(position + 1).getFormValue()).size();
                mFromDataList.get(position + 2).setFormValue("" + days);
                mAdapter.notifyItemChanged(position + 2);
            } else {
                // The toast says the start date must not be on or after the end date; the edited
                // row is then cleared and redrawn so the rejected date is not kept.
                ToastUtils.show("开始日期不能大于或等于结束日期!");
                mFromDataList.get(position).setFormValue("");
                mAdapter.notifyItemChanged(position);
            }

        }
    }

    /**
     * Same count with this row as the end date and the row before as the start; the result goes at
     * position + 1.
     */
    @SuppressLint("DefaultLocale")
    public final void countDaysWithPrev(int position, String value) {
        if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getFormValue()) && !TextUtils.isEmpty(value)) {

            if (DateRangeUtils.isStartDateBeforeEnd(mFromDataList.get(position - 1).getFormValue(), value)) {
                int days = DateRangeUtils.getDateList(mFromDataList.get(position - 1).getFormValue(), value).size();
                mFromDataList.get(position + 1).setFormValue("" + days);
                mAdapter.notifyItemChanged(position + 1);
            } else {
                ToastUtils.show("开始日期不能大于或等于结束日期!");
                mFromDataList.get(position).setFormValue("");
                mAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Hour difference from this row's start time to the end time at position + 1, written at
     * position + 2 with at most two decimals.
     */
    @SuppressLint("DefaultLocale")
    public final void hoursBetweenNext(int position, String value) {
        if (!TextUtils.isEmpty(mFromDataList.get(position + 1).getFormValue()) && !TextUtils.isEmpty(value)) {

            if (DateRangeUtils.isStartTimeBeforeEnd(value, mFromDataList.get(position + 1).getFormValue())) {
                double hours = TimeDiffUtils.getTimeDifference(value, mFromDataList.get(position + 1).getFormValue(), 1);
                // %.2f uses the default locale, and the trim below only looks for a "." separator.
                // Example: 1.5 hours formats as "1.50" and loses one zero to become "1.5"; 3 hours
                // becomes "3.0"; 1.25 stays "1.25".
                String str = String.format("%.2f", hours);
                if (str.contains(".")) {
                    if (str.endsWith("0")) {
                        str = str.substring(0, str.length() - 1);
                    }
                }
                mFromDataList.get(position + 2).setFormValue("" + str);
                mAdapter.notifyItemChanged(position + 2);
            } else {
                ToastUtils.show("开始时间不能大于或等于结束时间!");
                mFromDataList.get(position).setFormValue("");
                mAdapter.notifyItemChanged(position);
            }

        }
    }

    /**
     * Same as hoursBetweenNext, with this row as the end time and the row before as the start; the
     * result goes at position + 1.
     */
    @SuppressLint("DefaultLocale")
    public final void hoursBetweenPrev(int position, String value) {
        if (!TextUtils.isEmpty(mFromDataList.get(position - 1).getFormValue()) && !TextUtils.isEmpty(value)) {

            if (DateRangeUtils.isStartTimeBeforeEnd(mFromDataList.get(position - 1).getFormValue(), value)) {
                double hours = TimeDiffUtils.getTimeDifference(mFromDataList.get(position - 1).getFormValue(), value, 1);

                String str = String.format("%.2f", hours);
                if (str.contains(".")) {
                    if (str.endsWith("0")) {
                        str = str.substring(0, str.length() - 1);
                    }
                }
                mFromDataList.get(position + 1).setFormValue("" + str);
                mAdapter.notifyItemChanged(position + 1);
            } else {
                ToastUtils.show("开始时间不能大于或等于结束时间!");
                mFromDataList.get(position).setFormValue("");
                mAdapter.notifyItemChanged(position);
            }

        }
    }

    public Builder setTitle(String title) {
        mDialogTitle.setText(title);
        return this;
    }

    /**
     * Replaces all rows and registers the layout listener so the next layout pass can cap the list
     * height for the new content.
     */
    public Builder setItems(List<ApprovalMultipleItem> items) {
        //重置所有数据，并回填已选的值
        mFromDataList.clear();
        // Saved values are copied onto the given item objects only when setSelectedValues supplied
        // exactly one value per item; otherwise the items keep their own values.
        if (selectValue != null && selectValue.size() > 0 && selectValue.size() == items.size()) {
            for (int i = 0; i < selectValue.size(); i++) {
                items.get(i).setFormValue(selectValue.get(i));
            }
        }

        mFromDataList.addAll(items);
        mAdapter.notifyDataSetChanged();
        //添加一个View 的布局改变的监听
        recyclerView.addOnLayoutChangeListener(this);
        return this;
    }

    public Builder setListener(ExcelDialogListener listener) {
        mListener = listener;
        return this;
    }

    @SuppressLint("SetTextI18n")
    public Builder setEditingRow(int editingRow) {
        editorTip.setText("当前编辑的是" + editingRow + "行");
        CommonUtils.showViews(mTvDelete);
        if (editingRow == 1) {
            CommonUtils.hideViews(mTvDelete);
        }
        return this;
    }

    /**
     * Copies the values into the existing list, which initView always creates. It must be called
     * before setItems to affect the rows, and a null argument makes addAll throw.
     */
    public Builder setSelectedValues(List<String> selectValue) {
        if (this.selectValue != null) {
            if (this.selectValue.size() > 0) {
                this.selectValue.clear();
            }
            this.selectValue.addAll(selectValue);
        }
        return this;
    }


    @SingleClick
    @Override
    public void onClick(View v) {
        if (mAutoDismiss) {
            dismiss();
        }

        if (v == imageViewClose) {
            dismiss();
        } else if (v == mTvConfirm) {
            if (mListener != null) {
                // Clearing first keeps exactly one value per row; because the builder keeps this
                // list, a later setItems refills rows from what was confirmed.
                selectValue.clear();
                for (ApprovalMultipleItem item : mFromDataList) {
                    selectValue.add(item.getFormValue());
                }
                mListener.onConfirm(getDialog(), selectValue);
            }
        } else if (v == mTvDelete) {
            if (mListener != null) {
                mListener.onDelete();
            }
        }
    }


    /**
     * 布局发生改变回调这个方法
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //移除监听，避免重复走这个方法
        recyclerView.removeOnLayoutChangeListener(this);
        //延后到run()中调整RecyclerView的高度
        post(this);
    }

    @Override
    public void run() {
        // Runs once per posted layout change, since onLayoutChange removes the listener before
        // posting.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        //取屏幕高度的3/4作为RecyclerView的最大高度
        int maxHeight = CommonUtils.getSystemScreenHeight() / 4 * 3;
        // Integer math divides before multiplying: a 2401 pixel screen gives 2401 / 4 = 600, then
        // times 3 = 1800.
        if (recyclerView.getHeight() > maxHeight) {
            //需要重新赋值设置，避免重复走到这里
            if (layoutParams.height != maxHeight) {
                layoutParams.height = maxHeight;
                recyclerView.setLayoutParams(layoutParams);
            }
        } else {
            // When the list is within the cap, a fixed height is replaced with wrap_content and
            // the listener is added again. The next layout then measures the full content and caps
            // it if it overflows.
            if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                //包裹内容后再检查一次，内容超出时重新限制高度
                recyclerView.addOnLayoutChangeListener(this);
                recyclerView.setLayoutParams(layoutParams);
            }
        }
    }

}
}
