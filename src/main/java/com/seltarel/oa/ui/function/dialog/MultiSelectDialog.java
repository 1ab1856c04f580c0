/*
 * Shows a bottom sheet of named options, each with a toggle icon, and reports the ticked names as
 * one comma-separated string. The Builder keeps two lists in step: mData holds the options drawn
 * by MultiSelectedAdapter, and selectData holds the ticked names. Tapping an icon flips that
 * option's flag and adds or removes its name. Names given to addSelectedNames before setData are
 * matched against the options that setData brings in, so those options render as ticked. Submit
 * passes the joined names to OnMultiSelectListener.onSelected, and cancel calls onCancel.
 */
package com.seltarel.oa.ui.function.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.base.BaseDialog;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.MultiSelectOption;

import listener.OnMultiSelectListener;

import java.util.ArrayList;
import java.util.List;

import app.ui.common.ResourceIdConstants;

import app.util.CommonUtils;
import app.util.LogUtils;

import aop.SingleClick;

public final class MultiSelectDialog {
public static final class Builder extends BaseDialog.Builder<Builder> {

    private RecyclerView mRecyclerView;
    private List<MultiSelectOption> mData;
    private MultiSelectedAdapter mAdapter;
    private boolean mAutoDismiss = true;
    private List<String> selectData;
    private OnMultiSelectListener mListener;

    public Builder(Context context) {
        super(context);

        setContentView(R.layout.dialog_bottom_multi_view);
        // Gives half the screen height, but the division runs first. A height of 1000 gives 1000/4
        // = 250, then 250*2 = 500, and 1001 also gives 500.
        setHeight(CommonUtils.getSystemScreenHeight() / 4 * 2);
        setAnimStyle(ResourceIdConstants.ANIM_BOTTOM);

        mRecyclerView = findViewById(R.id.multi_rv_view);
        mData = new ArrayList<>();
        selectData = new ArrayList<>();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new MultiSelectedAdapter(R.layout.item_multi_selected_view, mData);

        mRecyclerView.setAdapter(mAdapter);

        // Only taps on the select icon reach the child-click listener below. Tapping elsewhere on
        // the row toggles nothing.
        mAdapter.addChildClickViewIds(R.id.iv_select_choose);

        setOnClickListener(R.id.dialog_multi_cancel, R.id.dialog_multi_submit);

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {

            if (view.getId() == R.id.iv_select_choose) {
                // The option's flag is checked before selectData is changed, so each tap both
                // flips the flag and adds or removes the name. remove drops only the first equal
                // name, so a name added twice stays in the list after one untick.
                if (mData.get(position).isSelected()) {
                    mData.get(position).setSelected(false);
                    selectData.remove(mData.get(position).getName());
                } else {
                    mData.get(position).setSelected(true);
                    selectData.add(mData.get(position).getName());
                }

                // Only the tapped row is redrawn, and it shows the new icon.
                mAdapter.notifyItemChanged(position);

            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {

        if (mAutoDismiss) {
            dismiss();
        }
        if (v.getId() == R.id.dialog_multi_submit) {
            if (this.mListener != null) {
                // Builds the string without a trailing comma. Ticks in the order "a", "b", "c"
                // give "a,b,c". With nothing ticked the listener receives an empty string. Order
                // follows the order of adding, not the list order.
                String ids = "";
                if (this.selectData.size() > 0) {
                    for (int i = 0; i < this.selectData.size(); i++) {
                        if (i == this.selectData.size() - 1) {
                            ids += this.selectData.get(i);
                        } else {
                            ids = ids + this.selectData.get(i) + ",";
                        }
                    }
                }
                this.mListener.onSelected(getDialog(), ids);
            }
        }

        if (v.getId() == R.id.dialog_multi_cancel && this.mListener != null) {
           this.mListener.onCancel(getDialog());
        }
    }


   /**
    * Ticks every option whose name appears in selectData. It never clears a flag, so options
    * ticked earlier stay ticked.
    */
   public final void syncSelection(){
       for (MultiSelectOption option : mData) {
           for (String name : selectData) {
               if (option.getName().equals(name)) {
                   option.setSelected(true);
                   break;
               }
           }
       }
   }

    /**
     * Names are appended as given, duplicates included. Matching against options happens only in
     * setData, so these names must be added before setData to show as ticked.
     */
    public Builder addSelectedNames(List<String> ids) {
        selectData.addAll(ids);
        LogUtils.d("------------->" + selectData.size());
        for (String s : selectData) {
            LogUtils.d("------------->" + s);
        }

        return this;
    }

    /**
     * Appends to the current options instead of replacing them, so a second call adds more rows.
     * syncSelection is skipped while either list is empty.
     */
    public Builder setData(List<MultiSelectOption> data) {
        this.mData.addAll(data);
        if (this.mData != null && this.mData.size() > 0 && this.selectData != null && this.selectData.size() > 0) {
            syncSelection();
        }
        mAdapter.notifyDataSetChanged();
        return this;
    }

    public Builder setOnMultiSelectListener(OnMultiSelectListener listener) {
        mListener = listener;
        return this;
    }

}

public static class MultiSelectedAdapter extends BaseQuickAdapter<MultiSelectOption, BaseViewHolder> {


    public MultiSelectedAdapter(int layoutResId, @Nullable List<MultiSelectOption> data) {
        super(layoutResId, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, @Nullable MultiSelectOption item) {
        ImageView ivSelect =  baseViewHolder.getView(R.id.iv_select_choose);
        TextView tvTitle =    baseViewHolder.getView(R.id.tv_multi_select_title);
        View bottomSelectedLine = baseViewHolder.getView(R.id.bottom_selected_line);
        CommonUtils.showViews(bottomSelectedLine);

        // The divider is shown first and then hidden on the last row, because a recycled holder
        // may still carry the hidden state from an earlier last row.
        if (baseViewHolder.getAbsoluteAdapterPosition() == getData().size()-1){
            CommonUtils.hideViews(bottomSelectedLine);
        }

        tvTitle.setText(item.getName());
        // The icon is reset to unselected before the flag is checked, so a recycled row never
        // keeps a stale tick.
        ivSelect.setImageResource(R.mipmap.ic_user_unselected);
        if (item.isSelected()){
            ivSelect.setImageResource(R.mipmap.ic_user_selected);
        }
    }
}
}
