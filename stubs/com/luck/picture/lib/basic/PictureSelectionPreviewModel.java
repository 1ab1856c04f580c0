// Stand-in for PictureSelector (io.github.lucksiege:pictureselector v3), written from the app's callers:
// the full-screen preview of a list of items: a dialog whose pages are swiped sideways, each
// picture shown through the app's ImageEngine; a tap closes it, a long press goes to the
// listener, and with isDisplayDelete a delete button removes the page shown.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener;

import java.util.ArrayList;

public class PictureSelectionPreviewModel {
    private final Activity activity;
    private ImageEngine engine;
    private OnExternalPreviewEventListener listener;

    PictureSelectionPreviewModel(Activity activity) {
        this.activity = activity;
    }

    public PictureSelectionPreviewModel setImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    public PictureSelectionPreviewModel setExternalPreviewEventListener(OnExternalPreviewEventListener listener) {
        this.listener = listener;
        return this;
    }

    public void startActivityPreview(int position, boolean isDisplayDelete, ArrayList<LocalMedia> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);
        final RecyclerView pager = new RecyclerView(activity);
        final LinearLayoutManager layout = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        pager.setLayoutManager(layout);
        new PagerSnapHelper().attachToRecyclerView(pager);
        final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                return new RecyclerView.ViewHolder(image) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
                ImageView image = (ImageView) holder.itemView;
                LocalMedia media = list.get(i);
                String path = media.getAvailablePath();
                if (engine != null) {
                    engine.loadImage(activity, path, image);
                } else if (path != null) {
                    image.setImageURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new java.io.File(path)));
                }
                image.setOnClickListener(v -> dialog.dismiss());
                image.setOnLongClickListener(v -> listener != null
                        && listener.onLongPressDownload(activity, list.get(holder.getAdapterPosition())));
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        };
        pager.setAdapter(adapter);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (isDisplayDelete) {
            ImageButton delete = new ImageButton(activity);
            delete.setImageResource(android.R.drawable.ic_menu_delete);
            delete.setBackgroundColor(Color.TRANSPARENT);
            delete.setOnClickListener(v -> {
                int shown = layout.findFirstVisibleItemPosition();
                if (shown == RecyclerView.NO_POSITION) {
                    return;
                }
                list.remove(shown);
                adapter.notifyItemRemoved(shown);
                if (listener != null) {
                    listener.onPreviewDelete(shown);
                }
                if (list.isEmpty()) {
                    dialog.dismiss();
                }
            });
            root.addView(delete, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog.setContentView(root);
        layout.scrollToPosition(Math.max(0, Math.min(position, list.size() - 1)));
        dialog.show();
    }
}
