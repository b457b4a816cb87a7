/*
 * Shows a grid of avatar images from sysImageBean entries. The one whose resourceUrl equals the
 * type string is drawn with a #7048FA border and a visible check icon. A tap hands the row's
 * position and bean to the caller's ItemClickListener. The adapter never changes the marked image
 * itself, since mType is assigned only in the constructor. getList exposes the held list, which
 * setData replaces and addData extends in place.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.sysImageBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.GlideCircleWithBorder;
import com.app.dfjy.std.widgets.SquareImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class MyHeadImgAdapter extends RecyclerView.Adapter<MyHeadImgAdapter.VipHolder> {

    private Context mContext;
    private List<sysImageBean> mList;
    private ItemClickListener mListener;
    private String  mType;
    public MyHeadImgAdapter(Context context,String type, List<sysImageBean> list, ItemClickListener listener) {
        mContext = context;
        mList = list;
        mType = type;
        mListener = listener;
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_img, parent, false);
        VipHolder holder = new VipHolder(view);
        // The position is read at tap time, and taps on a row with NO_POSITION or a null bean are
        // ignored.
        holder.llGoods.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                sysImageBean bean = mList.get(position);
                if (bean != null && mListener != null) {
                    mListener.onClick(position,bean);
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

        sysImageBean bean = mList.get(position);

        // The match uses mType.equals, so mType must not be null, and only an exact URL match is
        // marked. Every other tile gets a plain circle crop at 60 dp square.
        if ( mType.equals(bean.getResourceUrl())) {
            RequestOptions requestOptions = new RequestOptions().
                    transform(new GlideCircle2Transform(mContext,10,"#7048FA",2));
            requestOptions.dontAnimate();
            // The marked image is circle-cropped and then passed through GlideCircleWithBorder
            // with width 2 and color #7048FA. It is requested at the same 60 dp square, converted
            // to pixels, as the other tiles.
            Glide.with(mContext).load(bean.getResourceUrl())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .transform(new GlideCircleWithBorder(mContext, 2, Color.parseColor("#7048FA")))
                    .override(DisplayUtil.dp2px(mContext,60), DisplayUtil.dp2px(mContext,60))
                    .into(holder.ivCover);
        } else {
            Glide.with(mContext).load(bean.getResourceUrl())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop())).
                    override(DisplayUtil.dp2px(mContext,60), DisplayUtil.dp2px(mContext,60)).into(holder.ivCover);
        }

        // The check icon uses the same test as the border and is set in both branches, so a
        // recycled tile never keeps a stale check.
        if (mType.equals(bean.getResourceUrl())) {
            holder.img_check.setVisibility(View.VISIBLE);
        } else {
            holder.img_check.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<sysImageBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the held list in place and announces only the new range, which starts at the old
     * size.
     */
    public void addData(List<sysImageBean> list) {
        if (mList == null || list == null) {
            return;
        }
        int last = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(last, list.size());
    }
    public interface ItemClickListener {
        void onClick(int position,sysImageBean sysImage);
    }

    /**
     * Returns the held list itself, so edits made through it show in the grid only after the
     * adapter is notified.
     */
    public List<sysImageBean> getList() {
        return mList;
    }

    public static class VipHolder extends RecyclerView.ViewHolder {
        RelativeLayout llGoods;
        SquareImageView ivCover;
        ImageView img_check;
        public VipHolder(View itemView) {
            super(itemView);
            llGoods = itemView.findViewById(R.id.llGoods);
            ivCover = itemView.findViewById(R.id.ivCover);
            img_check = itemView.findViewById(R.id.img_check);
        }
    }
}
