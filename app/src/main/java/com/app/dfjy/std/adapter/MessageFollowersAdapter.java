/*
 * Lists follower entries with an avatar, a nickname, a tip line and a follow-state button, and
 * handles two kinds of tap. A button tap goes to the caller's ItemClickListener, while an avatar
 * tap opens PersonalHomeActivity directly. Both handlers are set once per holder and resolve the
 * row from the binding position at tap time. After the caller acts on a button tap, setUpData
 * writes the new status into the held list and rebinds that row, which redraws the button from the
 * status. setData and addData replace or extend the same held list and send the matching
 * notifications.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class MessageFollowersAdapter extends RecyclerView.Adapter<MessageFollowersAdapter.VipHolder> {

    private Context mContext;
    private List<UserFollowBean.FollowBean> mList;
    private ItemClickListener mListener;
    private int mType;

    public MessageFollowersAdapter(Context context, int type, List<UserFollowBean.FollowBean> list, ItemClickListener listener) {
        mContext = context;
        mList = list;
        mType = type;
        mListener = listener;
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_followers, parent, false);
        VipHolder holder = new VipHolder(view);
        // The listener receives a status and an id taken from the first pair that is fully
        // non-null: followersId with status, then userId with status, then userId with
        // followStatus. If no pair matches, the tap does nothing. For example, a bean with a null
        // followersId, userId "u1" and status "0" sends "0" and "u1".
        holder.tvAttention.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                UserFollowBean.FollowBean followBean = mList.get(position);
                if (followBean != null && mListener != null) {
                    if (followBean.getFollowersId() != null && followBean.getStatus() != null) {
                        mListener.onBuyAgain(followBean.getStatus(), followBean.getFollowersId(), position);
                    } else if (followBean.getUserId() != null && followBean.getStatus() != null) {
                        mListener.onBuyAgain(followBean.getStatus(), followBean.getUserId(), position);
                    } else if (followBean.getUserId() != null && followBean.getFollowStatus() != null) {
                        mListener.onBuyAgain(followBean.getFollowStatus(), followBean.getUserId(), position);
                    }
                }
            }

        });
        // The avatar tap starts PersonalHomeActivity with 9 and the followersId. An empty string
        // is passed when that id is null or empty, so this handler never falls back to the userId.
        holder.ivVip.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                UserFollowBean.FollowBean followBean = mList.get(position);
                if (followBean != null) {
                    PersonalHomeActivity.Companion.start(mContext, 9, TextUtils.isEmpty(followBean.getFollowersId()) ? "" : followBean.getFollowersId());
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
        UserFollowBean.FollowBean bean = mList.get(position);

        holder.tvVipName.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvVipName.getContext()));
        holder.tvVipName.setText(bean.getNickName());
        // A null or empty tip becomes an empty string, so a recycled row never keeps the previous
        // user's tip.
        holder.tvTime.setText(TextUtils.isEmpty(bean.getTip()) ? "" : bean.getTip());
        // Status "0" shows the follow-back label. Any other non-null status shows the
        // mutual-follow label. A null status shows the button as the layout draws it, without a
        // label, so a recycled view keeps no other user's state.
        if (bean.getStatus() != null) {
            if (bean.getStatus().equals("0")) {
                holder.tvAttention.setText("回粉");
                holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                holder.tvAttention.setBackgroundResource(R.drawable.bg_r14_gary_f5f2ff);
            } else {
                holder.tvAttention.setText("相互关注");
                holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.gray666666));
                holder.tvAttention.setBackgroundResource(R.drawable.shape_option_r14_white_gary_999999);
            }
        } else {
            holder.tvAttention.setText("");
            holder.tvAttention.setTextColor(mContext.getResources().getColor(R.color.gray666666));
            holder.tvAttention.setBackgroundResource(R.drawable.shape_option_r14_white_gary_999999);
        }

        // The avatar is circle-cropped and requested at 50 dp square converted to pixels.
        // pic_defen is shown when the load fails.
        Glide.with(mContext).load(bean.getProfilePicture()).error(R.mipmap.pic_defen).apply(RequestOptions.bitmapTransform(new CircleCrop())).
                override(DisplayUtil.dp2px(mContext, 50), DisplayUtil.dp2px(mContext, 50)).into(holder.ivVip);

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<UserFollowBean.FollowBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the held list and announces only the new range, starting at the old
     * size. Nothing happens while either list is null.
     */
    public void addData(List<UserFollowBean.FollowBean> list) {
        if (mList == null || list == null) {
            return;
        }
        int last = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(last, list.size());
    }

    /**
     * Takes the row position from onBuyAgain together with the new status. The status is written
     * only when the position lies inside the list. notifyItemChanged then reruns onBindViewHolder,
     * which chooses the button label from the status; for example, setting "0" brings back the
     * follow-back label.
     */
    public void setUpData(int position, String status) {
        if (position < mList.size()) {
            mList.get(position).setStatus(status);
        }
        notifyItemChanged(position);
    }


    /**
     * onBuyAgain carries the status string, the id chosen by the button handler, and the row
     * position that the caller can hand back to setUpData.
     */
    public interface ItemClickListener {
        void onBuyAgain(String status, String id, int position);

        void onClick(String userid);
    }

    public static class VipHolder extends RecyclerView.ViewHolder {
        ShapeableImageView ivVip;
        TextView tvVipName, tvAttention, tvTime;

        public VipHolder(View itemView) {
            super(itemView);
            ivVip = itemView.findViewById(R.id.ivVip);
            tvVipName = itemView.findViewById(R.id.tvVipName);
            tvAttention = itemView.findViewById(R.id.tvAttention);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
