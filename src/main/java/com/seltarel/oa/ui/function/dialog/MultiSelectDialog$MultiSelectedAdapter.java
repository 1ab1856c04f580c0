package com.seltarel.oa.ui.function.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.oa.R;
import com.seltarel.oa.bean.Test;

import java.util.List;

import app.util.CommonUtils;

public class MultiSelectDialog$MultiSelectedAdapter extends BaseQuickAdapter<Test, BaseViewHolder> {


    public MultiSelectDialog$MultiSelectedAdapter(int layoutResId, @Nullable List<Test> data) {
        super(layoutResId, data);

    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, @Nullable Test item) {
        ImageView ivSelect =  baseViewHolder.getView(R.id.iv_select_choose);
        TextView tvTitle =    baseViewHolder.getView(R.id.tv_multi_select_title);
        View bottomSelectedLine = baseViewHolder.getView(R.id.bottom_selected_line);
        // Holders are reused, so the divider is shown again on each bind and hidden only for the
        // last row.
        CommonUtils.showViews(bottomSelectedLine);

        if (baseViewHolder.getAbsoluteAdapterPosition() == getData().size()-1){
            CommonUtils.hideViews(bottomSelectedLine);
        }

        tvTitle.setText(item.getName());
        // Reset to unselected first so a reused holder never keeps an earlier tick.
        ivSelect.setImageResource(R.mipmap.ic_user_unselected);
        if (item.isSelected()){
            ivSelect.setImageResource(R.mipmap.ic_user_selected);
        }
    }
}
