/*
 * Shows a project group's goods as RecyclerView rows and reports row clicks to an
 * ItemClickListener as a goods id plus an event id. onBindViewHolder fills each row in three
 * passes: cover and live badge, then the price by sale type, then an event panel chosen by
 * eventType. The event pass runs last and can overwrite the price text set earlier. The backing
 * list can be given to the constructor, replaced by setData, extended by addData or emptied by
 * cleanData. Each of these calls the matching notify method so the list and the RecyclerView stay
 * in step.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.bean.ProjectItemBean;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 内容：项目组商品列表
 */
public class GoodsProjectLineAdapter extends RecyclerView.Adapter<GoodsProjectLineAdapter.CourseHolder> {

    /**
     * Used for Glide requests, resource colours and dp conversion during binding.
     */
    private Context mContext;
    /**
     * Held by reference, so the caller's list and this adapter share contents; it stays null after
     * the two-argument constructor until setData is called.
     */
    private List<ProjectItemBean> mGoodBeanList;
    private ItemClickListener mListener;

    /**
     * Full constructor: rows can be bound at once, and addData can append to the given list.
     */
    public GoodsProjectLineAdapter(Context context, List<ProjectItemBean> list, ItemClickListener listener) {
        this.mGoodBeanList = list;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Leaves the list null, so getItemCount returns 0 and addData and cleanData do nothing until
     * setData supplies a list.
     */
    public GoodsProjectLineAdapter(Context context,ItemClickListener listener){
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Attaches the click listener once per holder rather than per bind; the row's data is looked
     * up when the click happens, so a recycled holder always reports its current item.
     */
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_line, viewGroup, false);
        CourseHolder holder = new CourseHolder(view);
        holder.lineGoods.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION occurs while the item is being removed or the layout is pending;
            // indexing the list with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) return;
            if (mGoodBeanList != null) {
                ProjectItemBean obj = mGoodBeanList.get(adapterPosition);
                if (obj != null && mListener != null) {
                    String goodsId = obj.getGoodsId();
                    // Rows without a goods id never reach the listener. For example eventType "1"
                    // with showFlag "0" gives onClick(goodsId, ""), while showFlag "1" gives
                    // onClick(goodsId, eventId).
                    if (goodsId != null && !goodsId.isEmpty()) {
                        //判断类型 = 活动
                        if (obj.getEventType() != null && obj.getEventType().equals("1")) {
                            //判断参团状态
                            if (obj.getShowFlag() != null && obj.getShowFlag().equals("0")) {
                                mListener.onClick(obj.getGoodsId(), "");//eventId给""
                            } else {
                                mListener.onClick(obj.getGoodsId(), obj.getEventId());
                            }
                        } else if (obj.getEventType() != null && obj.getEventType().equals("2")) {
                            // eventType "2" always passes the event id, with no showFlag check.
                            mListener.onClick(obj.getGoodsId(), obj.getEventId());
                        } else {
                            // A null or unknown eventType is reported with an empty event id, the
                            // same as an activity with showFlag "0".
                            mListener.onClick(obj.getGoodsId(), "");
                        }
                    }
                }
            }
        });
        return holder;
    }

    /**
     * Each branch below sets visibility, text and typeface both ways, because holders are reused
     * and would otherwise keep the previous row's state.
     */
    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int i) {
        if (mGoodBeanList == null) return;
        ProjectItemBean obj = mGoodBeanList.get(i);
        if (obj == null) return;
        // Only the final row shows the bottom spacer; with 5 items, position 4 shows it and
        // positions 0 to 3 hide it.
        if (i == mGoodBeanList.size() - 1) {
            holder.vBottom.setVisibility(View.VISIBLE);
        } else {
            holder.vBottom.setVisibility(View.GONE);
        }

        // The error image is both the placeholder and the failure image; dontAnimate stops a fade
        // from running on top of the rounding transform.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.error)
                .error(R.mipmap.error).transform(new GlideCircle2Transform(mContext, 8))
                .dontAnimate();
        Glide.with(mContext).load(obj.getCoverUrl()).apply(options).into(holder.ivCover);
        // The GIF badge and the cover label are shown together only when liveStatus is exactly
        // "1"; any other value, including null, hides both.
        if (!TextUtils.isEmpty(obj.getLiveStatus()) && obj.getLiveStatus().equals("1")) {
            Glide.with(mContext).asGif().load(R.mipmap.ic_course_live).into(holder.ivLive);
            holder.ivLive.setVisibility(View.VISIBLE);
            holder.tvCover.setVisibility(View.VISIBLE);
        } else {
            holder.ivLive.setVisibility(View.GONE);
            holder.tvCover.setVisibility(View.GONE);
        }

        // Null or empty names fall back to "" so a reused holder does not keep the old row's text.
        String goodsName = "";
        String activity = "";
        if (!TextUtils.isEmpty(obj.getGoodsName())) {
            goodsName = obj.getGoodsName();
        }
        if (!TextUtils.isEmpty(obj.getActivityName())) {
            activity = obj.getActivityName();
        }
        holder.tvGoodsName.setText(goodsName);
        holder.tvActivity.setText(activity);
        // buyCount is concatenated as-is, so a null count would show as "null人已购".
        holder.tvBuyCount.setText(obj.getBuyCount() + "人已购");

        // Chooses the price display by single sale type; TextUtils.equals accepts null, so a
        // missing type falls through to the empty-text branch.
        String singleSaleType = obj.getSingleSaleType();
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            // The DIN typeface is set explicitly because the free and encryption branches switch
            // this view to Typeface.DEFAULT on an earlier bind.
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 14),false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(obj.getPrice())).size(DisplayUtil.dp2px(mContext, 18),false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .into(holder.tvPrice);
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("免费");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green0AB764));
            holder.tvPrice.setTextSize(18);
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, singleSaleType)) {
            // Like the free branch, this shows a fixed label in the default typeface instead of an
            // amount.
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("联系客服领取");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            holder.tvPrice.setTextSize(16);
        } else if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            // A single amount is shown only when both bounds are non-empty and equal as strings;
            // "10" and "10.00" count as different and take the range branch.
            if (!(TextUtils.isEmpty(obj.getMinPrice())) && !(TextUtils.isEmpty(obj.getMaxPrice())) && obj.getMinPrice().equals(obj.getMaxPrice())) {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14),false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(obj.getMinPrice())).size(DisplayUtil.dp2px(mContext, 18),false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            } else {
                // Range form: the converted minimum and maximum are joined with "-" inside one
                // 18dp red span, after a 14dp "¥ " prefix.
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14),false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(obj.getMinPrice()) + "-" +DateUtil.subZeroAndDot(obj.getMaxPrice())).size(DisplayUtil.dp2px(mContext, 18),false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            }
        } else {
            // Clears the text so an unknown type does not show the previous row's price.
            holder.tvPrice.setText("");
        }

        //判断类型 = 活动
        if (obj.getEventType() != null && obj.getEventType().equals("1") && obj.getMpmGroupEventJson() != null && obj.getShowFlag() != null && !obj.getShowFlag().equals("0")) {
            // Group-buy panel: needs eventType "1", event JSON present and a showFlag other than
            // "0", which matches the click rule that sends the event id. INVISIBLE rather than
            // GONE keeps the plain activity text's space in the layout.
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.VISIBLE);
            holder.rlCoupon.setVisibility(View.GONE);
            holder.tvActivityOption.setText(obj.getIntroduce());
            // status "1" shows the member count and group price together in tvOption and a
            // start-to-end range from formatLong2. Any other status moves the group price into
            // tvPrice and shows only an end time from formatLong3.
            if (obj.getStatus().equals("1")) {
                // tvOption's typeface is set only in this branch, so a reused holder keeps
                // whatever typeface it had before.
                holder.tvOption.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvOption.getContext()));
                SpannableWrap.setText(obj.getMpmGroupEventJson().getMemberNum() + "人团  ")
                        .size(DisplayUtil.dp2px(mContext, 12),false)
                        .append("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 10),false)
                        .append(DateUtil.subZeroAndDot(obj.getMpmGroupEventJson().getGroupPrice()))
                        .size(DisplayUtil.dp2px(mContext, 12),false)
                        .into(holder.tvOption);
                holder.tvOptionDate.setText("活动时间:" + DateUtil.formatLong2(Long.parseLong(obj.getMpmGroupEventJson().getStartTime())) + "-" + DateUtil.formatLong2(Long.parseLong(obj.getMpmGroupEventJson().getEndTime())));
            } else {
                // Replaces the sale-type price set above with the group price, which is why the
                // event pass has to run after the price pass.
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14),false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(obj.getMpmGroupEventJson().getGroupPrice())).size(DisplayUtil.dp2px(mContext, 18),false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
                holder.tvOption.setText(obj.getMpmGroupEventJson().getMemberNum() + "人团");
                // Start and end times are parsed with Long.parseLong, so the event JSON must hold
                // them as numeric strings.
                holder.tvOptionDate.setText("截止时间:" + DateUtil.formatLong3(Long.parseLong(obj.getMpmGroupEventJson().getEndTime())));
            }

        } else if (obj.getEventType() != null && obj.getEventType().equals("2") && obj.getMpmGroupEventJson() != null) {
            // Coupon panel for eventType "2" with event JSON; the discount amount and validity
            // window come from that JSON, the effective and expiration dates also parsed as longs.
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.VISIBLE);
            holder.tvActivityCoupon.setText(obj.getIntroduce());
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 12),false)
                    .append(DateUtil.subZeroAndDot(obj.getMpmGroupEventJson().getDiscountAmount())).size(DisplayUtil.dp2px(mContext, 14),false)
                    .into(holder.tvCoupon);
            holder.tvCouponDate.setText("有效期:" + DateUtil.formatLong2(Long.parseLong(obj.getMpmGroupEventJson().getEffectiveDate())) + "-" + DateUtil.formatLong2(Long.parseLong(obj.getMpmGroupEventJson().getExpirationDate())));
        } else {
            // Default when there is no qualifying event, including eventType "1" with showFlag
            // "0": both panels are hidden and tvActivity shows the introduce text, overwriting the
            // activity name set earlier.
            holder.tvActivity.setVisibility(View.VISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.GONE);
            holder.tvActivity.setText(obj.getIntroduce());
        }
    }

    /**
     * Returns 0 while no list has been supplied.
     */
    @Override
    public int getItemCount() {
        if (mGoodBeanList != null) {
            return mGoodBeanList.size();
        } else {
            return 0;
        }
    }

    /**
     * Appends in place to the current list; a null or empty argument, or a list not yet set,
     * changes nothing and sends no notification.
     */
    public void addData(List<ProjectItemBean> list) {
        if (list != null && mGoodBeanList != null) {
            // The old size is the first inserted position, so with 10 rows and 5 new ones the
            // range notified is positions 10 to 14.
            int pos = mGoodBeanList.size();
            if (list.size() > 0) {
                mGoodBeanList.addAll(list);
                notifyItemRangeInserted(pos, list.size());
            }
        }
    }

    /**
     * Keeps the reference without copying, so later changes the caller makes to the list must be
     * followed by a notify call to show up.
     */
    public void setData(List<ProjectItemBean> list) {
        this.mGoodBeanList = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list itself, so the caller holding it sees it cleared too.
     */
    public void cleanData() {
        if (mGoodBeanList != null) {
            mGoodBeanList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each child view once at creation so binding does not search the layout again.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        RelativeLayout lineGoods;
        ImageView ivCover;
        TextView tvGoodsName;
        TextView tvPrice;
        TextView tvActivity;
        TextView tvOption;
        TextView tvBuyCount;
        TextView tvOptionDate;
        RelativeLayout rlOption;
        TextView tvCoupon;
        TextView tvCouponDate;
        RelativeLayout rlCoupon;
        View vBottom;
        TextView tvActivityOption;
        TextView tvActivityCoupon;
        ImageView ivLive;
        TextView tvCover;

        public CourseHolder(@NonNull View view) {
            super(view);
            // The field named lineGoods is bound to R.id.llGoods; this is the view that receives
            // row clicks.
            lineGoods = view.findViewById(R.id.llGoods);
            ivCover = view.findViewById(R.id.ivCover);
            tvGoodsName = view.findViewById(R.id.tvGoodsName);
            tvPrice = view.findViewById(R.id.tvPrice);
            tvActivity = view.findViewById(R.id.tvActivity);
            tvOption = view.findViewById(R.id.tvOption);
            tvBuyCount = view.findViewById(R.id.tvBuyCount);
            tvOptionDate = view.findViewById(R.id.tvOptionDate);
            rlOption = view.findViewById(R.id.rlOption);
            tvCoupon = view.findViewById(R.id.tvCoupon);
            tvCouponDate = view.findViewById(R.id.tvCouponDate);
            rlCoupon = view.findViewById(R.id.rlCoupon);
            vBottom = view.findViewById(R.id.vBottom);
            tvActivityOption = view.findViewById(R.id.tvActivityOption);
            tvActivityCoupon = view.findViewById(R.id.tvActivityCoupon);
            ivLive = view.findViewById(R.id.ivLive);
            tvCover = view.findViewById(R.id.tvCover);
        }
    }

    /**
     * First argument is the goods id; the second is the event id or "" as chosen in the click
     * handler.
     */
    public interface ItemClickListener {
        void onClick(String s, String s1);
    }

    /**
     * Takes effect on the next click of existing rows too, because the click lambda reads
     * mListener at click time.
     */
    public void setClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

}
