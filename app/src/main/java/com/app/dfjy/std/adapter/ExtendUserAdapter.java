/*
 * Binds a list of follow entries to rows that show a circular avatar, the nickname and one
 * secondary text line. What that line holds depends on the type given to the constructor. Tapping
 * the avatar opens the personal home screen for that row's user id. setData replaces the list,
 * addData appends to it and setUpData changes one entry's status, and each of these refreshes the
 * affected rows.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.PersonalHomeActivity;
import com.app.dfjy.std.bean.UserFollowBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class ExtendUserAdapter extends RecyclerView.Adapter<ExtendUserAdapter.VipHolder> {
    private Context mContext;
    /**
     * Set only in the constructor: 0 makes the secondary line show the province name, and any
     * other value makes it show the creation time.
     */
    private int mType;
    /**
     * Holds the caller's list by reference, so addData and setUpData change the list the caller
     * passed in.
     */
    private List<UserFollowBean.FollowBean> mList;


    public ExtendUserAdapter(Context context, int type, List<UserFollowBean.FollowBean> goodlist) {
        this.mContext = context;
        this.mList = goodlist;
        this.mType = type;
    }

    @NonNull
    @Override
    public VipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_extend_user, parent, false);
        VipHolder holder = new VipHolder(view);
        // The listener is attached once per holder and reads the position at click time, so a
        // recycled holder always resolves to its current row; NO_POSITION means the row is being
        // removed or is not laid out yet.
        holder.ivVip.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                UserFollowBean.FollowBean vipInfo = mList.get(position);
                if (vipInfo == null){
                    return;
                }
                // A null or empty user id is passed on as "" rather than null.
                String mOpenId =  TextUtils.isEmpty(vipInfo.getUserId()) ? "" : vipInfo.getUserId();
                PersonalHomeActivity.Companion.start(mContext,9,mOpenId);

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VipHolder holder, int position) {
        if (mList == null) {
            return;
        }
        UserFollowBean.FollowBean vipInfo = mList.get(position);
        holder.tvVipName.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvVipName.getContext()));
        holder.tvVipName.setText(vipInfo.getNickName());

        if (mType == 0) {
            // Shows the label plus the province only when a province exists; otherwise the text is
            // cleared, so a recycled row keeps no old value.
            holder.tvTime.setText(!TextUtils.isEmpty(vipInfo.getProvinceName()) ? "IP属地:" + vipInfo.getProvinceName() : "");
        } else {
            holder.tvTime.setText(!TextUtils.isEmpty(vipInfo.getCreateTime()) ? vipInfo.getCreateTime() : "");
        }

        Glide.with(mContext)
                .load(vipInfo.getProfilePicture())
                .error(R.mipmap.pic_defen)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .override(DisplayUtil.dp2px(mContext, 50), DisplayUtil.dp2px(mContext, 50))
                .into(holder.ivVip);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 设置数据
     */
    public void setData(List<UserFollowBean.FollowBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * 再度附加数据
     */
    public void addData(List<UserFollowBean.FollowBean> data) {
        // New rows go after the old ones: with 10 items and 5 added, rows 10 to 14 are announced
        // as inserted. If no list was set yet, the data is dropped.
        if (mList != null && data != null) {
            int position = mList.size();
            mList.addAll(data);
            notifyItemRangeInserted(position, data.size());
        }
    }

    /**
     * 设置关注
     */
    public void setUpData(int i, String status) {
        // Only the upper bound is checked before the status is updated.
        if (i < mList.size()) {
            mList.get(i).setStatus(status);
        }
        notifyItemChanged(i);
    }

    public static class VipHolder extends RecyclerView.ViewHolder {
        ShapeableImageView ivVip;
        TextView tvVipName, tvTime;

        public VipHolder(@NonNull View itemView) {
            super(itemView);
            ivVip = itemView.findViewById(R.id.ivVip);
            tvVipName = itemView.findViewById(R.id.tvVipName);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
