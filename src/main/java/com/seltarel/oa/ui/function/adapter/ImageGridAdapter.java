/*
 * Shows picked media as a grid, with a trailing add cell while fewer than selectMax items are
 * present. A position equal to the list size is the add cell (view type 1); every other position
 * is a media cell (view type 2) with a thumbnail, delete button and duration label. Tapping the
 * add cell calls OnAddPicClickListener, delete removes the entry from the shared list and updates
 * the rows, and a tap on a media cell goes to the item listener if one was set when the row was
 * bound.
 */
package com.seltarel.oa.ui.function.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.seltarel.oa.R;
import com.seltarel.oa.http.glide.GlideApp;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.config.SelectMimeType;

import java.util.ArrayList;
import java.util.List;

import app.util.CommonUtils;

import com.luck.picture.lib.entity.LocalMedia;

import com.luck.picture.lib.interfaces.OnItemClickListener;

/**
 * 图片选择适配器
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ViewHolder>
{

	private List<LocalMedia> list = new ArrayList<>();
	private LayoutInflater mInflater;
	private OnItemClickListener mItemClickListener;
	/**
	 * Upper limit on media count; reaching it removes the add cell.
	 */
	private int selectMax = 9;
	//选择图片
	private OnAddPicClickListener mOnAddPicClickListener;
	 
	/**
	 * 是否为添加图片的位置
	 */
	public final boolean isAddPosition(int position)
	{
		// Example: 3 items with a limit of 9 gives 4 rows, and position 3 is the add cell.
		return position == list.size();
	}

	public List<LocalMedia> getData()
	{
		return list == null ? new ArrayList<>() : list;
	}

	public ImageGridAdapter(Context context, OnAddPicClickListener mOnAddPicClickListener)
	{
		this.mInflater = LayoutInflater.from(context);
		this.mOnAddPicClickListener = mOnAddPicClickListener;
	}

	@Override
	public int getItemCount()
	{
		// At the limit, for example 9 of 9, no add cell is counted, so isAddPosition never matches
		// a bound row.
		if(list.size() < selectMax)
		{
			return list.size() + 1;
		}
		else
		{
			return list.size();
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		if(isAddPosition(position))
		{
			return 1;
		}
		else
		{
			return 2;
		}
	}

	@Override
	public void onBindViewHolder( @NonNull final ViewHolder holder ,  final int position)
	{
		if(getItemViewType(position) == 1)
		{
			holder.mImg.setImageResource(R.drawable.ic_add_picture);
			holder.mImg.setOnClickListener(view -> onAddPicViewClick(view));
			// Made invisible rather than gone, so the add cell keeps the same layout size as the
			// media cells.
			CommonUtils.makeViewsInvisible(holder.mIvDel);
		}
		else
		{
			CommonUtils.showViews(holder.mIvDel);
			holder.mIvDel.setOnClickListener( v -> onDeleteClick(holder,v));
			LocalMedia chooseMode = list.get(position);
			// A missing entry or empty path stops binding here, so no image is loaded and no item
			// click listener is set.
			if (chooseMode == null || TextUtils.isEmpty(chooseMode.getPath()))
			{
				return;
			}
			Object path;
			int mimeType = chooseMode.getChooseModel();
			String duration = com.luck.picture.lib.utils.DateUtils.formatDurationTime(chooseMode.getDuration());
			boolean isHasVideo = PictureMimeType.isHasVideo(chooseMode.getMimeType());
			holder.tvDuration.setVisibility(isHasVideo
					? View.VISIBLE : View.GONE);

			// Path choice: cropped but not compressed uses the cut path; compressed, with or
			// without cropping, uses the compress path; anything else uses the original path.
			if (chooseMode.isCut() && !chooseMode.isCompressed())
			{
				path = chooseMode.getCutPath();
			}
			else if (chooseMode.isCompressed()
					|| (chooseMode.isCut() && chooseMode.isCompressed()))
			{
				path = chooseMode.getCompressPath();
			}
			else
			{
				path = chooseMode.getPath();
			}
			// Audio forces the duration label visible with an audio icon and shows a placeholder
			// instead of loading the file. For other types, the label stays visible only when the
			// mime type has video.
			if (mimeType ==  SelectMimeType.ofAudio())
			{
				holder.tvDuration.setVisibility( View.VISIBLE);
				holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.picture_icon_audio, 0, 0, 0);
			}
			else
			{
				holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.picture_icon_video, 0, 0, 0);
			}
			holder.tvDuration.setText(duration);
			if (mimeType ==  SelectMimeType.ofAudio())
			{
				holder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
			}
			else
			{
				// String paths accepted by isContent(), with neither flag set, are loaded as a Uri.
				// All other paths are passed to Glide unchanged.
				boolean isAndroidQEffectivePath = PictureMimeType.isContent(path.toString()) && !chooseMode.isCut()
						&& !chooseMode.isCompressed();

				GlideApp.with(holder.itemView.getContext())
						.load(isAndroidQEffectivePath ? Uri.parse(path.toString()) : path)
						.centerCrop()
						.placeholder(R.color.app_back_ground_f5)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.mImg);
			}
			// The click listener is attached only if one was set before this bind; setting it
			// later affects only rows bound afterwards.
			if (mItemClickListener != null)
			{
				holder.itemView.setOnClickListener( v -> onItemClick(holder , v));
			}
		}
	}

	private void onAddPicViewClick(View v)
	{
		mOnAddPicClickListener.onAddPicClick();
	}

	private void onDeleteClick( ViewHolder holder ,  View v)
	{
		// The position is read at click time; a detached holder or an index beyond the list is
		// ignored.
		int index = holder.getAbsoluteAdapterPosition();
		if(index == RecyclerView.NO_POSITION || list.size() <= index)
		{
			return;
		}
		list.remove(index);
		notifyItemRemoved(index);
		// Below the cap again, the add cell comes back after the last item.
		if(list.size() == selectMax - 1)
		{
			notifyItemInserted(list.size());
		}
		// Example with a limit of 9: deleting index 2 from 9 items leaves 8 and inserts the add
		// cell at 8. Rows from 2 onward are then rebound so their positions match the shortened
		// list.
		notifyItemRangeChanged(index , list.size());
	}

	private void onItemClick(ViewHolder holder ,  View v)
	{
		int adapterPosition = holder.getAbsoluteAdapterPosition();
		mItemClickListener.onItemClick(
				v ,
				adapterPosition);
	}

	@NonNull
	@Override
	public ViewHolder onCreateViewHolder( @NonNull ViewGroup parent ,  int viewType)
	{
		View view = mInflater.inflate(R.layout.list_item_image, parent, false);
		return new ViewHolder(view);
	}

	public static class ViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView mImg;
		public ImageView mIvDel;
		public TextView tvDuration;

		public ViewHolder(View view)
		{
			super(view);
			mImg = (ImageView) view.findViewById(R.id.fiv_image);
			mIvDel = (ImageView) view.findViewById(R.id.iv_del);
			tvDuration = view.findViewById(R.id.tv_duration);
		}
	}

	/**
	 * Replaces the list reference without notifying, so the grid changes only when the caller
	 * refreshes the adapter.
	 */
	public void setData(List<LocalMedia> list)
	{
		this.list = list;
	}



	public void setItemClickListener(OnItemClickListener itemClickListener)
	{
		this.mItemClickListener = itemClickListener;
	}

	public void setSelectMax(int selectMax)
	{
		this.selectMax = selectMax;
	}

	public interface OnAddPicClickListener
	{
		void onAddPicClick();
	}
}
