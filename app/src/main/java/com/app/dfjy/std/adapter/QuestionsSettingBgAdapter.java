/*
 * Shows a grid of background images and marks the one that is currently saved. mType picks the
 * saved preference to compare against: "1" reads the "设置背景" key and any other value reads
 * "设置聊天背景". The saved URL is read again on every bind, so a notify call after that preference
 * changes redraws the check marks. A tap only reports the position and item to the listener; the
 * adapter keeps no selection state of its own.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.UserBgBean;
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.widgets.SquareImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class QuestionsSettingBgAdapter extends RecyclerView.Adapter<QuestionsSettingBgAdapter.VipHolder> {

    public static class VipHolder extends RecyclerView.ViewHolder {
        SquareImageView ivCover;
        SquareImageView ivCoverBg;
        RelativeLayout llGoods;
        ImageView img_check;

        public VipHolder(View itemView) {
            super(itemView);
            llGoods = itemView.findViewById(R.id.llGoods);
            ivCover = itemView.findViewById(R.id.ivCover);
            ivCoverBg = itemView.findViewById(R.id.ivCoverBg);
            img_check = itemView.findViewById(R.id.img_check);
        }
    }

    /**
     * Must not be null, because binding calls equals on it.
     */
    private String mType;
    private Context mContext;
    private List<UserBgBean.FollowBean> mList;

    private ItemClickListener mListener;

    public QuestionsSettingBgAdapter(Context context,String type, List<UserBgBean.FollowBean> list, ItemClickListener listener) {
        mContext = context;
        mList = list;
        mType = type;
        mListener = listener;
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting_bg, parent, false);
        final VipHolder holder = new VipHolder(view);
        holder.llGoods.setOnClickListener(v -> {
            // Uses the binding adapter position and ignores taps while the holder has no current
            // position.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                UserBgBean.FollowBean item = mList.get(pos);
                if (item != null && mListener != null) {
                    mListener.onClick(pos,item);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(VipHolder holder, int position) {
        if (mList == null) {
            return;
        }
        UserBgBean.FollowBean item = mList.get(position);
        // Only the first cell gets the shape_bg_goods background; passing 0 clears it from
        // recycled cells.
        if (position > 0) {
            holder.llGoods.setBackgroundResource(0);
        } else {
            holder.llGoods.setBackgroundResource(R.drawable.shape_bg_goods);
        }

        String url = "";
        if (mType.equals("1")){
            url = SPUtil.getString("设置背景");
        }else {
            url = SPUtil.getString("设置聊天背景");
        }

        // Rounds the corners with GlideCircle2Transform at 10 and turns off Glide's fade, so the
        // same options are used for both load paths.
        RequestOptions options = new RequestOptions()
                .transform(new GlideCircle2Transform(mContext,10))
                .dontAnimate();
        // URLs containing "backgroud" are loaded with both disk and memory caching off, so each
        // bind fetches from the source. Other URLs use Glide's default caching.
        if (!TextUtils.isEmpty(item.getBackgroudUrl()) && item.getBackgroudUrl().contains("backgroud")){
            // The overlay is shown only when the item URL equals the saved one; a null item URL
            // never matches.
            if (url.equals(item.getBackgroudUrl())){
                LogHelper.d("设置背景选中"+item.getBackgroudUrl());
                holder.ivCoverBg.setVisibility(View.VISIBLE);
            }else {
                holder.ivCoverBg.setVisibility(View.GONE);
                LogHelper.d("设置背景"+item.getBackgroudUrl());
            }
            Glide.with(holder.ivCover.getContext())
                    .load(item.getBackgroudUrl())
                    .apply(options)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(holder.ivCover);
        }else {
            if (url.equals(item.getBackgroudUrl())){
                holder.ivCoverBg.setVisibility(View.VISIBLE);
                LogHelper.d("设置聊天背景选中"+item.getBackgroudUrl());
            }else {
                holder.ivCoverBg.setVisibility(View.GONE);
                LogHelper.d("设置聊天背景"+item.getBackgroudUrl());
            }
            Glide.with(holder.ivCover.getContext())
                    .load(item.getBackgroudUrl())
                    .apply(options)
                    .into(holder.ivCover);
        }

        // The check mark follows the same rule as the overlay, equality with the saved URL.
        if (url.equals(item.getBackgroudUrl())){
            holder.img_check.setVisibility(View.VISIBLE);
        }else {
            holder.img_check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<UserBgBean.FollowBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place when both lists exist; for example, 6 existing plus 4 new gives
     * notifyItemRangeInserted(6, 4).
     */
    public void addData(List<UserBgBean.FollowBean> list) {
        if (mList == null || list == null){
            return;
        }
        int oldSize = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(oldSize,list.size());
    }
    /**
     * Returns the live backing list, so changes made through it need a notify call to show.
     */
    public List<UserBgBean.FollowBean> getList() {
        return mList;
    }

    /**
     * Receives the tapped position and item.
     */
    public interface ItemClickListener{
        void onClick( int pos,UserBgBean.FollowBean bean);
    }
}
