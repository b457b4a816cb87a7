/*
 * Shows a RecyclerView list of users with avatar, nickname, introduction text and a follow button
 * whose label and style come from each row's status string. Click handlers are attached once per
 * holder and look up the row when tapped. The follow button reports status, user id and position
 * to ItemClickListener.onBuyAgain, and setUpData or setRemoveData then let the caller change that
 * row. The adapter holds the caller's list object, so setData swaps it while addData, setUpData
 * and setRemoveData change it in place.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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

public class FollowersAdapter extends RecyclerView.Adapter<FollowersAdapter.VipHolder> {

    /**
     * Held by reference, not copied. Null means no rows, because getItemCount returns 0 and
     * onBindViewHolder returns early.
     */
    private List<UserFollowBean.FollowBean> mList;
    private Context mContext;
    private ItemClickListener mListener;
    private int mType = 0;
    public FollowersAdapter(Context context, int type ,List<UserFollowBean.FollowBean> list,ItemClickListener listener) {
        mContext = context;
        mList = list;
        mType = type;
        mListener = listener;
    }

    @NonNull
    @Override
    public VipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_followers, parent, false);
        final VipHolder holder = new VipHolder(view);

        // The position is read when the button is tapped, so the handler follows whichever item
        // the holder is bound to at that moment. The listener fires only when the bean, the
        // listener, the user id and the status are all non-null.
        holder.tvAttention.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (mList != null) {
                UserFollowBean.FollowBean bean = mList.get(position);
                if (bean != null&& mListener!=null) {
                    if(bean.getUserId()!=null&&bean.getStatus()!=null) {
                        mListener.onBuyAgain(bean.getStatus(),bean.getUserId(),position);
                    }
                }
            }
        });

        // Tapping the row container opens the user's personal home screen through
        // PersonalHomeActivity's start, passing the fixed argument 9 and the bean's user id.
        holder.rlVip.setOnClickListener(view2 -> {
            int position = holder.getBindingAdapterPosition();
            if (mList != null) {
                UserFollowBean.FollowBean bean = mList.get(position);
                if (bean != null) {
                    PersonalHomeActivity.Companion.start(mContext,9,bean.getUserId());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VipHolder holder, int position) {
        if (mList == null) {
            return;
        }
        UserFollowBean.FollowBean bean = mList.get(position);

        // Holders are recycled, so the typeface is set again on every bind.
        holder.tvVipName.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvVipName.getContext()));
        holder.tvVipName.setText(bean.getNickName());
        holder.tvTime.setText(bean.getIntroduction());

        // Status "1" shows mutual follow in a grey outline, "2" shows follow on the topic
        // background, "3" shows follow back in the topic colour, and "4" shows already following
        // in light grey. Null or any other value hides the button. Every branch sets visibility,
        // so a recycled holder that was hidden before becomes visible again.
        if(bean.getStatus()!=null&&bean.getStatus().equals("1")){
            holder.tvAttention.setText("相互关注");
            holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.gray666666));
            holder.tvAttention.setBackgroundResource(R.drawable.shape_option_r14_white_gary_999999);
            holder.tvAttention.setVisibility(View.VISIBLE);
        }else if(bean.getStatus()!=null&&bean.getStatus().equals("2")){
            holder.tvAttention.setText("关注");
            holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tvAttention.setBackgroundResource(R.drawable.bg_r14_topic);
            holder.tvAttention.setVisibility(View.VISIBLE);
        }else if(bean.getStatus()!=null&&bean.getStatus().equals("3")){
            holder.tvAttention.setText("回粉");
            holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.topic_color));
            holder.tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f5f2ff);
            holder.tvAttention.setVisibility(View.VISIBLE);
        }else if(bean.getStatus()!=null&&bean.getStatus().equals("4")){
            holder.tvAttention.setText("已关注");
            holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
            holder.tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1);
            holder.tvAttention.setVisibility(View.VISIBLE);
        }else{

            holder.tvAttention.setVisibility(View.GONE);
        }

        // Loads the avatar circle-cropped at 50 dp square, converted to pixels, and shows
        // pic_defen if loading fails.
        Glide.with(mContext)
                .load(bean.getProfilePicture())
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
     * 设置数据(刷新)
     *
     * @param list
     */
    public void setData(List<UserFollowBean.FollowBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * 加载更多
     * @param list
     */
    public void addData(List<UserFollowBean.FollowBean> list) {
        // Appends to the held list in place and notifies only the new range. For example, with 10
        // rows and 5 new beans, positions 10 to 14 are inserted. Nothing happens when either list
        // is null, so a list must be supplied first.
        if(mList!=null&&list!=null) {
            int position = mList.size();
            mList.addAll(list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    /**
     * 修改相应位置的关注状态
     */
    public void setUpData(int position,String status){
        // The status codes are the ones onBindViewHolder reads, so passing "4" redraws that row as
        // already following.
        if (position < mList.size()) {
            mList.get(position).setStatus(status);
        }
        notifyItemChanged(position);
    }

    public void setRemoveData(int postiton) {
        // Removes the bean only when the index is in range, then rebinds every row so the rows
        // after it show their shifted items.
        if (postiton < mList.size()) {
            mList.remove(postiton);
        }
        notifyDataSetChanged();
    }

    public List<UserFollowBean.FollowBean> getList() {
        return mList;
    }

    public interface ItemClickListener {
        void onClick(String goodId);

        /**
         * 回粉或者关注
         *
         */
        void onBuyAgain(String status,String goodId,int postion);
    }

    /**
     * Looks up the item_followers views once per holder, so binding does not repeat the id
     * lookups.
     */
    public static class VipHolder extends RecyclerView.ViewHolder {
        ShapeableImageView ivVip;
        TextView tvVipName, tvAttention, tvTime;
        RelativeLayout rlVip;

        public VipHolder(@NonNull View itemView) {
            super(itemView);
            ivVip = (ShapeableImageView) itemView.findViewById(R.id.ivFollowers);
            tvVipName = (TextView) itemView.findViewById(R.id.tvFollowersName);
            tvAttention = (TextView) itemView.findViewById(R.id.tvAttention);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            rlVip = (RelativeLayout) itemView.findViewById(R.id.rlVip);
        }
    }
}
