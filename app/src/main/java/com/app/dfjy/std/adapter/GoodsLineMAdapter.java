/*
 * Binds a list of goods beans to rows of a RecyclerView. Each row gets a Glide-loaded cover, name,
 * activity text, buy count and a price whose format depends on the sale type. The row also shows
 * either a group-buy panel, a coupon panel or a plain introduce line, depending on the event type.
 * A click on the row container is turned into a goods id plus an event id (or an empty string) and
 * passed to an ItemClickListener. The list is held by reference: setData replaces it, addData
 * appends to it and cleanData empties it, each followed by a notify call so the RecyclerView
 * redraws.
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
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class GoodsLineMAdapter extends RecyclerView.Adapter<GoodsLineMAdapter.CourseHolder> {
    /**
     * Held by reference, not copied, so addData and cleanData change the caller's list. It stays
     * null when the two-argument constructor is used, until setData is called.
     */
    private List<GoodsListBean.GoodBean> mGoodBeanList;
    private Context mContext;
    private ItemClickListener mListener;


    public GoodsLineMAdapter(Context context, List<GoodsListBean.GoodBean> list, ItemClickListener listener) {
        this.mGoodBeanList = list;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Leaves the list null, so getItemCount returns 0 and addData does nothing until setData
     * supplies a list.
     */
    public GoodsLineMAdapter(Context context, ItemClickListener OnClick) {
        this.mContext = context;
        this.mListener = OnClick;
    }

    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_line_m, parent, false);
        CourseHolder holder = new CourseHolder(view);
        // The listener is set once per holder when it is created. The position is read at click
        // time, so a recycled holder reports the item it currently shows.
        holder.lineGoods.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mGoodBeanList != null) {
                GoodsListBean.GoodBean bean = mGoodBeanList.get(position);
                if (bean != null && mListener != null) {
                    String goodsId = bean.getGoodsId();
                    if (goodsId != null && !goodsId.isEmpty()) {
                        // Event type "1" sends the event id only when showFlag is not "0", event
                        // type "2" always sends it, and anything else sends "". For example,
                        // eventType "1" with showFlag "0" calls onClick(goodsId, ""). A null or
                        // empty goodsId produces no callback.
                        if (bean.getEventType() != null && bean.getEventType().equals("1")) {
                            if (bean.getShowFlag() != null && bean.getShowFlag().equals("0")) {
                                mListener.onClick(bean.getGoodsId(), "");
                            } else {
                                mListener.onClick(bean.getGoodsId(), bean.getEventId());
                            }

                        } else if (bean.getEventType() != null && bean.getEventType().equals("2")) {
                            mListener.onClick(bean.getGoodsId(), bean.getEventId());
                        } else {
                            mListener.onClick(bean.getGoodsId(), "");
                        }
                    }
                }
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        if (mGoodBeanList == null)
            return;
        GoodsListBean.GoodBean bean = mGoodBeanList.get(position);
        if (bean == null)
            return;
        // The placeholder and the error image are the same drawable, so a slow load and a failed
        // load look alike. dontAnimate stops a fade when recycled rows reload.
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.error)
                .error(R.mipmap.error)
                .transform(new GlideCircle2Transform(mContext, 8))
                .dontAnimate();
        Glide.with(mContext).load(bean.getCoverUrl()).apply(options).into(holder.ivCover);
        String goodName;
        String goodCourseInfo;
        // A null or empty name becomes "" so text from the item this holder showed before is
        // overwritten.
        if (!TextUtils.isEmpty(bean.getGoodsName())) {
            goodName = bean.getGoodsName();
        } else {
            goodName = "";
        }
        if (!TextUtils.isEmpty(bean.getActivityName())) {
            goodCourseInfo = bean.getActivityName();
        } else {
            goodCourseInfo = "";
        }

        holder.tvGoodsName.setText(goodName);
        holder.tvActivity.setText(goodCourseInfo);
        holder.tvBuyCount.setText(bean.getBuyCount() + "人已购");
        String type = bean.getSingleSaleType();
        // TextUtils.equals is null-safe, so a null sale type just falls through to the last
        // branch, which clears the price text.
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, type)) {  //付费
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            // Builds two spans: the currency sign at 14dp and the amount at 18dp, both red. The
            // amount is run through DateUtil.subZeroAndDot first.
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 14), false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(bean.getPrice()))
                    .size(DisplayUtil.dp2px(mContext, 18), false)
                    .textColor(mContext.getResources().getColor(R.color.redE21011))
                    .into(holder.tvPrice);
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, type)) { //免费
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("免费");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green0AB764));
            holder.tvPrice.setTextSize(18);
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, type)) {  //咨询
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("联系客服领取");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            holder.tvPrice.setTextSize(16);
        } else if (TextUtils.equals(Conts.SALE_TYPE_OPTION, type)) {  //选填
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            // If min and max are both non-empty and equal, a single amount is shown. Otherwise a
            // range is shown: min "9.9" and max "19.9" give "¥ " followed by the formatted min,
            // "-", and the formatted max.
            if (!TextUtils.isEmpty(bean.getMinPrice()) && !TextUtils.isEmpty(bean.getMaxPrice()) && bean.getMinPrice().equals(bean.getMaxPrice())) {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(bean.getMinPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            } else {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(bean.getMinPrice()) + "-" + DateUtil.subZeroAndDot(bean.getMaxPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
            }

        } else {
            holder.tvPrice.setText("");
        }
        // The group-buy panel uses the same showFlag rule as the click handler, so a row that
        // shows this panel also sends its event id when clicked. tvActivity is made INVISIBLE
        // rather than GONE, so it still keeps its space in the layout.
        if (bean.getEventType() != null && bean.getEventType().equals("1") && bean.getMpmGroupEventJson() != null
                && bean.getShowFlag() != null && !bean.getShowFlag().equals("0")) {
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.VISIBLE);
            holder.rlCoupon.setVisibility(View.GONE);
            holder.tvActivityOption.setText(bean.getIntroduce());
            // Status "1" shows the member count and group price inside the option panel, plus a
            // start-to-end activity time. Any other status instead overwrites the sale-type price
            // set above with the group price and shows only an end time.
            if (bean.getStatus().equals("1")) {
                holder.tvOption.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvOption.getContext()));
                SpannableWrap.setText(bean.getMpmGroupEventJson().getMemberNum() + "人团  ")
                        .size(DisplayUtil.dp2px(mContext, 12), false)
                        .append("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 10), false)
                        .append(DateUtil.subZeroAndDot(bean.getMpmGroupEventJson().getGroupPrice()))
                        .size(DisplayUtil.dp2px(mContext, 12), false)
                        .into(holder.tvOption);
                // Start and end times arrive as strings, are parsed to long with Long.parseLong,
                // and are then formatted with DateUtil.formatLong2.
                holder.tvOptionDate.setText("活动时间:" + DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getStartTime())) + "-" + DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getEndTime())));

            } else {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(bean.getMpmGroupEventJson().getGroupPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18), false)
                        .textColor(mContext.getResources().getColor(R.color.redE21011))
                        .into(holder.tvPrice);
                holder.tvOption.setText(bean.getMpmGroupEventJson().getMemberNum() + "人团");
                // This branch formats the end time with formatLong3, unlike the formatLong2 range
                // used above.
                holder.tvOptionDate.setText("截止时间:" + DateUtil.formatLong3(Long.parseLong(bean.getMpmGroupEventJson().getEndTime())));
            }
        } else if (bean.getEventType() != null && bean.getEventType().equals("2") && bean.getMpmGroupEventJson() != null) {
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.VISIBLE);
            holder.tvActivityCoupon.setText(bean.getIntroduce());
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 12), false)
                    .append(DateUtil.subZeroAndDot(bean.getMpmGroupEventJson().getDiscountAmount()))
                    .size(DisplayUtil.dp2px(mContext, 14), false)
                    .into(holder.tvCoupon);
            holder.tvCouponDate.setText("有效期:" + DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getEffectiveDate())) + "-" + DateUtil.formatLong2(Long.parseLong(bean.getMpmGroupEventJson().getExpirationDate())));
        } else {
            holder.tvActivity.setVisibility(View.VISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.GONE);
            holder.tvActivity.setText(bean.getIntroduce());
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (mGoodBeanList != null)
            return mGoodBeanList.size();
        return 0;
    }

    /**
     * Appends in place and notifies only the new range, starting at the old size. For example, 10
     * existing items plus 5 new ones give notifyItemRangeInserted(10, 5). A null or empty input,
     * or a null held list, triggers no notification.
     */
    public void addData(List<GoodsListBean.GoodBean> list) {
        if (list != null && mGoodBeanList != null) {
            int startInsert = mGoodBeanList.size();
            if (list.size() > 0) {
                mGoodBeanList.addAll(list);
                notifyItemRangeInserted(startInsert, list.size());
            }
        }
    }

    /**
     * Swaps the reference and redraws everything. A null list is accepted and shows zero rows.
     */
    public void setData(List<GoodsListBean.GoodBean> list) {
        this.mGoodBeanList = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list itself, so any outside reference to that list also becomes empty.
     */
    public void cleanData() {
        if (null != mGoodBeanList) {
            mGoodBeanList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The click lambda reads mListener when a click happens, so a replacement also applies to
     * holders that already exist.
     */
    public void setClickListener(ItemClickListener OnClick) {
        this.mListener = OnClick;
    }

    /**
     * Receives the goods id and either the event id or "", following the rules in the click
     * handler.
     */
    public interface ItemClickListener {
        void onClick(String mId, String eventId);
    }


    /**
     * Looks up each child view once per holder, so binding does not repeat findViewById calls.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {
        RelativeLayout lineGoods;
        ImageView ivCover;
        TextView tvGoodsName;
        View vBottom;
        TextView tvPrice;
        TextView tvActivity;
        TextView tvBuyCount;

        RelativeLayout rlOption;
        RelativeLayout rlCoupon;
        TextView tvOption;
        TextView tvOptionDate;
        TextView tvCoupon;
        TextView tvCouponDate;
        TextView tvActivityOption;
        TextView tvActivityCoupon;

        public CourseHolder(View itemView) {
            super(itemView);
            // The row container field is filled from the view with id llGoods; the click listener
            // is attached to it.
            lineGoods = itemView.findViewById(R.id.llGoods);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvGoodsName = itemView.findViewById(R.id.tvGoodsName);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvActivity = itemView.findViewById(R.id.tvActivity);
            tvOption = itemView.findViewById(R.id.tvOption);
            tvBuyCount = itemView.findViewById(R.id.tvBuyCount);
            tvOptionDate = itemView.findViewById(R.id.tvOptionDate);
            rlOption = itemView.findViewById(R.id.rlOption);
            tvCoupon = itemView.findViewById(R.id.tvCoupon);
            tvCouponDate = itemView.findViewById(R.id.tvCouponDate);
            rlCoupon = itemView.findViewById(R.id.rlCoupon);
            vBottom = itemView.findViewById(R.id.view_bottom);
            tvActivityOption = itemView.findViewById(R.id.tvActivityOption);
            tvActivityCoupon = itemView.findViewById(R.id.tvActivityCoupon);
        }
    }
}
