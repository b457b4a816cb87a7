/*
 * Shows goods as rows in a RecyclerView, each with a cover, name, buy count, a price line chosen
 * by sale type and an optional group or coupon block chosen by event type. The goods list is the
 * shared state: a constructor or setData supplies it, addData appends to it, cleanData empties it,
 * and both binding and the row click read it by position. A click reports the goods id plus an
 * event id or an empty string to the ItemClickListener, which setClickListener can replace at any
 * time.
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
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Rows are bound from mGoodBeanList by index, so the list should change only through addData,
 * setData or cleanData, which send the matching notify calls.
 */
public class GoodsLineAdapter extends RecyclerView.Adapter<GoodsLineAdapter.CourseHolder> {
    private List<GoodsListBean.GoodBean> mGoodBeanList;
    private Context mContext;
    /**
     * Read when a row is clicked, not when it is created, so a listener set later through
     * setClickListener also applies to rows already on screen.
     */
    private ItemClickListener mListener;

    public GoodsLineAdapter(Context context, List<GoodsListBean.GoodBean> goodsList, ItemClickListener listener) {
        this.mGoodBeanList = goodsList;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Leaves the list null, so getItemCount is 0 and addData does nothing until setData supplies a
     * list.
     */
    public GoodsLineAdapter(Context context, ItemClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_line, viewGroup, false);
        CourseHolder courseHolder = new CourseHolder(itemView);
        // The click listener is attached once per holder rather than on every bind, so it looks
        // the goods up by the current position instead of capturing a bean.
        courseHolder.lineGoods.setOnClickListener(v -> {
            // The position is read at click time; it is NO_POSITION when the row was removed or
            // has not been laid out since a change, and the click is then dropped.
            int position = courseHolder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mGoodBeanList != null) {
                GoodsListBean.GoodBean bean = mGoodBeanList.get(position);
                if (bean != null && mListener != null) {
                    // Rows without a goods id give no callback. The second argument follows the
                    // event type: type 1 with flag "0" gives "", type 1 with any other flag,
                    // including null, gives the event id, type 2 gives the event id, and anything
                    // else gives "".
                    if (bean.getGoodsId() != null && !bean.getGoodsId().isEmpty()) {
                        if (bean.getEventType() != null && bean.getEventType().equals("1")) {
                            if (bean.getShowFlag() != null && bean.getShowFlag().equals("0")) {
                                //是否显示活动
                                mListener.onClick(bean.getGoodsId(), "");
                            } else {
                                mListener.onClick(bean.getGoodsId(), bean.getEventId());
                            }
                        } else if (bean.getEventType() != null && bean.getEventType().equals("2")) {
                            //优惠券
                            mListener.onClick(bean.getGoodsId(), bean.getEventId());
                        } else {
                            //没有活动
                            mListener.onClick(bean.getGoodsId(), "");
                        }
                    }
                }
            }
        });
        return courseHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder courseHolder, int i) {
        // A null list or null bean binds nothing, so the holder keeps whatever an earlier binding
        // left in its views.
        if (mGoodBeanList == null) {
            return;
        }
        GoodsListBean.GoodBean bean = mGoodBeanList.get(i);
        if (bean == null) {
            return;
        }
        // Only the last row shows vBottom; with 10 items, index 9 shows it and 0 to 8 hide it.
        // Both states are set because holders are reused.
        if (i == mGoodBeanList.size() - 1) {
            courseHolder.vBottom.setVisibility(View.VISIBLE);
        } else {
            courseHolder.vBottom.setVisibility(View.GONE);
        }
        // One drawable serves as the placeholder while loading and as the fallback on failure;
        // dontAnimate drops the crossfade so a reused row swaps its image at once.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.error)
                .error(R.mipmap.error)
                .transform(new GlideCircle2Transform(mContext, 8))
                .dontAnimate();
        Glide.with(mContext).load(bean.getCoverUrl()).apply(options).into(courseHolder.ivCover);
        String Goodsname;
        String activityName;
        // A null or empty name or activity name becomes "", so a reused row never keeps text from
        // earlier goods.
        if (!TextUtils.isEmpty(bean.getGoodsName())) {
            Goodsname = bean.getGoodsName();
        }else{
            Goodsname="";
        }

        if (!TextUtils.isEmpty(bean.getActivityName())) {
            activityName = bean.getActivityName();
        }else{
            activityName="";
        }
        courseHolder.tvGoodsName.setText(Goodsname);
        courseHolder.tvActivity.setText(activityName);
        courseHolder.tvBuyCount.setText(bean.getBuyCount()+"人已购");
        // TextUtils.equals accepts a null sale type; a type matching no constant only clears the
        // text.
        String singleSaleType = bean.getSingleSaleType();
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            courseHolder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(courseHolder.tvPrice.getContext()));
            // Shows "¥ " at 14dp followed by the price at 18dp, both red, after the price passes
            // through DateUtil.subZeroAndDot.
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 14), false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(bean.getPrice()))
                    .size(DisplayUtil.dp2px(mContext, 18), false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .into(courseHolder.tvPrice);
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
            // The typeface is reset to the default because the same TextView may have held the DIN
            // typeface from an earlier binding.
            courseHolder.tvPrice.setTypeface(Typeface.DEFAULT);
            courseHolder.tvPrice.setText("免费");
            courseHolder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green0AB764));
            courseHolder.tvPrice.setTextSize(18);
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, singleSaleType)) {
            courseHolder.tvPrice.setTypeface(Typeface.DEFAULT);
            courseHolder.tvPrice.setText("联系客服领取");
            courseHolder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            courseHolder.tvPrice.setTextSize(16);
        } else if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
            courseHolder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(courseHolder.tvPrice.getContext()));
            // A single price appears only when both bounds are non-empty and equal as strings;
            // otherwise it shows a range, e.g. min "9" and max "19" give "¥ " then both values,
            // after subZeroAndDot, joined by "-".
            if (!TextUtils.isEmpty(bean.getMinPrice()) && !TextUtils.isEmpty(bean.getMaxPrice())
                    && bean.getMinPrice().equals(bean.getMaxPrice())) {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(bean.getMinPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(courseHolder.tvPrice);
            } else {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(bean.getMinPrice()) +
                                "-" + DateUtil.subZeroAndDot(bean.getMaxPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(courseHolder.tvPrice);
            }
        }else{
            courseHolder.tvPrice.setText("");
        }
        // This block runs after the price block and may overwrite tvPrice, so it must stay below
        // it. Each branch sets all of tvActivity, rlOption and rlCoupon, since a reused holder may
        // carry any earlier mix.
        if (bean.getEventType()!=null&&bean.getEventType().equals("1")&&bean.getMpmGroupEventJson()!=null){
            // A flag that is non-null and not "0" shows the group block; tvActivity becomes
            // INVISIBLE rather than GONE, so it keeps its space.
            if (bean.getShowFlag() != null && !bean.getShowFlag().equals("0")) {
                //显示活动
                courseHolder.tvActivity.setVisibility(View.INVISIBLE);
                courseHolder.rlOption.setVisibility(View.VISIBLE);
                courseHolder.rlCoupon.setVisibility(View.GONE);
                courseHolder.tvActivityOption.setText(bean.getIntroduce());
                // Status "1" shows member count and group price in tvOption, e.g. member count 3
                // gives "3人团  " at 12dp, then "¥ " at 10dp, then the price at 12dp; start and end
                // times are parsed to long and formatted with formatLong2.
                if (bean.getStatus().equals("1")){
                    courseHolder.tvOption.setTypeface(DisplayUtil.getTypefaceDinMedium(courseHolder.tvOption.getContext()));
                    SpannableWrap.setText(bean.getMpmGroupEventJson().getMemberNum()+"人团  ")
                            .size(DisplayUtil.dp2px(mContext, 12), false)
                            .append("¥ ")
                            .size(DisplayUtil.dp2px(mContext, 10), false)
                            .append(DateUtil.subZeroAndDot(bean.getMpmGroupEventJson().getGroupPrice()))
                                .size(DisplayUtil.dp2px(mContext, 12), false)
                            .into(courseHolder.tvOption);
                    courseHolder.tvOptionDate.setText("活动时间:"+ DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getStartTime()))+"-"+DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getEndTime())));
                }else {
                    // Any other status replaces the sale price set above with the group price in
                    // the same red 14dp and 18dp style, shows only the member count, and gives
                    // just the end time through formatLong3.
                    SpannableWrap.setText("¥ ")
                            .size(DisplayUtil.dp2px(mContext, 14), false)
                            .textColor(mContext.getResources().getColor(R.color.redE21011))
                            .append(DateUtil.subZeroAndDot(bean.getMpmGroupEventJson().getGroupPrice()))
                            .size(DisplayUtil.dp2px(mContext, 18), false)
                            .textColor(mContext.getResources().getColor(R.color.redE21011))
                            .into(courseHolder.tvPrice);
                    courseHolder.tvOption.setText(bean.getMpmGroupEventJson().getMemberNum()+"人团");
                    courseHolder.tvOptionDate.setText("截止时间:"+ DateUtil.formatLong3(Long.parseLong(bean.getMpmGroupEventJson().getEndTime())));
                }
            }else {
                //不显示活动
                courseHolder.tvActivity.setVisibility(View.VISIBLE);
                courseHolder.rlOption.setVisibility(View.GONE);
                courseHolder.rlCoupon.setVisibility(View.GONE);
                courseHolder.tvActivity.setText(bean.getIntroduce());
            }
        }else if (bean.getEventType()!=null&&bean.getEventType().equals("2")&&bean.getMpmGroupEventJson()!=null){
            courseHolder.tvActivity.setVisibility(View.INVISIBLE);
            courseHolder.rlOption.setVisibility(View.GONE);
            courseHolder.rlCoupon.setVisibility(View.VISIBLE);
            courseHolder.tvActivityCoupon.setText(bean.getIntroduce());
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 12), false)
                    .append(DateUtil.subZeroAndDot(bean.getMpmGroupEventJson().getDiscountAmount()))
                    .size(DisplayUtil.dp2px(mContext, 14), false)
                    .into(courseHolder.tvCoupon);
            courseHolder.tvCouponDate.setText("有效期:"+DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getEffectiveDate()))+"-"+DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getExpirationDate())));
        }else {
            //没活动
            courseHolder.tvActivity.setVisibility(View.VISIBLE);
            courseHolder.rlOption.setVisibility(View.GONE);
            courseHolder.rlCoupon.setVisibility(View.GONE);
            courseHolder.tvActivity.setText(bean.getIntroduce());
        }
    }


    @Override
    public int getItemCount() {
        // A null list, as left by the two-argument constructor, counts as empty.
        return mGoodBeanList != null ? mGoodBeanList.size() : 0;
    }

    /**
     * Appends only when both lists exist and datas is non-empty; e.g. with 10 rows and 5 new ones,
     * it notifies an insert of 5 at position 10 and then rebinds row 9. The beans go into the
     * stored list itself, so the list given to a constructor or setData grows too.
     */
    public void addData(List<GoodsListBean.GoodBean> datas) {
        if (datas != null && mGoodBeanList != null) {
            int position = mGoodBeanList.size();
            if (datas.size() > 0) {
                mGoodBeanList.addAll(datas);
                notifyItemRangeInserted(position, datas.size());
                // The row that was last is no longer last, so it is bound again without its spacer.
                if (position > 0) {
                    notifyItemChanged(position - 1);
                }
            }
        }
    }

    /**
     * Keeps the caller's list itself, not a copy, and rebinds everything; passing null empties the
     * view.
     */
    public void setData(List<GoodsListBean.GoodBean> mGoodBeanList) {
        this.mGoodBeanList = mGoodBeanList;
        notifyDataSetChanged();
    }


    /**
     * Clears the stored list in place, which also empties the caller's list; with no list, no
     * notify is sent.
     */
    public void cleanData() {
        if (mGoodBeanList != null) {
            mGoodBeanList.clear();
            notifyDataSetChanged();
        }
    }

    public void setClickListener(ItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Finds every view once per inflated row so binding does not search the layout tree again.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        RelativeLayout lineGoods;
        ImageView ivCover;
        TextView tvGoodsName;
        TextView tvPrice;
        TextView tvActivity;
        TextView tvOption,tvBuyCount;
        TextView tvOptionDate,tvActivityOption;
        RelativeLayout rlOption;
        TextView tvCoupon,tvActivityCoupon;
        TextView tvCouponDate;
        RelativeLayout rlCoupon;
        View vBottom;

        public CourseHolder(@NonNull View itemView) {
            super(itemView);
            lineGoods = itemView.findViewById(R.id.llGoods);
            ivCover = itemView.findViewById(R.id.ivCover);
            tvGoodsName = itemView.findViewById(R.id.tvGoodsName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvActivity = itemView.findViewById(R.id.tvActivity);
            tvOption = itemView.findViewById(R.id.tvOption);
            tvBuyCount = itemView.findViewById(R.id.tvBuyCount);
            tvOptionDate = itemView.findViewById(R.id.tvOptionDate);
            rlOption = itemView.findViewById(R.id.rlOption);
            tvCoupon = itemView.findViewById(R.id.tvCoupon);
            tvCouponDate = itemView.findViewById(R.id.tvCouponDate);
            rlCoupon = itemView.findViewById(R.id.rlCoupon);
            vBottom = itemView.findViewById(R.id.vBottom);
            tvActivityOption = itemView.findViewById(R.id.tvActivityOption);
            tvActivityCoupon = itemView.findViewById(R.id.tvActivityCoupon);
        }
    }


    public interface ItemClickListener {
        /**
         * Receives the goods id and either the event id or an empty string, as chosen by the click
         * handler.
         */
        void onClick(String id, String type);
    }
}
