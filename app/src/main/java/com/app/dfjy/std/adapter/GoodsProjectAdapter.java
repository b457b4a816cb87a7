/*
 * Binds a list of ProjectItemBean rows to the item_good layout: a cover with an optional live
 * badge, name, buy count, a price formatted by sale type, and one of three lower panels (group
 * event, coupon, or plain intro). Row clicks are resolved when clicked, not when bound, and report
 * the goods id plus an event id or an empty string to ItemClickListener. The adapter keeps the
 * list reference it is given. addData and cleanData change that same list in place, so the
 * caller's list changes too. setData swaps in a new reference.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.bean.ProjectItemBean;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;

import java.util.List;

public class GoodsProjectAdapter extends RecyclerView.Adapter<GoodsProjectAdapter.CourseHolder> {

    /**
     * May be null; every reader checks for null, so a null list shows zero rows.
     */
    private List<ProjectItemBean> mGoodBeanList;
    private Context mContext;
    private ItemClickListener mListener;

    public GoodsProjectAdapter(Context context, List<ProjectItemBean> data, ItemClickListener listener) {
        mGoodBeanList = data;
        mContext = context;
        this.mListener = listener;
    }

    /**
     * Leaves the list null until setData is called; addData does nothing while it is null.
     */
    public GoodsProjectAdapter(Context context, ItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good, parent, false);
        CourseHolder holder = new CourseHolder(v);
        // The listener is attached once per holder and reads getAdapterPosition at click time, so
        // it still points at the right row after recycling or moves.
        holder.lineGoods.setOnClickListener(view -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the row is being removed or the layout has not caught up, so the
            // click is dropped.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mGoodBeanList != null) {
                ProjectItemBean goodsBean = mGoodBeanList.get(position);
                if (goodsBean != null && mListener != null) {
                    String goodsId = goodsBean.getGoodsId();
                    // Rows with a null or empty goods id never reach the listener.
                    if (goodsId == null || goodsId.isEmpty()) return;
                    // Event type "1" passes the event id unless showFlag is "0". For example, type
                    // "1", flag "1", event id "g9" calls onClick(goodsId, "g9"). A null flag also
                    // passes the id.
                    if (goodsBean.getEventType() != null && goodsBean.getEventType().equals("1")) {
                        if (goodsBean.getShowFlag() != null && goodsBean.getShowFlag().equals("0")) {
                            mListener.onClick(goodsBean.getGoodsId(), "");
                        } else {
                            mListener.onClick(goodsBean.getGoodsId(), goodsBean.getEventId());
                        }
                    } else if (goodsBean.getEventType() != null && goodsBean.getEventType().equals("2")) {
                        // Event type "2" always passes the event id.
                        mListener.onClick(goodsBean.getGoodsId(), goodsBean.getEventId());
                    } else {
                        // Any other or null event type reports no event, as an empty string.
                        mListener.onClick(goodsBean.getGoodsId(), "");
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final CourseHolder holder, int position) {
        // With no list or a null item, the method returns without touching the holder's views.
        if (mGoodBeanList == null) return;
        ProjectItemBean goodsBean = mGoodBeanList.get(position);
        if (goodsBean == null) return;

        Glide.with(holder.ivCover.getContext()).load(goodsBean.getCoverUrl()).into(holder.ivCover);
        // Both branches set visibility because holders are reused. Only liveStatus "1" shows the
        // animated badge and the cover overlay.
        if (!TextUtils.isEmpty(goodsBean.getLiveStatus()) && goodsBean.getLiveStatus().equals("1")) {
            Glide.with(mContext).asGif().load(R.mipmap.ic_course_live).into(holder.ivLive);
            holder.ivLive.setVisibility(View.VISIBLE);
            holder.ivCoverBg.setVisibility(View.VISIBLE);
        } else {
            holder.ivLive.setVisibility(View.GONE);
            holder.ivCoverBg.setVisibility(View.GONE);
        }
        // Empty defaults make sure a reused holder's old name and remark are overwritten.
        String name = "";
        String titleRemark = "";

        if (!TextUtils.isEmpty(goodsBean.getGoodsName())) {
            name = goodsBean.getGoodsName();
        }
        if (!TextUtils.isEmpty(goodsBean.getActivityName())) {
            titleRemark = goodsBean.getActivityName();
        }
        holder.tvGoodsName.setText(name);
        holder.tvActivity.setText(titleRemark);
        holder.tvBuyCount.setText(goodsBean.getBuyCount() + "人已购");

        // TextUtils.equals accepts null, so a missing sale type falls to the last branch, which
        // clears the price.
        String singleSaleType = goodsBean.getSingleSaleType();
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            // Two spans: the currency sign at 14dp and the amount from DateUtil.subZeroAndDot at
            // 18dp, both in the red colour.
            SpannableWrap.setText("¥ ").size(DisplayUtil.dp2px(mContext, 14.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(goodsBean.getPrice())).size(DisplayUtil.dp2px(mContext, 18.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                    .into(holder.tvPrice);
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
            // Resets the typeface because the DIN face may remain from an earlier binding of this
            // holder. setTextSize takes sp here.
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("免费");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green0AB764));
            holder.tvPrice.setTextSize(18);
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, singleSaleType)) {
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("联系客服领取");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            holder.tvPrice.setTextSize(16);
        } else if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            // A single price shows only when min and max are both non-empty and equal. Otherwise a
            // range is built, e.g. min "10" and max "20" give "¥ " followed by both amounts joined
            // with "-".
            if (!TextUtils.isEmpty(goodsBean.getMinPrice()) && !TextUtils.isEmpty(goodsBean.getMaxPrice()) && goodsBean.getMinPrice().equals(goodsBean.getMaxPrice())) {
                SpannableWrap.setText("¥ ").size(DisplayUtil.dp2px(mContext, 14.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(goodsBean.getMinPrice())).size(DisplayUtil.dp2px(mContext, 18.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            } else {
                SpannableWrap.setText("¥ ").size(DisplayUtil.dp2px(mContext, 14.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(goodsBean.getMinPrice()) + "-" + DateUtil.subZeroAndDot(goodsBean.getMaxPrice())).size(DisplayUtil.dp2px(mContext, 18.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            }
        } else {
            holder.tvPrice.setText("");
        }

        // The group panel needs event type "1", group data and a showFlag that is non-null and not
        // "0". Unlike the click handler, a null showFlag falls through to the plain branch here.
        if (goodsBean.getEventType() != null && goodsBean.getEventType().equals("1") && goodsBean.getMpmGroupEventJson() != null && goodsBean.getShowFlag() != null && !goodsBean.getShowFlag().equals("0")) {
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.VISIBLE);
            holder.rlCoupon.setVisibility(View.GONE);
            // Status "1" shows member count, group price and a start–end range. Any other status
            // puts the group price into tvPrice instead, replacing the sale-type price set above,
            // and shows only the end time.
            if (goodsBean.getStatus().equals("1")) {
                holder.tvOption.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvOption.getContext()));
                SpannableWrap.setText(goodsBean.getMpmGroupEventJson().getMemberNum() + "人团  ").size(DisplayUtil.dp2px(mContext, 12.0F), false)
                        .append("¥ ").size(DisplayUtil.dp2px(mContext, 10.0F), false)
                        .append(DateUtil.subZeroAndDot(goodsBean.getMpmGroupEventJson().getGroupPrice())).size(DisplayUtil.dp2px(mContext, 12.0F), false)
                        .into(holder.tvOption);
                // Start and end times are strings parsed with Long.parseLong, so a non-numeric
                // value throws NumberFormatException during binding.
                holder.tvOptionDate.setText("活动时间:" + DateUtil.formatLong2(Long.parseLong(goodsBean.getMpmGroupEventJson().getStartTime())) + "-" + DateUtil.formatLong2(Long.parseLong(goodsBean.getMpmGroupEventJson().getEndTime())));
            } else {
                SpannableWrap.setText("¥ ").size(DisplayUtil.dp2px(mContext, 14.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(goodsBean.getMpmGroupEventJson().getGroupPrice())).size(DisplayUtil.dp2px(mContext, 18.0F), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
                holder.tvOption.setText(goodsBean.getMpmGroupEventJson().getMemberNum() + "人团");
                holder.tvOptionDate.setText("截止时间:" + DateUtil.formatLong3(Long.parseLong(goodsBean.getMpmGroupEventJson().getEndTime())));
            }
        } else if (goodsBean.getEventType() != null && goodsBean.getEventType().equals("2") && goodsBean.getMpmGroupEventJson() != null) {
            // The coupon panel replaces the activity line and hides the group panel; the remark
            // stays INVISIBLE, keeping its space.
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.VISIBLE);
            SpannableWrap.setText("¥ ").size(DisplayUtil.dp2px(mContext, 12.0F), false)
                    .append(DateUtil.subZeroAndDot(goodsBean.getMpmGroupEventJson().getDiscountAmount())).size(DisplayUtil.dp2px(mContext, 14.0F), false)
                    .into(holder.tvCoupon);
            // The effective and expiration dates are parsed the same way as the group times,
            // through formatLong2.
            holder.tvCouponDate.setText("有效期:" + DateUtil.formatLong2(Long.parseLong(goodsBean.getMpmGroupEventJson().getEffectiveDate())) + "-" + DateUtil.formatLong2(Long.parseLong(goodsBean.getMpmGroupEventJson().getExpirationDate())));

        } else {
            // The plain branch shows the intro text, replacing the activity name written earlier
            // in this method.
            holder.tvActivity.setVisibility(View.VISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.GONE);
            holder.tvActivity.setText(goodsBean.getIntroduce());
        }
    }

    @Override
    public int getItemCount() {
        if (mGoodBeanList != null)
            return mGoodBeanList.size();
        return 0;
    }

    /**
     * Does nothing on a null or empty input, or when no list has been set. For example, 10 rows
     * plus 5 new ones notify an insert at 10 with count 5.
     */
    public void addData(List<ProjectItemBean> beanList) {
        if (beanList != null && mGoodBeanList != null) {
            int position = mGoodBeanList.size();
            if (beanList.size() > 0) {
                mGoodBeanList.addAll(beanList);
                notifyItemRangeInserted(position, beanList.size());
            }
        }
    }

    /**
     * Accepts null, which shows an empty list. The full refresh is needed because the old and new
     * lists are not compared.
     */
    public void setData(List<ProjectItemBean> data) {
        this.mGoodBeanList = data;
        notifyDataSetChanged();
    }

    /**
     * Clears the shared list in place, so the list the caller passed in is emptied as well.
     */
    public void cleanData() {
        if (mGoodBeanList != null) {
            mGoodBeanList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Takes effect for holders that already exist, because the click lambda reads mListener when
     * clicked.
     */
    public void setClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Looks up each child view once, when the holder is created, so binding avoids repeated
     * findViewById calls.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        RelativeLayout lineGoods;
        ImageView ivCover;
        TextView tvGoodsName;
        TextView tvPrice;
        TextView tvActivity, tvOption, tvOptionDate;
        RelativeLayout rlOption;
        TextView tvCoupon;
        TextView tvCouponDate;
        RelativeLayout rlCoupon;
        TextView tvBuyCount;
        ImageView ivLive, ivCoverBg;

        public CourseHolder(View itemView) {
            super(itemView);
            // This layout is the click target set in onCreateViewHolder.
            lineGoods = itemView.findViewById(R.id.llGoods);
            ivCover = itemView.findViewById(R.id.ivCover);
            tvGoodsName = itemView.findViewById(R.id.tvGoodsName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvActivity = itemView.findViewById(R.id.tvActivity);
            tvOption = itemView.findViewById(R.id.tvOption);
            tvOptionDate = itemView.findViewById(R.id.tvOptionDate);
            rlOption = itemView.findViewById(R.id.rlOption);
            tvCoupon = itemView.findViewById(R.id.tvCoupon);
            tvCouponDate = itemView.findViewById(R.id.tvCouponDate);
            rlCoupon = itemView.findViewById(R.id.rlCoupon);
            tvBuyCount = itemView.findViewById(R.id.tvBuyCount);
            ivLive = itemView.findViewById(R.id.ivLive);
            ivCoverBg = itemView.findViewById(R.id.ivCoverBg);
        }
    }

    /**
     * The second argument is the row's event id, or an empty string when no event applies.
     */
    public interface ItemClickListener {
        void onClick(String goodId, String mpmGroupId);
    }

}
