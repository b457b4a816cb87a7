/*
 * Lists goods in a RecyclerView with a cover, name and purchase count, plus a price text chosen by
 * sale type. Each row also shows a group-buy panel, a coupon panel or an introduction line, chosen
 * by event type. Binding runs the price step before the event step, so for a group-buy item whose
 * status is not "1" the group price replaces the sale price. Row taps look up the bean when tapped
 * and pass its goods id, and the event id where the event applies, to ItemClickListener. The
 * adapter holds the caller's list, so addData and cleanData change that list in place.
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
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;

import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.CourseHolder> {

    /**
     * Stays null until setData or the three-argument constructor supplies a list. While it is
     * null, no rows show and addData does nothing.
     */
    private List<GoodsListBean.GoodBean> mGoodBeanList;
    private Context mContext;
    private ItemClickListener mListener;

    public GoodsAdapter(Context context, ItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    public GoodsAdapter(Context context, List<GoodsListBean.GoodBean> list, ItemClickListener listener) {
        mGoodBeanList = list;
        mContext = context;
        mListener = listener;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good, parent, false);
        final CourseHolder holder = new CourseHolder(view);
        // The handler is set once per holder and reads the position when tapped. It returns on
        // NO_POSITION, which the holder reports when it has no current adapter position, such as
        // during removal.
        holder.lineGoods.setOnClickListener(view1 -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mGoodBeanList != null) {
                GoodsListBean.GoodBean bean = mGoodBeanList.get(position);
                if(bean!=null&&mListener!=null){
                    String goodId = bean.getGoodsId();
                    if (goodId != null && !goodId.isEmpty()) {
                        // Only beans with a non-empty goods id reach the listener. EventType "1"
                        // passes the event id unless showFlag is "0", in which case it passes an
                        // empty string. EventType "2" always passes the event id. Any other type
                        // passes an empty string. For example, eventType "1" with showFlag "0"
                        // calls onClick(goodsId, "").
                        if(bean.getEventType()!=null&&bean.getEventType().equals("1")){
                            //拼团活动
                            if(bean.getShowFlag()!=null&&bean.getShowFlag().equals("0")){
                                mListener.onClick(bean.getGoodsId(),"");
                            }else {
                                mListener.onClick(bean.getGoodsId(),bean.getEventId());
                            }
                        }else if(bean.getEventType()!=null&&bean.getEventType().equals("2")){
                            //优惠券活动
                            mListener.onClick(bean.getGoodsId(),bean.getEventId());
                        }else {
                            mListener.onClick(bean.getGoodsId(),"");
                        }
                    }
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        if (mGoodBeanList == null) {
            return;
        }
        GoodsListBean.GoodBean goodBean = mGoodBeanList.get(position);

        // A null bean returns before anything is reset, so the recycled holder keeps whatever it
        // showed before.
        if (goodBean == null) {
            return;
        }

        Glide.with(holder.ivCover.getContext())
                .load(goodBean.getCoverUrl())
                .into(holder.ivCover);

        // Both texts fall back to an empty string, so the text from a previous bind is always
        // replaced.
        String goodsName = "";
        if (!TextUtils.isEmpty(goodBean.getGoodsName())) {
            goodsName = goodBean.getGoodsName();
        }
        String activity = "";
        if (!TextUtils.isEmpty(goodBean.getActivityName())) {
            activity = goodBean.getActivityName();
        }

        holder.tvGoodsName.setText(goodsName);
        holder.tvActivity.setText(activity);
        // Appends 人已购 ("people bought") to the count; for example, 12 becomes "12人已购".
        holder.tvBuyCount.setText(goodBean.getBuyCount() + "人已购");

        // A sale type gets a red ¥ price with a 14 dp symbol and an 18 dp amount. Free gets a
        // green label, encryption gets a "contact customer service to claim" label, and option
        // gets a single price or a min-max range. Unknown types clear the text. Each branch sets
        // the typeface because holders are recycled.
        String singleSaleType = goodBean.getSingleSaleType();
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 14), false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(goodBean.getPrice()))
                    .size(DisplayUtil.dp2px(mContext, 18), false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .into(holder.tvPrice);

        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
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
            // A single price is shown only when min and max are both non-empty and equal.
            // Otherwise both values, each passed through subZeroAndDot, are joined with a hyphen.
            if (!TextUtils.isEmpty(goodBean.getMinPrice()) && !TextUtils.isEmpty(goodBean.getMaxPrice()) &&
                    goodBean.getMinPrice().equals(goodBean.getMaxPrice())) {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(goodBean.getMinPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            } else {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(goodBean.getMinPrice()) + "-" + DateUtil.subZeroAndDot(goodBean.getMaxPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            }
        } else {
            holder.tvPrice.setText("");
        }
        // The group-buy panel needs eventType "1", event data present and a showFlag that is set
        // and not "0". Each of the three branches sets tvActivity, rlOption and rlCoupon, which
        // resets what a recycled holder showed before.
        if (goodBean.getEventType() != null && goodBean.getEventType().equals("1") && goodBean.getMpmGroupEventJson() != null
                && goodBean.getShowFlag() != null && !goodBean.getShowFlag().equals("0")) {
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.VISIBLE);
            holder.rlCoupon.setVisibility(View.GONE);
            // Status "1" shows, for example, "3人团  ¥ price" (3-person group) with 12, 10 and 12 dp
            // spans, plus an activity period from start to end time. Any other status moves the
            // group price into tvPrice and shows only the end time. Here getStatus must be
            // non-null, and the times must be numeric strings for Long.parseLong.
            if (goodBean.getStatus().equals("1")) {
                holder.tvOption.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvOption.getContext()));

                SpannableWrap.setText(goodBean.getMpmGroupEventJson().getMemberNum() + "人团  ")
                        .size(DisplayUtil.dp2px(mContext, 12), false)
                        .append("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 10), false)
                        .append(DateUtil.subZeroAndDot(goodBean.getMpmGroupEventJson().getGroupPrice()))
                        .size(DisplayUtil.dp2px(mContext, 12), false)
                        .into(holder.tvOption);
                holder.tvOptionDate.setText("活动时间:" + DateUtil.formatLong2(Long.parseLong(goodBean.getMpmGroupEventJson().getStartTime()))
                        + "-" + DateUtil.formatLong2(Long.parseLong(goodBean.getMpmGroupEventJson().getEndTime())));

            } else {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(goodBean.getMpmGroupEventJson().getGroupPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
                holder.tvOption.setText(goodBean.getMpmGroupEventJson().getMemberNum() + "人团");
                holder.tvOptionDate.setText("截止时间:" + DateUtil.formatLong3(Long.parseLong(goodBean.getMpmGroupEventJson().getEndTime())));
            }

        } else if (goodBean.getEventType() != null && goodBean.getEventType().equals("2") && goodBean.getMpmGroupEventJson() != null) {
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.VISIBLE);
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 12), false)
                    .append(DateUtil.subZeroAndDot(goodBean.getMpmGroupEventJson().getDiscountAmount()))
                    .size(DisplayUtil.dp2px(mContext, 14), false).into(holder.tvCoupon);
            holder.tvCouponDate.setText("有效期:" + DateUtil.formatLong2(Long.parseLong(goodBean.getMpmGroupEventJson().getEffectiveDate()))
                    + "-" + DateUtil.formatLong2(Long.parseLong(goodBean.getMpmGroupEventJson().getExpirationDate())));

        } else {
            // The introduction replaces the activity name written earlier in this bind, so
            // tvActivity shows getIntroduce() in this branch.
            holder.tvActivity.setVisibility(View.VISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.GONE);
            holder.tvActivity.setText(goodBean.getIntroduce());
        }

    }

    @Override
    public int getItemCount() {
        return mGoodBeanList != null ? mGoodBeanList.size() : 0;
    }

    /**
     * Appends in place and notifies only the new range; for example, 20 existing rows plus 10
     * beans insert positions 20 to 29. An empty batch sends no notification.
     */
    public void addData(List<GoodsListBean.GoodBean> list) {
        if (list == null || mGoodBeanList == null) {
            return;
        }
        int position = mGoodBeanList.size();
        if (list.size() > 0) {
            mGoodBeanList.addAll(list);
            notifyItemRangeInserted(position, list.size());
        }
    }

    /**
     * Stores the list reference and rebinds all rows; null shows an empty list.
     */
    public void setData(List<GoodsListBean.GoodBean> list) {
        mGoodBeanList = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the held list, which is the caller's own list object, and redraws. Nothing happens
     * when no list is set.
     */
    public void cleanData() {
        if (mGoodBeanList != null) {
            mGoodBeanList.clear();
            notifyDataSetChanged();
        }
    }


    /**
     * Replaces the tap receiver; with a null listener, row taps do nothing.
     */
    public void setClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public interface ItemClickListener {
        void onClick(String goodId,String eventId);
    }


    /**
     * Caches the item_good views. lineGoods is the tapped row container, and rlOption and rlCoupon
     * are the group-buy and coupon panels.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        RelativeLayout lineGoods,rlOption,rlCoupon;
        ImageView ivCover;
        TextView tvGoodsName, tvActivity, tvPrice, tvOption,tvOptionDate,tvCoupon,tvCouponDate,tvBuyCount;

        public CourseHolder(@NonNull View itemView) {
            super(itemView);
            lineGoods = (RelativeLayout) itemView.findViewById(R.id.llGoods);
            ivCover = (ImageView) itemView.findViewById(R.id.ivCourse);
            tvGoodsName = (TextView) itemView.findViewById(R.id.tvGoodsName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvActivity = (TextView) itemView.findViewById(R.id.tvActivity);

            tvOption = (TextView) itemView.findViewById(R.id.tvOption);
            tvOptionDate = (TextView) itemView.findViewById(R.id.tvOptionDate);
            rlOption = (RelativeLayout) itemView.findViewById(R.id.rlOption);

            tvCoupon = (TextView) itemView.findViewById(R.id.tvCoupon);
            tvCouponDate = (TextView) itemView.findViewById(R.id.tvCouponDate);
            rlCoupon = (RelativeLayout) itemView.findViewById(R.id.rlCoupon);

            tvBuyCount = (TextView) itemView.findViewById(R.id.tvBuyCount);
        }
    }
}
