/*
 * Binds rows of already chosen FileItem entries, each with a delete button. The name falls back to
 * the underlying file's name. The icon comes from the type name when a type is set, or from
 * FileTypeUtils when it is not. Delete taps are forwarded with the row's adapter position to the
 * registered DeleteListener, which decides how the item is removed.
 */
package com.seltarel.oa.ui.filepicker.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.oa.R;

import java.io.File;
import java.util.List;

import app.progress.DeleteListener;

import app.util.CommonUtils;
import app.util.FileTypeUtils;

import model.FileItem;

public class FilePickerShowAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {

    /**
     * Set through setOnDeleteListener; while it is null, delete taps are ignored.
     */
    private DeleteListener mOnDeleteListener;

    public FilePickerShowAdapter(int layoutResId, List<FileItem> data) {
        super(layoutResId, data);
    }

    private void onDeleteClick(BaseViewHolder helper, View v) {
        if (mOnDeleteListener != null) {
            // The position is read at click time from the holder, so it stays correct after
            // earlier rows have been removed.
            mOnDeleteListener.onDelete(helper.getAdapterPosition());
        }
    }

    @Override
    public void convert(BaseViewHolder helper, FileItem item) {
        {
            // An empty name falls back to the file's own name.
            if (TextUtils.isEmpty(item.getName())) {
                File file = item.getFile();
                if (file != null) {
                    helper.setText(R.id.tv_name, file.getName());
                }
            } else {
                helper.setText(R.id.tv_name, item.getName());
            }
            ImageView fileImage = helper.getView(R.id.iv_type);
            // Only three icons are used here: IMG and PDF get their own, and every other type name
            // shows the text icon.
            if (item.getFileType() != null) {
                String typeStr = item.getFileType().getTypeName();
                if ("IMG".equals(typeStr)) {
                    fileImage.setImageResource(R.mipmap.file_picker_show_jpg);
                } else if ("PDF".equals(typeStr)) {
                    fileImage.setImageResource(R.mipmap.file_picker_show_pdf);
                } else {
                    fileImage.setImageResource(R.mipmap.file_picker_show_txt);
                }
            } else {
                fileImage.setImageResource(FileTypeUtils.Companion.getIconRes(item));
            }
            ImageView ivDelete = helper.getView(R.id.iv_delete);
            // The delete button is shown and its listener is rebound on every bind, so recycled
            // rows always point at their current holder.
            CommonUtils.showViews(ivDelete);
            ivDelete.setOnClickListener(v -> onDeleteClick(helper, v));
        }
    }

    public void setOnDeleteListener(DeleteListener deleteListener) {
        this.mOnDeleteListener = deleteListener;
    }
}
