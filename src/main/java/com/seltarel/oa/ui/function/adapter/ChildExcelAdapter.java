/*
 * Binds one form field per row of a child table inside an approval form, choosing a layout and
 * custom widget by the row's view type: single-line text, multi-line text, amount, date,
 * date-time, single drop-down or multi drop-down. Each bind copies the title, required marker,
 * prompt and current value from the item into the widget. It then installs a callback that reports
 * edits to the registered OnExcelItemListener, along with the row's adapter position read when the
 * event fires. The listener may be set before or after binding, because every callback checks the
 * field when it runs.
 */
package com.seltarel.oa.ui.function.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.MultiSelectOption;
import com.seltarel.oa.custom.view.group.AmountCapitalView;
import com.seltarel.oa.custom.view.group.InputLeaveView;
import com.seltarel.oa.custom.view.group.MultiInputView;
import com.seltarel.oa.custom.view.group.MultiSelectView;
import com.seltarel.oa.custom.view.group.SelectTimeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Apart from the data list held by the base adapter, the only state is the single listener shared
 * by all rows.
 */
public class ChildExcelAdapter extends BaseMultiItemQuickAdapter<ApprovalMultipleItem, BaseViewHolder> {

    /**
     * Receives value changes and clear or reset events for every row; while it is null, events are
     * dropped.
     */
    private OnExcelItemListener mListener;

    /**
     * Each of the seven field types is registered with its own layout, and convert's switch
     * handles the same seven types.
     */
    public ChildExcelAdapter(List<ApprovalMultipleItem> data) {
        super(data);
        addItemType(ApprovalMultipleItem.SINGLE_INPUT, R.layout.item_excel_single_input);
        addItemType(ApprovalMultipleItem.MULTIPLE_INPUT, R.layout.item_excel_multiple_input);
        addItemType(ApprovalMultipleItem.SINGLE_SELECT_DATE, R.layout.item_excel_single_select_date);
        addItemType(ApprovalMultipleItem.AMOUNT_INPUT, R.layout.item_excel_amount_input);
        addItemType(ApprovalMultipleItem.DROP_DOWN_SELECT, R.layout.item_excel_drop_down_select);
        addItemType(ApprovalMultipleItem.SINGLE_DATE_TIME, R.layout.item_excel_single_date_time);
        addItemType(ApprovalMultipleItem.MULTIPLE_DROP_DOWN_SELECT, R.layout.item_excel_drop_down_select_multi);
    }

    /**
     * The three dispatch helpers forward text with the position the holder has when the text
     * changes, not when it was bound, so a row moved after binding reports its current index; the
     * position is passed on unchanged, even when it is negative for a holder no longer in the
     * adapter.
     */
    private void dispatchLeaveInput(BaseViewHolder holder, String input) {
        if (mListener != null) {
            mListener.onValueChanged(input, holder.getAdapterPosition());
        }
    }


    private void dispatchMultiInput(BaseViewHolder holder, String input) {
        if (mListener != null) {
            mListener.onValueChanged(input, holder.getAdapterPosition());
        }
    }


    private void dispatchAmountInput(BaseViewHolder holder, String input) {
        if (mListener != null) {
            mListener.onValueChanged(input, holder.getAdapterPosition());
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void convert(BaseViewHolder helper, ApprovalMultipleItem item) {
        // Views are recycled, so every branch sets the title, hint and listener again on each
        // bind. The text branches also write an empty string when the item has no value, so a
        // reused view shows no leftover text, while the date and select branches set text only
        // when a value exists.
        switch (helper.getItemViewType()) {
            case ApprovalMultipleItem.SINGLE_INPUT:
                InputLeaveView input = helper.getView(R.id.approval_single_input);
                // Only an isMust of exactly "1" adds the asterisk; any other value, including
                // null, gives no marker.
                if ("1".equals(item.getIsMust())) {
                    input.setTitleWithHint(item.getFormTitle(), "*");
                } else {
                    input.setTitleWithHint(item.getFormTitle(), "");
                }
                input.setHintText(item.getFormPrompt());
                // TextUtils.isEmpty treats null and "" alike, so either case sends the fixed query
                // "-1".
                if (!TextUtils.isEmpty(item.getParentFormType())) {
                    input.setEditTextQuery(item.getParentFormType());
                } else {
                    input.setEditTextQuery("-1");
                }
                input.setEditTextInputType(item.getInputType());
                // An empty form value clears the widget text.
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    input.setEditTextValue(item.getFormValue());
                } else {
                    input.setEditTextValue("");
                }
                // The lambda captures the holder rather than the bind-time position, so the
                // position is looked up when the user types.
                input.setInputViewContent(s -> dispatchLeaveInput(helper, s));
                break;
            case ApprovalMultipleItem.MULTIPLE_INPUT:
                MultiInputView multipleInput = helper.getView(R.id.approval_multiple_input);
                if ("1".equals(item.getIsMust())) {
                    multipleInput.setTitleWithHint(item.getFormTitle(), "*");
                } else {
                    multipleInput.setTitleWithHint(item.getFormTitle(), "");
                }
                multipleInput.setHintText(item.getFormPrompt());
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    multipleInput.setEditTextValue(item.getFormValue());
                } else {
                    multipleInput.setEditTextValue("");
                }
                multipleInput.setInputViewContent(s -> dispatchMultiInput(helper, s));
                break;
            case ApprovalMultipleItem.AMOUNT_INPUT:
                AmountCapitalView amountCapital = helper.getView(R.id.approval_amount_input);
                if ("1".equals(item.getIsMust())) {
                    amountCapital.setTitleWithHint(item.getFormTitle(), "*");
                } else {
                    amountCapital.setTitleWithHint(item.getFormTitle(), "");
                }
                amountCapital.setHintText(item.getFormPrompt());
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    amountCapital.setEditTextValue(item.getFormValue());
                } else {
                    amountCapital.setEditTextValue("");
                }
                amountCapital.setInputValueListener(inputText -> dispatchAmountInput(helper, inputText));
                break;
            case ApprovalMultipleItem.SINGLE_SELECT_DATE:
                SelectTimeView selectEach = helper.getView(R.id.approval_single_select_date);
                if ("1".equals(item.getIsMust())) {
                    selectEach.setLeftText(item.getFormTitle(), "*");
                } else {
                    selectEach.setLeftText(item.getFormTitle(), "");
                }
                selectEach.setHintText(item.getFormPrompt());
                // Each SelectTimeView branch passes its own select type code: 3 here, 2 for the
                // single drop-down and 1 for date-time.
                selectEach.setSelectType(3);
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    selectEach.setTextValue(item.getFormValue());
                }
                // A selection reports the chosen text through onValueChanged; clearing reports
                // through onSelectClick, which carries no value.
                selectEach.setSelectValueListener(new SelectTimeView.SelectValueListener() {
                    @Override
                    public void onValueSelected(String text) {
                        if (mListener != null) {
                            mListener.onValueChanged(text, helper.getAdapterPosition());
                        }
                    }

                    @Override
                    public void onClear() {
                        if (mListener != null) {
                            mListener.onSelectClick(helper.getAdapterPosition());
                        }
                    }
                });
                break;
            case ApprovalMultipleItem.DROP_DOWN_SELECT:
                SelectTimeView formSelect = helper.getView(R.id.approval_drop_down_select);
                if ("1".equals(item.getIsMust())) {
                    formSelect.setLeftText(item.getFormTitle(), "*");
                } else {
                    formSelect.setLeftText(item.getFormTitle(), "");
                }
                // getOptions() must not be null here. An options string "A,B,C" becomes the
                // entries A, B and C; String.split always returns at least one element, so an
                // empty string gives a single empty entry.
                String[] formOptionsArray = item.getOptions().split(",");
                if (formOptionsArray.length > 0) {
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(formOptionsArray));
                    formSelect.setTypeSelectData(list);
                }
                formSelect.setSelectType(2);
                formSelect.setHintText(item.getFormPrompt());
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    formSelect.setTextValue(item.getFormValue());
                }
                formSelect.setSelectValueListener(new SelectTimeView.SelectValueListener() {
                    @Override
                    public void onValueSelected(String text) {
                        if (mListener != null) {
                            mListener.onValueChanged(text, helper.getAdapterPosition());
                        }
                    }

                    @Override
                    public void onClear() {
                        if (mListener != null) {
                            mListener.onSelectClick(helper.getAdapterPosition());
                        }
                    }
                });
                break;
            case ApprovalMultipleItem.SINGLE_DATE_TIME:
                SelectTimeView formSelectDateTime = helper.getView(R.id.approval_single_select_date_time);
                if ("1".equals(item.getIsMust())) {
                    formSelectDateTime.setLeftText(item.getFormTitle(), "*");
                } else {
                    formSelectDateTime.setLeftText(item.getFormTitle(), "");
                }
                formSelectDateTime.setHintText(item.getFormPrompt());
                formSelectDateTime.setSelectType(1);
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    formSelectDateTime.setTextValue(item.getFormValue());
                }
                formSelectDateTime.setSelectValueListener(new SelectTimeView.SelectValueListener() {
                    @Override
                    public void onValueSelected(String text) {
                        if (mListener != null) {
                            mListener.onValueChanged(text, helper.getAdapterPosition());
                        }
                    }

                    @Override
                    public void onClear() {
                        if (mListener != null) {
                            mListener.onSelectClick(helper.getAdapterPosition());
                        }
                    }
                });
                break;
            case ApprovalMultipleItem.MULTIPLE_DROP_DOWN_SELECT:
                MultiSelectView formSelectMulti = helper.getView(R.id.approval_drop_down_select_multi);
                if ("1".equals(item.getIsMust())) {
                    formSelectMulti.setLabelText(item.getFormTitle(), "*");
                } else {
                    formSelectMulti.setLabelText(item.getFormTitle(), "");
                }

                // Every option is first added unselected; the current choices are passed
                // separately through setEachData below.
                String[] multOptionArray = item.getOptions().split(",");
                if (multOptionArray.length > 0) {
                    List<String> list = new ArrayList<>(Arrays.asList(multOptionArray));
                    ArrayList<MultiSelectOption> options = new ArrayList<>();
                    for (String s : list) {
                        options.add(new MultiSelectOption(s, false));
                    }
                    formSelectMulti.setTypeSelectData(options);
                }

                formSelectMulti.setHintText(item.getFormPrompt());
                // The stored value is a comma-separated list of the chosen options: "A,C" is shown
                // as text and gives setEachData the list A, C, while an empty or null value gives
                // an empty list.
                ArrayList<String> tempList = new ArrayList<>();
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    formSelectMulti.setTextValue(item.getFormValue());
                    String[] tempArray = item.getFormValue().split(",");
                    if (tempArray.length > 0) {
                        tempList.addAll(Arrays.asList(tempArray));
                        if (tempList.size() <= 0) {
                            formSelectMulti.setEachData(new ArrayList<>());
                        } else {
                            formSelectMulti.setEachData(tempList);
                        }
                    }
                } else {
                    formSelectMulti.setEachData(tempList);
                }

                formSelectMulti.setSelectValueListener(new MultiSelectView.SelectValueListener() {
                    @Override
                    public void onValueSelected(String text) {
                        int position = helper.getAdapterPosition();
                        // getAdapterPosition is negative when the holder no longer maps to a row,
                        // and getData().get would then throw, so the event is ignored.
                        if (position < 0) {
                            return;
                        }
                        if (mListener != null) {
                            mListener.onValueChanged(text, position);
                        }
                        // Unlike the other branches, this one also stores the selection in the
                        // data item and rebinds the row, so the next convert rebuilds the choices
                        // from the new formValue. The listener is called first, so it sees the
                        // text before the item changes.
                        ApprovalMultipleItem item = getData().get(position);
                        item.setFormValue(text);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onReset() {
                        if (mListener != null) {
                            mListener.onSelectClick(helper.getAdapterPosition());
                        }
                    }
                });
                break;
        }
    }

    /**
     * May be called at any time, because callbacks read the field when they fire rather than at
     * bind time.
     */
    public void setListener(OnExcelItemListener listener) {
        this.mListener = listener;
    }

    /**
     * onValueChanged carries the new text and the row position; onSelectClick carries only the
     * position and fires when a selection widget is cleared or reset.
     */
    public interface OnExcelItemListener {
        void onValueChanged(String value, int position);

        void onSelectClick(int position);
    }
}
