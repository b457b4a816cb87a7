/*
 * Shows HomeGroupItemBean entries as rows with a name, an introduction and a rounded image, and
 * reports a tap on a row to the caller's ItemClickListener. The adapter keeps the list reference
 * it is given rather than a copy. setData replaces that reference and addData appends to the same
 * list, each followed by the matching RecyclerView notification. The click handler is attached
 * once per holder and reads the holder's binding position at tap time, so it stays correct after
 * rows are inserted or recycled.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.HomeGroupItemBean;
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class MessageAddToAdapter extends RecyclerView.Adapter<MessageAddToAdapter.VipHolder> {

    private Context mContext;
    private List<HomeGroupItemBean> mList;
    private ItemClickListener mListener;
    private int mType;

    public MessageAddToAdapter(Context context, int type, List<HomeGroupItemBean> list, ItemClickListener listener) {
        mContext = context;
        mList = list;
        mType = type;
        mListener = listener;
    }

    @Override
    public VipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_to, parent, false);
        VipHolder holder = new VipHolder(view);
        // The position is looked up on each tap rather than captured here, because one holder is
        // bound to many positions over its life. NO_POSITION means the row is not currently bound
        // to data, so the tap is dropped.
        holder.rlVip.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                HomeGroupItemBean followBean = mList.get(position);
                // Rows whose group id is null or empty are not forwarded, so the listener only
                // receives beans that carry a group id.
                if (followBean != null && mListener != null && (!TextUtils.isEmpty(followBean.getGroupId()))) {
                    mListener.onBuyAgain(followBean, position);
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
        HomeGroupItemBean bean = mList.get(position);

        holder.tvVipName.setText(bean.getName());
        holder.tvVipIntroduce.setText(bean.getIntroduction());
        // Fresh options are built on each bind. The error mipmap serves both as the loading
        // placeholder and as the failure image, and GlideCircle2Transform is given the context and
        // 8. dontAnimate makes the image appear without Glide's transition.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.error);
        options.error(R.mipmap.error);
        options.transform(new GlideCircle2Transform(mContext, 8));
        options.dontAnimate();
        Glide.with(mContext).load(bean.getFaceUrl()).apply(options).into(holder.ivVip);

    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<HomeGroupItemBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the held list, so the caller's list grows as well. Nothing happens while
     * either list is null. For example, with 5 rows held and 3 new items, positions 5 to 7 are
     * announced as inserted.
     */
    public void addData(List<HomeGroupItemBean> list) {
        if (mList == null || list == null) {
            return;
        }
        int last = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(last, list.size());
    }

    /**
     * The row click handler calls onBuyAgain with the tapped bean and its current adapter
     * position.
     */
    public interface ItemClickListener {
        void onBuyAgain(HomeGroupItemBean bean, int position);

        void onClick(String userid);
    }

    public static class VipHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlVip;
        ShapeableImageView ivVip;
        TextView tvVipName, tvVipIntroduce;

        public VipHolder(View itemView) {
            super(itemView);
            rlVip = itemView.findViewById(R.id.rlVip);
            ivVip = itemView.findViewById(R.id.ivVip);
            tvVipName = itemView.findViewById(R.id.tvVipName);
            tvVipIntroduce = itemView.findViewById(R.id.tvVipIntroduce);
        }
    }
}
