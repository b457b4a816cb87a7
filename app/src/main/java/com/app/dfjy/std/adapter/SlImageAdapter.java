/*
 * Shows picked media as a grid of thumbnails and, while editing, a trailing add tile that calls
 * onAddPicClickListener. getItemCount and isShowAddItem together place the add tile just past the
 * last item, but only when mStatus is 1 and there are fewer than selectMax items. onBindViewHolder
 * binds either the add tile or a media tile. For a media tile it chooses the cropped, compressed
 * or original path, loads it with Glide, and wires the delete, click and long-click callbacks.
 * Only delete notifies RecyclerView; setList, addList and remove change the list silently, so the
 * caller must refresh the view after them.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.utils.DateUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SlImageAdapter extends RecyclerView.Adapter<SlImageAdapter.ViewHolder> {
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    public static final String TAG = "PictureSelector";
    private final LayoutInflater mInflater;
    private final onAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Caps the number of media tiles before the add tile disappears; it is 10 until setSelectMax
     * is called.
     */
    private int selectMax = 10;
    /**
     * A value of 1 means editable, so the add tile and delete buttons are shown; any other value
     * shows the media read-only.
     */
    private int mStatus = 1;

    public SlImageAdapter(Context context, onAddPicClickListener onAddPicClickListener, int status) {
        mInflater = LayoutInflater.from(context);
        mOnAddPicClickListener = onAddPicClickListener;
        this.mStatus = status;
    }

    /**
     * Ignores NO_POSITION and out-of-range positions, which matters because the delete button can
     * pass NO_POSITION to its listener. The range-changed call rebinds the rows after the removed
     * one, including the add tile. Exceptions are printed and otherwise swallowed.
     */
    public void delete(int position) {
        try {
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Stores the reference as given and does not notify; getItemCount needs this list to be
     * non-null.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    /**
     * Does nothing when either list is null or the new list is empty.
     */
    public void addList(List<LocalMedia> list) {
        if (this.list != null && list != null && !list.isEmpty()) {
            this.list.addAll(list);
        }
    }

    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Removes the item without notifying RecyclerView, unlike delete.
     */
    public void remove(int position) {
        if (list != null && position < list.size()) {
            list.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        // Example: with 3 items, selectMax 10 and mStatus 1, the count is 4 and position 3 is the
        // add tile. At 10 items, or when mStatus is not 1, the count equals the item count and
        // there is no add tile.
        return list.size() < selectMax && mStatus == 1 ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image,
                viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    /**
     * 创建ViewHolder
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;//图片
        ImageView mIvDel;//叉叉
        TextView tvDuration;//播放时间

        public ViewHolder(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);
        }
    }

    /**
     * True only for the position equal to the list size, which exists only when getItemCount added
     * the extra tile.
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;

    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        //设置图片的点击事件
        if (getItemViewType(position) == TYPE_CAMERA && mStatus == 1) {
            holder.mImg.setImageResource(R.mipmap.ic_add_image);
            holder.mImg.setOnClickListener(view -> mOnAddPicClickListener.onAddPicClick());
            // INVISIBLE hides the add tile's delete button but keeps its space in the layout.
            holder.mIvDel.setVisibility(View.INVISIBLE);

        } else {
            if (mStatus == 1) {
                holder.mIvDel.setVisibility(View.VISIBLE);
                holder.mIvDel.setOnClickListener(view -> {
                    // The position is read at tap time, so it can be NO_POSITION while the row is
                    // being removed; delete ignores that value.
                    int adapterPosition = holder.getAdapterPosition();
                    if (mItemDeleteListener != null) {
                        mItemDeleteListener.onItemDelete(adapterPosition);
                    }
                });
            } else {
                holder.mIvDel.setVisibility(View.GONE);
            }
            LocalMedia media = list.get(position);
            // Remote paths are loaded directly and never show a duration badge.
            if (PictureMimeType.isHasHttp(media.getPath())) {
                holder.tvDuration.setVisibility(View.GONE);
                Glide.with(holder.itemView.getContext())
                        .load(media.getPath())
                        .centerCrop()
                        .placeholder(R.color.white_f6f6f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImg);
            } else {
                int mediaType = media.getChooseModel();
                String path;
                // A cropped but uncompressed item uses the crop path, any compressed item uses the
                // compress path, and everything else uses the original path.
                if (media.isCut() && !media.isCompressed()) {
                    // 裁剪过
                    path = media.getCutPath();
                } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                    // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                    path = media.getCompressPath();
                } else {
                    // 原图
                    path = media.getPath();
                }

                Log.i(TAG, "原图地址::" + media.getPath());

                if (media.isCut()) {
                    Log.i(TAG, "裁剪地址::" + media.getCutPath());
                }
                if (media.isCompressed()) {
                    Log.i(TAG, "压缩地址::" + media.getCompressPath());
                    // File length is in bytes, so dividing by 1024 logs whole kilobytes, rounded
                    // down.
                    Log.i(TAG, "压缩后文件大小::" + new File(media.getCompressPath()).length() / 1024 + "k");
                }
                if (!TextUtils.isEmpty(media.getAndroidQToPath())) {
                    Log.i(TAG, "Android Q特有地址::" + media.getAndroidQToPath());
                }
                if (media.isOriginal()) {
                    Log.i(TAG, "是否开启原图功能::" + true);
                    Log.i(TAG, "开启原图功能后地址::" + media.getOriginalPath());
                }

                long duration = media.getDuration();
                // The badge shows for video mime types; audio forces it visible with the audio
                // icon, and everything else gets the video icon.
                holder.tvDuration.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
                if (mediaType == PictureMimeType.ofAudio()) {
                    holder.tvDuration.setVisibility(View.VISIBLE);
                    holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.picture_icon_audio, 0, 0, 0);
                } else {
                    holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.picture_icon_video, 0, 0, 0);
                }
                holder.tvDuration.setText(DateUtil.formatDurationTime(duration));

                if (mediaType == PictureMimeType.ofAudio()) {
                    // Audio has no image to load, so a fixed placeholder is shown.
                    holder.mImg.setImageResource(R.drawable.picture_audio_placeholder);
                } else {
                    // A content-scheme path for an unedited item is passed as a Uri; cropped or
                    // compressed files are passed as plain path strings.
                    Glide.with(holder.itemView.getContext())
                            .load(PictureMimeType.isContent(path) && !media.isCut() && !media.isCompressed() ?
                                    Uri.parse(path) : path)
                            .centerCrop()
                            .placeholder(R.color.white_f6f6f6)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.mImg);
                }
            }
            // Click and long-click handlers are attached only if a listener was set before this
            // bind; a listener set later reaches a tile on its next bind.
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(view -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(view, adapterPosition);
                });
            }
            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(view -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, view);
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                });
            }
        }
    }

    //各种监听器
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder holder, int position, View v);
    }

    private OnItemLongClickListener mItemLongClickListener;

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.mItemLongClickListener = listener;
    }

    public interface onItemDeleteListener {
        void onItemDelete(int position);
    }

    private onItemDeleteListener mItemDeleteListener;

    public void setOnItemDeleteClickListener(onItemDeleteListener listener) {
        this.mItemDeleteListener = listener;
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }
}
