/*
 * Shows the picked images as tiles, each with a delete button, backed by a list of LocalMedia. For
 * each item it picks one path in order (cropped, sandbox, compressed or original), turns content
 * strings into a Uri, and loads the result through Glide with center crop and full disk caching.
 * Deleting removes the entry from the backing list in place, and tapping a tile reports its
 * position to the listener.
 */
package com.seltarel.oa.ui.function.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltarel.oa.R;
import com.seltarel.oa.http.glide.GlideApp;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.luck.picture.lib.config.PictureMimeType;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.interfaces.OnItemClickListener;

public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ViewHolder> {
    /**
     * Starts empty; setData replaces it with the caller's own list object, so removals made by
     * delete are visible to anyone holding that list.
     */
    private List<LocalMedia> list = new ArrayList<>();
    private LayoutInflater mInflater;
    private OnItemClickListener mItemClickListener;

    public CommentImageAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Return the view type of the item at position for the purposes of view recycling.
     *
     * @param position position to query
     * @return integer value identifying the type of the view needed to represent the item at
     * <code>position</code>. Type codes need not be contiguous.
     */
    @Override
    public int getItemViewType(int position) {
        // Returns 1 only for the index one past the last item and 2 for every real item; both
        // types inflate the same layout.
        return isFooterPosition(position) ? 1 : 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.comment_list_item_image, parent, false);
        return (new ViewHolder(view));
    }

    private void onDeleteClick(ViewHolder holder, View v) {
        // The position is read at click time, and the size check skips clicks from a detached
        // holder or from an index past the end. Example: with three items, deleting at 1 removes
        // it, announces the removal at 1, then rebinds 2 rows from index 1 so the remaining tiles
        // get their new positions.
        int adapterPosition = holder.getAbsoluteAdapterPosition();
        if (adapterPosition != RecyclerView.NO_POSITION && list.size() > adapterPosition) {
            list.remove(adapterPosition);
            notifyItemRemoved(adapterPosition);
            notifyItemRangeChanged(adapterPosition, list.size());
        }
    }

    private void onItemClick(ViewHolder holder, View v) {
        int position = holder.getAbsoluteAdapterPosition();
        // Reached only through a click listener installed while mItemClickListener was non-null.
        mItemClickListener.onItemClick(v, position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (list.size() > 0) {
            CommonUtils.showViews(holder.mIvDel);
            holder.mIvDel.setOnClickListener(v -> onDeleteClick(holder, v));
            Object data;
            LocalMedia item = list.get(position);
            // A null item or an empty path returns after the delete button is wired, but before
            // any image load or tile click listener is set.
            if (item == null || TextUtils.isEmpty(item.getPath())) {
                return;
            }
            // Example: a cut and compressed item fails the first test and, unless it is marked
            // sandbox, takes the compressed path; an item that is neither cut, compressed nor
            // sandboxed uses its original path.
            if (item.isCut() && !item.isCompressed()) {
                data = item.getCutPath();
            } else if (item.isToSandboxPath()) {
                data = item.getSandboxPath();
            } else if (item.isCompressed() || (item.isCut() && item.isCompressed())) {
                data = item.getCompressPath();
            } else {
                data = item.getPath();
            }
            // A Uri is built only when neither isCut() nor isCompressed() holds and isContent accepts the string;
            // otherwise the chosen object goes to Glide unchanged.
            if (PictureMimeType.isContent((String) data) && !item.isCut() && !item.isCompressed()) {
                data = Uri.parse((String) data);
            }
            GlideApp.with(holder.itemView.getContext())
                    .load(data)
                    .centerCrop()
                    .placeholder(R.color.app_back_ground_f5)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.mImg);
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> onItemClick(holder, v));
            }
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public final boolean isFooterPosition(int position) {
        return position == list.size();
    }

    public List<LocalMedia> getData() {
        // Never returns null: a null list yields a new empty list, which is not stored.
        return list == null ? new ArrayList<>() : list;
    }

    public void setData(List<LocalMedia> list) {
        // Stores the reference as given and sends no change notification.
        this.list = list;
    }

    //定义 ViewHolder 内部类
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImg;
        public ImageView mIvDel;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv_image_com);
            mIvDel = (ImageView) view.findViewById(R.id.iv_del_com);
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
