/*
 * Lists topics as rows showing an image, a name and one styled stats line of follower, log and
 * view counts. A tap on a row's container resolves the row's current position and passes that
 * topic's id, format and position to the listener's onBuyAgain. setData replaces the list and
 * refreshes everything; addData appends in place and notifies only the inserted range.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.UserTopicBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.VipHolder> {
    private Context mContext;
    /**
     * Stored by reference, so addData's addAll also changes the caller's list. May be null;
     * binding, clicks and counts all check for that.
     */
    private List<UserTopicBean.TopicBean> mList;
    /**
     * Null means row taps are ignored.
     */
    private ItemClickListener mListener;
    private int mType;

    public TopicAdapter(Context context, int type, List<UserTopicBean.TopicBean> topicBeans, ItemClickListener listener) {
        this.mContext = context;
        this.mList = topicBeans;
        this.mType = type;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public VipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic, parent, false);
        final VipHolder vipHolder = new VipHolder(itemView);
        // One listener per holder, set at creation, so the position is looked up at tap time
        // rather than captured at bind time.
        vipHolder.rlVip.setOnClickListener(v -> {
            // getBindingAdapterPosition gives the position within this adapter and returns
            // NO_POSITION while the holder is being removed or a layout is pending.
            int position = vipHolder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                UserTopicBean.TopicBean item = mList.get(position);
                if (item != null) {
                    if (mListener != null) {
                        // The position is passed along so the receiver can refer back to that row.
                        mListener.onBuyAgain(item.getTopicId(), item.getTopicFormat(), position);
                    }
                }
            }

        });
        return vipHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull VipHolder holder, int position) {
        if (mList == null) return;
        UserTopicBean.TopicBean bean = mList.get(position);
        holder.tvVipName.setText(bean.getTopicFormat());
        // Loads with the adapter's context, unlike TodayAdapter, which uses the image view's own
        // context.
        Glide.with(mContext).load(bean.getImageUrl()).into(holder.ivVip);
        // Builds one line with numbers at 14dp in the main color and labels at 10dp in grey; any
        // empty count becomes "0". For example, followNum "12", an empty messageNum and readNum
        // "300" give "12  人  |  0  日志  |  300  浏览".
        SpannableWrap.setText(TextUtils.isEmpty(bean.getFollowNum()) ? "0" : bean.getFollowNum())
                .size(DisplayUtil.dp2px(mContext, 14), false).textColor(mContext.getResources().getColor(R.color.blackMain))
                .append("  人  |  ").size(DisplayUtil.dp2px(mContext, 10), false).textColor(mContext.getResources().getColor(R.color.gray888888))
                .append(TextUtils.isEmpty(bean.getMessageNum()) ? "0" : bean.getMessageNum()).size(DisplayUtil.dp2px(mContext, 14), false).textColor(mContext.getResources().getColor(R.color.blackMain))
                .append("  日志  |  ").size(DisplayUtil.dp2px(mContext, 10), false).textColor(mContext.getResources().getColor(R.color.gray888888))
                .append(!TextUtils.isEmpty(bean.getReadNum()) ? bean.getReadNum() : "0").size(DisplayUtil.dp2px(mContext, 14), false).textColor(mContext.getResources().getColor(R.color.blackMain))
                .append("  浏览").size(DisplayUtil.dp2px(mContext, 10), false).textColor(mContext.getResources().getColor(R.color.gray888888))
                .into(holder.tvVipIntroduce);

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the row views looked up once when the holder is created.
     */
    public static class VipHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlVip;
        ShapeableImageView ivVip;
        TextView tvVipName;
        TextView tvVipIntroduce;

        TextView tvAttention;

        public VipHolder(View itemView) {
            super(itemView);
            rlVip = itemView.findViewById(R.id.rlVip);
            ivVip = itemView.findViewById(R.id.ivVip);
            tvVipName = itemView.findViewById(R.id.tvVipName);
            tvVipIntroduce = itemView.findViewById(R.id.tvVipIntroduce);
            tvAttention = itemView.findViewById(R.id.tvAttention);
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<UserTopicBean.TopicBean> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    public void addData(List<UserTopicBean.TopicBean> data) {
        // Does nothing when either list is null; otherwise it notifies from the old size, so only
        // the new rows are bound.
        if (mList != null && data != null) {
            int startPos = mList.size();
            mList.addAll(data);
            notifyItemRangeInserted(startPos, data.size());
        }
    }

    public interface ItemClickListener {
        void onClick(String courseId);

        void onBuyAgain(String topicId, String topicFormat, int position);
    }
}
