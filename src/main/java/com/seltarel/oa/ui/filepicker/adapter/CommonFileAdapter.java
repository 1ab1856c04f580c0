/*
 * Binds FileItem rows for the common-files list: the name, a detail line with the formatted size
 * appended when a size string exists, a check icon that mirrors isSelected, and a type icon.
 */
package com.seltarel.oa.ui.filepicker.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.oa.R;
import com.seltarel.oa.http.glide.GlideApp;

import java.io.File;
import java.util.List;

import filesize.FileSizeUtils;

import model.FileItem;

public class CommonFileAdapter extends BaseQuickAdapter<FileItem, BaseViewHolder> {
    public CommonFileAdapter(int layoutResId, List<FileItem> data) {
        super(layoutResId, data);
    }


    @Override
    public void convert(BaseViewHolder helper, FileItem item) {
        helper.setText(R.id.tv_name, item.getName());
        {
            // The size string is parsed as a byte count, so "2048" is passed to FileSizeUtils as
            // 2048 bytes.
            if (!TextUtils.isEmpty(item.getSize())) {
                helper.setText(R.id.tv_detail, item.getDetail() + "  大小：" + FileSizeUtils.formatSize(Long.parseLong(item.getSize())));
            } else {
                helper.setText(R.id.tv_detail, item.getDetail());
            }
            String typeStr = item.getFileType().getTypeName();
            ImageView checkImage = helper.getView(R.id.iv_choose);
            // Both branches set the icon, so a recycled row never keeps the previous item's check
            // state.
            if (item.isSelected()) {
                checkImage.setImageResource(R.mipmap.ic_user_selected);
            } else {
                checkImage.setImageResource(R.mipmap.ic_user_unselected);
            }
            ImageView fileImage = helper.getView(R.id.iv_type);
            // The type icon is set only when both the view and a context are available.
            if (fileImage != null && getContext() != null) {
                // Image items load a thumbnail from their path through Glide; every other type
                // uses its type's icon resource.
                if ("IMG".equals(typeStr)) {
                    GlideApp.with(getContext()).load(new File(item.getPath())).into(fileImage);
                } else {
                    fileImage.setImageResource(item.getFileType().getIconRes());
                }
            }
        }
    }
}
