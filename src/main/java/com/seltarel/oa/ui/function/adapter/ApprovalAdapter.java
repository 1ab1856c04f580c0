/*
 * Binds each row in convert according to its view type, and reports edits to optional listeners
 * using the row's adapter position. If a listener is not set, its edits are dropped. Most rows
 * leave their item untouched and only report changes. The multi-select row also writes its value
 * into the item, and a table row stores what was typed into the item's excel data. Group rows
 * delegate their fields to a nested ChildExcelAdapter. Because holders are recycled, every bind
 * re-sets both the values and the listeners for the item now shown.
 */
package com.seltarel.oa.ui.function.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.ApprovalMultipleItem;
import com.seltarel.oa.bean.CompanyModels;
import com.seltarel.oa.bean.Entity;
import com.seltarel.oa.bean.MultiSelectOption;
import com.seltarel.oa.custom.view.group.InputLeaveView;
import com.seltarel.oa.custom.view.group.MultiInputView;
import com.seltarel.oa.custom.view.group.MultiSelectView;
import com.seltarel.oa.custom.view.group.SelectTimeView;
import com.seltarel.oa.custom.view.group.AmountCapitalView;
import com.seltarel.oa.ui.function.dialog.excel.ExcelViewDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.CommonUtils;
import listener.ExcelDialogListener;

/**
 * The rows of a new application (ApprovalActivity): the company (type 20, its value the company
 * id), one row per form field (types 1, 2, 3, 5, 6, 7, 10), detail tables (-1, filled in
 * ExcelViewDialog, copied with add and removed with delete) and groups of fields (0). Rows report
 * their values by adapter position, which is the row's index in the form list (no header).
 */
public class ApprovalAdapter extends BaseMultiItemQuickAdapter<ApprovalMultipleItem, BaseViewHolder> {

    /**
     * Each of these may be null; every call site checks before calling.
     */
    private ValueListener valueListener;
    private AddListener addListener;
    private ExcelInputListener excelInputListener;
    private ItemListener itemListener;

    public ApprovalAdapter(List<ApprovalMultipleItem> data) {
        super(data);
        addItemType(ApprovalMultipleItem.SINGLE_INPUT, R.layout.item_approval_single_input);
        addItemType(ApprovalMultipleItem.MULTIPLE_INPUT, R.layout.item_approval_multiple_input);
        addItemType(ApprovalMultipleItem.SINGLE_SELECT_DATE, R.layout.item_approval_single_select_date);
        addItemType(ApprovalMultipleItem.AMOUNT_INPUT, R.layout.item_approval_amount_input);
        addItemType(ApprovalMultipleItem.DROP_DOWN_SELECT, R.layout.item_approval_drop_down_select);
        addItemType(ApprovalMultipleItem.SINGLE_DATE_TIME, R.layout.item_approval_single_date_time);
        addItemType(ApprovalMultipleItem.MULTIPLE_DROP_DOWN_SELECT, R.layout.item_approval_drop_down_select_multi);
        addItemType(ApprovalMultipleItem.COMPANY_MODELS, R.layout.item_approval_drop_down_select);
        addItemType(ApprovalMultipleItem.TABLE, R.layout.item_approval_table);
        addItemType(ApprovalMultipleItem.GROUP_TABLE, R.layout.item_approval_group);
    }

    public void setValueListener(ValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setAddListener(AddListener addListener) {
        this.addListener = addListener;
    }

    public void setExcelInputListener(ExcelInputListener excelInputListener) {
        this.excelInputListener = excelInputListener;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * A holder that is being removed or isn't laid out has no position, so its edit is skipped
     * instead of being reported for position -1.
     */
    private void changed(BaseViewHolder helper, String value) {
        if (valueListener != null && helper.getAdapterPosition() != RecyclerView.NO_POSITION) {
            valueListener.onValueChanged(value, helper.getAdapterPosition());
        }
    }

    /**
     * Uses the same position guard as changed.
     */
    private void cleared(BaseViewHolder helper) {
        if (valueListener != null && helper.getAdapterPosition() != RecyclerView.NO_POSITION) {
            valueListener.onValueCleared(helper.getAdapterPosition());
        }
    }

    /**
     * Only the exact string "1" marks a field as required; any other value, including null, gives
     * no asterisk.
     */
    private static String must(ApprovalMultipleItem item) {
        return "1".equals(item.getIsMust()) ? "*" : "";
    }

    /**
     * Null becomes an empty string, so a recycled view has its previous text cleared rather than
     * kept.
     */
    private static String valueOf(ApprovalMultipleItem item) {
        return item.getFormValue() == null ? "" : item.getFormValue();
    }

    private SelectTimeView.SelectValueListener selectListener(BaseViewHolder helper) {
        return new SelectTimeView.SelectValueListener() {
            @Override
            public void onValueSelected(String value) {
                changed(helper, value);
            }

            @Override
            public void onClear() {
                cleared(helper);
            }
        };
    }

    /**
     * selectType is passed through as each case gives it (3, 1 or 2). The hint falls back to a
     * fixed prompt when the field has none, and the shown value is set only when it is non-empty.
     */
    private void bindSelect(SelectTimeView view, ApprovalMultipleItem item, int selectType, String shown) {
        view.setLeftText(item.getFormTitle(), must(item));
        view.setSelectType(selectType);
        view.setHintText(TextUtils.isEmpty(item.getFormPrompt()) ? "请选择" : item.getFormPrompt());
        if (!TextUtils.isEmpty(shown)) {
            view.setTextValue(shown);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, ApprovalMultipleItem item) {
        switch (helper.getItemViewType()) {
            case ApprovalMultipleItem.SINGLE_INPUT: {
                InputLeaveView input = helper.getView(R.id.approval_single_input);
                // The old listener is detached before the stored value is filled in and reattached
                // after, so filling the field from the item isn't reported as an edit of this or
                // an earlier row.
                input.setInputViewContent(null);
                input.setTitleWithHint(item.getFormTitle(), must(item));
                input.setHintText(item.getFormPrompt());
                input.setEditTextQuery(TextUtils.isEmpty(item.getParentFormType()) ? "-1" : item.getParentFormType());
                input.setEditTextInputType(item.getInputType());
                input.setEditTextValue(valueOf(item));
                input.setInputViewContent(value -> changed(helper, value));
                break;
            }
            case ApprovalMultipleItem.MULTIPLE_INPUT: {
                MultiInputView input = helper.getView(R.id.approval_multiple_input);
                // The same detach, fill and reattach order as the single-line input.
                input.setInputViewContent(null);
                input.setTitleWithHint(item.getFormTitle(), must(item));
                input.setHintText(item.getFormPrompt());
                input.setEditTextValue(valueOf(item));
                input.setInputViewContent(value -> changed(helper, value));
                break;
            }
            case ApprovalMultipleItem.AMOUNT_INPUT: {
                AmountCapitalView input = helper.getView(R.id.approval_amount_input);
                // The same detach, fill and reattach order, using the amount view's own listener
                // setter.
                input.setInputValueListener(null);
                input.setTitleWithHint(item.getFormTitle(), must(item));
                input.setHintText(item.getFormPrompt());
                input.setEditTextValue(valueOf(item));
                input.setInputValueListener(value -> changed(helper, value));
                break;
            }
            case ApprovalMultipleItem.SINGLE_SELECT_DATE: {
                CommonUtils.hideViews(helper.getView(R.id.approval_group_date));
                SelectTimeView view = helper.getView(R.id.approval_single_select_date);
                bindSelect(view, item, 3, item.getFormValue());
                // A fresh listener is made for each bind, so it reports through this holder's
                // current position.
                view.setSelectValueListener(selectListener(helper));
                break;
            }
            case ApprovalMultipleItem.SINGLE_DATE_TIME: {
                CommonUtils.hideViews(helper.getView(R.id.approval_group_time));
                SelectTimeView view = helper.getView(R.id.approval_single_select_date_time);
                bindSelect(view, item, 1, item.getFormValue());
                view.setSelectValueListener(selectListener(helper));
                break;
            }
            case ApprovalMultipleItem.DROP_DOWN_SELECT: {
                SelectTimeView view = helper.getView(R.id.approval_drop_down_select);
                // Options arrive as one comma-separated string; "A,B,C" gives three entries, while
                // a null or empty string gives one empty entry.
                String options = item.getOptions() == null ? "" : item.getOptions();
                view.setTypeSelectData(new ArrayList<>(Arrays.asList(options.split(","))));
                bindSelect(view, item, 2, item.getFormValue());
                view.setSelectValueListener(selectListener(helper));
                break;
            }
            case ApprovalMultipleItem.COMPANY_MODELS: {
                // The company is chosen by name and stored by id.
                SelectTimeView view = helper.getView(R.id.approval_drop_down_select);
                // A missing company list is treated as empty, which leaves an empty dropdown and
                // no shown name.
                List<CompanyModels> companies = item.getCompanyModelsList() == null ? new ArrayList<>() : item.getCompanyModelsList();
                ArrayList<String> names = new ArrayList<>();
                String shown = "";
                for (CompanyModels company : companies) {
                    names.add(company.getCompanyName());
                    // The stored value is the company id as text, so id 12 matches formValue "12"
                    // and that company's name is shown.
                    if (String.valueOf(company.getId()).equals(item.getFormValue())) {
                        shown = company.getCompanyName();
                    }
                }
                view.setTypeSelectData(names);
                // The company row is always marked required, whatever the form data says, so
                // must() returns the asterisk.
                item.setIsMust("1");
                bindSelect(view, item, 2, shown);
                view.setSelectValueListener(new SelectTimeView.SelectValueListener() {
                    @Override
                    public void onValueSelected(String value) {
                        // Maps the chosen name back to an id, and the first company with that name
                        // wins; a name that matches none reports nothing.
                        for (CompanyModels company : companies) {
                            if (value.equals(company.getCompanyName())) {
                                changed(helper, String.valueOf(company.getId()));
                                return;
                            }
                        }
                    }

                    @Override
                    public void onClear() {
                        cleared(helper);
                    }
                });
                break;
            }
            case ApprovalMultipleItem.MULTIPLE_DROP_DOWN_SELECT: {
                MultiSelectView view = helper.getView(R.id.approval_drop_down_select_multi);
                view.setLabelText(item.getFormTitle(), must(item));
                ArrayList<MultiSelectOption> options = new ArrayList<>();
                // Every option starts unselected; the current picks are passed separately through
                // setEachData.
                for (String option : (item.getOptions() == null ? "" : item.getOptions()).split(",")) {
                    options.add(new MultiSelectOption(option, false));
                }
                view.setTypeSelectData(options);
                view.setHintText(item.getFormPrompt());
                ArrayList<String> chosen = new ArrayList<>();
                if (!TextUtils.isEmpty(item.getFormValue())) {
                    view.setTextValue(item.getFormValue());
                    // formValue "A,C" gives chosen [A, C].
                    chosen.addAll(Arrays.asList(item.getFormValue().split(",")));
                }
                view.setEachData(chosen);
                view.setSelectValueListener(new MultiSelectView.SelectValueListener() {
                    @Override
                    public void onValueSelected(String value) {
                        // Unlike the other rows, this one also stores the value in the item and
                        // rebinds the row, so the redrawn view reflects the new picks.
                        changed(helper, value);
                        item.setFormValue(value);
                        notifyItemChanged(helper.getAdapterPosition());
                    }

                    @Override
                    public void onReset() {
                        cleared(helper);
                    }
                });
                break;
            }
            case ApprovalMultipleItem.TABLE:
                convertTable(helper, item);
                break;
            case ApprovalMultipleItem.GROUP_TABLE:
                convertGroup(helper, item);
                break;
            default:
                break;
        }
    }

    /**
     * A detail table row: its cells are shown as "title: value" lines and edited in ExcelViewDialog.
     * A clear request (one-tap clear of the whole form) empties the cells first.
     */
    private void convertTable(BaseViewHolder helper, ApprovalMultipleItem item) {
        List<ApprovalMultipleItem> cells = item.getExcelList() == null ? new ArrayList<>() : item.getExcelList();
        // The flag is reset here, so only the first bind after a clear request empties the cells.
        if (item.isClear()) {
            for (ApprovalMultipleItem cell : cells) {
                cell.setFormValue("");
            }
            item.setExcelDataList(new ArrayList<>());
            item.setClear(false);
        }
        helper.setText(R.id.tv_table_title, item.getFormTitle());
        StringBuilder text = new StringBuilder();
        for (ApprovalMultipleItem cell : cells) {
            if (!TextUtils.isEmpty(cell.getFormValue())) {
                // Only cells with a value produce a line; cells (Amount, "30") and (Note, "")
                // render as the single line "Amount: 30".
                text.append(text.length() > 0 ? "\n" : "").append(cell.getFormTitle()).append(": ").append(cell.getFormValue());
            }
        }
        helper.setText(R.id.tv_table_value, text.toString());
        // setGone(true) hides the view, so each button shows only when the item allows it.
        helper.setGone(R.id.tv_table_add, !item.isShowAddExcel());
        helper.setGone(R.id.tv_table_delete, !item.isShowDeleteExcel());
        helper.getView(R.id.tv_table_value).setOnClickListener(v -> openTable(helper, item, cells));
        helper.getView(R.id.tv_table_add).setOnClickListener(v -> {
            if (addListener != null) {
                // The position is read at click time, so it reflects any rows added or removed
                // since this bind.
                addListener.onAdd(helper.getAdapterPosition(), item);
            }
        });
        helper.getView(R.id.tv_table_delete).setOnClickListener(v -> {
            if (addListener != null) {
                addListener.onDelete(helper.getAdapterPosition(), item);
            }
        });
    }

    private void openTable(BaseViewHolder helper, ApprovalMultipleItem item, List<ApprovalMultipleItem> cells) {
        // The row is read once, when the dialog opens, and both dialog callbacks use that value.
        int row = helper.getAdapterPosition();
        new ExcelViewDialog.Builder(getContext())
                .setTitle(item.getFormTitle())
                .setItems(cells)
                .setListener(new ExcelDialogListener() {
                    @Override
                    public void onConfirm(BaseDialog dialog, List<String> values) {
                        // Value i is reported as column i of this row: values ["30", "taxi"] give
                        // onExcelChanged("30", row, 0) and onExcelChanged("taxi", row, 1).
                        for (int i = 0; i < values.size(); i++) {
                            if (excelInputListener != null) {
                                excelInputListener.onExcelChanged(values.get(i), row, i);
                            }
                        }
                        // The typed row also goes where ApprovalFormPresenter reads a table's rows.
                        Entity typed = new Entity();
                        typed.setRightDatas(new ArrayList<>(values));
                        // Any previous typed row is replaced, so the table holds at most one
                        // Entity after a confirm.
                        item.setExcelDataList(new ArrayList<>(Arrays.asList(typed)));
                        notifyItemChanged(row);
                    }

                    @Override
                    public void onDelete() {
                        // The stored row is dropped first, then every cell index of this row is
                        // reported as cleared, and the row is rebound.
                        item.setExcelDataList(new ArrayList<>());
                        for (int i = 0; i < cells.size(); i++) {
                            if (excelInputListener != null) {
                                excelInputListener.onExcelClear(row, i);
                            }
                        }
                        notifyItemChanged(row);
                    }
                })
                .show();
    }

    /** A group of fields, bound by ChildExcelAdapter; edits go to ItemListener (row, field). */
    private void convertGroup(BaseViewHolder helper, ApprovalMultipleItem item) {
        helper.setText(R.id.tv_group_title, item.getFormTitle());
        RecyclerView fields = helper.getView(R.id.rv_group_child);
        fields.setLayoutManager(new LinearLayoutManager(getContext()));
        // A new nested adapter is built on each bind; null child forms give an empty group.
        ChildExcelAdapter adapter = new ChildExcelAdapter(item.getPostChildForms() == null ? new ArrayList<>() : item.getPostChildForms());
        adapter.setListener(new ChildExcelAdapter.OnExcelItemListener() {
            @Override
            public void onValueChanged(String value, int position) {
                if (itemListener != null) {
                    // The outer row position is read when the callback fires, and the field index
                    // comes from the nested adapter.
                    itemListener.onItemChanged(value, helper.getAdapterPosition(), position);
                }
            }

            @Override
            public void onSelectClick(int position) {
                if (itemListener != null) {
                    // A select click on a field inside the group is forwarded as a clear of that
                    // field.
                    itemListener.onItemClear(helper.getAdapterPosition(), position);
                }
            }
        });
        fields.setAdapter(adapter);
    }

    /**
     * The position is the row's index in the form list.
     */
    public interface ValueListener {
        void onValueCleared(int position);

        void onValueChanged(String formValue, int position);
    }

    public interface AddListener {
        void onAdd(int position, ApprovalMultipleItem item);

        void onDelete(int position, ApprovalMultipleItem item);
    }

    /**
     * childPosition is the table row's adapter position, and position is the cell index within
     * that row.
     */
    public interface ExcelInputListener {
        void onExcelChanged(String formValue, int childPosition, int position);

        void onExcelClear(int childPosition, int position);
    }

    /**
     * childPosition is the group row's adapter position, and position is the field index within
     * the group.
     */
    public interface ItemListener {
        void onItemChanged(String formValue, int childPosition, int position);

        void onItemClear(int childPosition, int position);
    }
}
