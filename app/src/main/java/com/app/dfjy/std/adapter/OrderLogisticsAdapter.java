/*
 * Binds OrderBean records into logistics order rows. Each row shows the order number, goods name,
 * order time, cover image, a price or free label, and the logistics number with a copy action.
 * Click listeners are attached once per holder in onCreateViewHolder. They look up the row through
 * the holder's adapter position at click time, so they keep pointing at the right item after
 * inserts and removals. A row tap goes to the ItemClickListener, while the detail link opens
 * OrderLogisticsDetailActivity with that order's fields. setData, addData and removeItem change
 * the backing list and then send the matching RecyclerView notification.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.OrderLogisticsDetailActivity;
import com.app.dfjy.std.bean.OrderBean;
import com.app.dfjy.std.utils.CommonUtil;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.app.dfjy.std.utils.ToastHelper;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

/**
 * 订单
 */

public class OrderLogisticsAdapter extends RecyclerView.Adapter<OrderLogisticsAdapter.OrderHolder> {

    /**
     * Caches every row view once by id, so binding a recycled row does no lookups.
     */
    public static class OrderHolder extends RecyclerView.ViewHolder {
        TextView tvOrderNo;
        TextView tvOrderName;
        TextView tvOrderDate;
        /**
         * Despite its name, this view shows the order's logistics number, not a status.
         */
        TextView tvOrderStatus;
        TextView tvOrderMoney;
        /**
         * tvLogistics and tvlogisticsDetail are shown one at a time, chosen by the order's
         * logistics status during binding.
         */
        TextView tvOption, tvlogisticsDetail, tvLogistics;
        RelativeLayout rlItem;
        ShapeableImageView ivOrder;
        TextView tvOrderNoCopy;
        /**
         * Acts as the copy button for the logistics number; its label becomes "暂无" when there is
         * no number.
         */
        TextView tvOrderStatusCopy;
        /**
         * Visible only while a logistics number exists.
         */
        TextView tvOrderStatusCopyG;

        public OrderHolder(View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rlItem);
            tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            ivOrder = itemView.findViewById(R.id.ivOrder);
            tvOrderName = itemView.findViewById(R.id.tvOrderName);
            tvOrderStatus = itemView.findViewById(R.id.tvOrderStatus);
            tvOrderMoney = itemView.findViewById(R.id.tvOrderMoney);
            tvOption = itemView.findViewById(R.id.tvOption);
            tvlogisticsDetail = itemView.findViewById(R.id.tvlogisticsDetail);
            tvLogistics = itemView.findViewById(R.id.tv_logistics);
            tvOrderNoCopy = itemView.findViewById(R.id.tvOrderNoCopy);
            tvOrderStatusCopy = itemView.findViewById(R.id.tvOrderStatusCopy);
            tvOrderStatusCopyG = itemView.findViewById(R.id.tvOrderStatusCopyG);
        }
    }

    private String STATUS_OFF = "03";

    /**
     * Held by reference, so addData and removeItem change the caller's own list.
     */
    private Context mContext;
    private List<OrderBean> mList;

    /**
     * May be null; row taps then do nothing.
     */
    private ItemClickListener mListener;

    public OrderLogisticsAdapter(Context context, List<OrderBean> list, ItemClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_logistics, parent, false);
        final OrderHolder holder = new OrderHolder(view);

        // The position is read when the tap happens, not at bind time; NO_POSITION means the
        // holder is not bound to a current item, so the tap is ignored.
        holder.rlItem.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList != null) {
                OrderBean orderBean = mList.get(pos);
                if (orderBean != null && mListener != null) {
                    // Only the order id, pay status and shelf status are passed on, not the bean
                    // itself.
                    mListener.onClick(orderBean.getOrderId(), orderBean.getPayStatus(), orderBean.getShelfStatus());
                }
            }
        });
        // Opens the tracking screen with the order's logistics number, goods name, cover, type,
        // amount and stuInfo.
        holder.tvlogisticsDetail.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            OrderBean orderBean = mList.get(pos);
            OrderLogisticsDetailActivity.start(mContext, orderBean.getLogisticsNo(), orderBean.getGoodsName(), orderBean.getCoverUrl(), orderBean.getOrderType(), orderBean.getPayAmount(), orderBean.getStuInfo());
        });
        holder.tvOrderNoCopy.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            OrderBean orderBean = mList.get(pos);
            // An empty order number copies nothing and shows no success toast.
            if (!TextUtils.isEmpty(orderBean.getOrderNo())) {
                CommonUtil.copyToClipboard(orderBean.getOrderNo());
                ToastHelper.show("复制成功");
            }
        });
        // Copies the logistics number; when there is none the label reads "暂无" and the emptiness
        // check makes the tap do nothing.
        holder.tvOrderStatusCopy.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            OrderBean orderBean = mList.get(pos);
            if (!TextUtils.isEmpty(orderBean.getLogisticsNo())) {
                CommonUtil.copyToClipboard(orderBean.getLogisticsNo());
                ToastHelper.show("复制成功");
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        if (mList == null) {
            return;
        }
        OrderBean bean = mList.get(position);
        // Empty or null fields are set to "" so a recycled row never keeps the previous order's
        // text.
        holder.tvOrderNo.setText(TextUtils.isEmpty(bean.getOrderNo()) ? "" : bean.getOrderNo());
        holder.tvOrderName.setText(TextUtils.isEmpty(bean.getGoodsName()) ? "" : bean.getGoodsName());
        holder.tvOrderDate.setText(TextUtils.isEmpty(bean.getOrderTime()) ? "" : bean.getOrderTime());
        String coverUrl = bean.getCoverUrl();
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(holder.ivOrder.getContext()).load(coverUrl).into(holder.ivOrder);
        }

        // The option label is always cleared; nothing in this adapter fills it.
        holder.tvOption.setText("");
        // Order type "2" gets a bold green "free" label at 14dp. Every other type, including an
        // empty one, uses the DIN bold typeface and the price below.
        if (!TextUtils.isEmpty(bean.getOrderType()) && bean.getOrderType().equals("2")){
            holder.tvOrderMoney.setTypeface(Typeface.DEFAULT_BOLD);
            holder.tvOrderMoney.setText(R.string.free);
            holder.tvOrderMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            holder.tvOrderMoney.setTextColor(ContextCompat.getColor(mContext, R.color.green54BA78));
        }else {
            Typeface typeFace = DisplayUtil.getTypefaceDinBold(mContext);
            holder.tvOrderMoney.setTypeface(typeFace);
            if (!TextUtils.isEmpty(bean.getPayAmount())) {
                // Builds one span: a red "¥" at size 14, then the pay amount passed through
                // DateUtil.subZeroAndDot at size 18, also red.
                SpannableWrap.setText("¥")
                        .size(14, true)
                        .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                        .append(DateUtil.subZeroAndDot(bean.getPayAmount()))
                        .size(18, true).textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                        .into(holder.tvOrderMoney);
            }
        }

        // A logistics status of exactly "1" shows tvLogistics and hides the detail link; any other
        // value, empty included, does the reverse. Both views are set every time because rows are
        // recycled.
        if (!TextUtils.isEmpty(bean.getLogisticsStatus()) && bean.getLogisticsStatus().equals("1")) {
            holder.tvLogistics.setVisibility(View.VISIBLE);
            holder.tvlogisticsDetail.setVisibility(View.GONE);
        } else {
            holder.tvLogistics.setVisibility(View.GONE);
            holder.tvlogisticsDetail.setVisibility(View.VISIBLE);
        }
        // With no logistics number the field is blank, dark and labeled "暂无", and the G view is
        // hidden. With a number, it shows in gray, labeled "复制".
        if (TextUtils.isEmpty(bean.getLogisticsNo())) {
            holder.tvOrderStatus.setText("");
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.black333333));
            holder.tvOrderStatusCopy.setText("暂无");
            holder.tvOrderStatusCopyG.setVisibility(View.GONE);
        } else {
            holder.tvOrderStatus.setText(bean.getLogisticsNo());
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.gray888888));
            holder.tvOrderStatusCopy.setText("复制");
            holder.tvOrderStatusCopyG.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches the early return in binding.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void setData(List<OrderBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place when both lists exist. For example, 10 existing rows plus 5 new ones gives
     * notifyItemRangeInserted(10, 5).
     */
    public void addData(List<OrderBean> list) {
        if (mList == null || list == null) {
            return;
        }
        int oldSize = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(oldSize, list.size());
    }

    /**
     * The range-changed call rebinds the rows after the removed one so their positions are
     * refreshed. For example, with 5 items, removing index 1 notifies removed(1) and then
     * changed(1, 3).
     */
    public void removeItem(int position) {
        if (mList.size() > position) {
            mList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mList.size() - position);
        }
    }

    /**
     * Receives the three string fields exactly as the bean holds them, with no checks.
     */
    public interface ItemClickListener {
        void onClick(String orderId, String payStatus, String shelfStatus);
    }

}
