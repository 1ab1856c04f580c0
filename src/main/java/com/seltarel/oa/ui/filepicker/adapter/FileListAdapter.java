/*
 * Binds FileItem2 rows for a directory browser. Directories get a folder icon and no check mark.
 * Files get a thumbnail or an extension-based icon, a size and modified-time line, and a selection
 * mark. getFileIcon maps the lowercase, trimmed file name to one of the picker icons.
 */
package com.seltarel.oa.ui.filepicker.adapter;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.seltarel.oa.R;
import com.seltarel.oa.http.glide.GlideApp;

import java.io.File;
import java.util.List;

import app.util.CommonUtils;
import app.util.MediaFileUtils;

import model.FileItem2;

public class FileListAdapter extends BaseQuickAdapter<FileItem2, BaseViewHolder> {
    public FileListAdapter(int layoutResId, List<FileItem2> data) {
        super(layoutResId, data);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void convert(BaseViewHolder helper, FileItem2 item) {
        File f = item.getFile();
        ImageView ivFileImage = helper.getView(R.id.id_file_icon);
        TextView tvName = helper.getView(R.id.id_file_name);
        TextView tvDate = helper.getView(R.id.tv_detail);
        ImageView mChoose = helper.getView(R.id.iv_choose);
        // Both views are hidden first because holders are recycled; a folder row reusing a file
        // row's holder would otherwise keep its check mark and detail line.
        CommonUtils.hideViews(tvDate, mChoose);
        tvName.setText(f.getName());
        // Without a context or icon view, the row shows only the name.
        if (getContext() != null && ivFileImage != null) {
            // Directories return early, so the detail and check views stay hidden for them.
            if (f.isDirectory()) {
                tvDate.setText("2131821045 " + MediaFileUtils.formatLastModified(f));
                ivFileImage.setImageResource(R.mipmap.file_picker_folder);
                return;
            }
            CommonUtils.showViews(tvDate, mChoose);
            String fileName = f.getName();
            // The extension check is case-insensitive and ignores surrounding spaces, so "
            // Photo.JPG" loads as a thumbnail.
            if (fileName.trim().toLowerCase().endsWith(".png") || fileName.trim().toLowerCase().endsWith(".jpg") || fileName.trim().toLowerCase().endsWith(".jpeg")) {
                GlideApp.with(getContext()).load(item.getFile()).into(ivFileImage);
            } else {
                ivFileImage.setImageResource(getFileIcon(fileName));
            }
            // The detail line is the formatted size followed by the last-modified time of the same
            // file.
            String name = MediaFileUtils.formatFileSize(f) + " " + MediaFileUtils.formatLastModified(f);
            tvDate.setText(name);
            CommonUtils.showViews(mChoose);
            if (item.isSelected()) {
                mChoose.setImageResource(R.mipmap.ic_user_selected);
            } else {
                mChoose.setImageResource(R.mipmap.ic_user_unselected);
            }
        }
    }

    /**
     * 根据文件名获取文件图标
     */
    public final int getFileIcon(String fileName) {
        int fileIcon = R.mipmap.file_unkonwn;
        fileName = fileName.trim().toLowerCase();
        if (fileName.endsWith(".pdf")) {
            fileIcon = R.mipmap.file_picker_pdf;
        } else if (fileName.endsWith(".txt")) {
            fileIcon = R.mipmap.file_picker_txt;
        } else if (fileName.endsWith(".docx") || fileName.endsWith(".doc")) {
            fileIcon = R.mipmap.file_picker_word;
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            fileIcon = R.mipmap.file_picker_ppt;
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            fileIcon = R.mipmap.file_picker_excle;
        } else {
            fileIcon = R.mipmap.file_unkonwn;
        }
        return fileIcon;
    }
}
