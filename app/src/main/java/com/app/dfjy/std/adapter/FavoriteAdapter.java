/*
 * Shows saved course items with a cover, name, buy count, a price formatted by sale type and an
 * optional group-buy or coupon panel. Taps on the row or on the edit icon go to the
 * ItemClickListener given to the constructor. The row tap sends the goods id and, in some cases,
 * an event id; the edit icon sends the goods id and position for removal. setmType switches the
 * edit icon on for mode 1, and setData, addData and setRemoveData change the backing list. Every
 * bind resets panel visibility and price styling, because holders are reused across rows.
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
import com.app.dfjy.std.bean.FavoriteBean;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteHolder> {
    private Context mContext;
    private List<FavoriteBean> mList;
    private ItemClickListener mListener;

    /**
     * 1 shows the edit icon on each row; any other value hides it. Changing it affects only rows
     * bound later, so the caller has to refresh the list to apply it at once.
     */
    private int mType = 0;

    public FavoriteAdapter(Context context, List<FavoriteBean> list, ItemClickListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public FavoriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favirote_course, parent, false);
        FavoriteHolder holder = new FavoriteHolder(view);
        // Registered once per holder. The position is read at click time, so the listener always
        // acts on the row the holder currently shows.
        holder.lineGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mListener != null) {
                        FavoriteBean commodityInfo = mList.get(position);
                        if (commodityInfo == null) {
                            return;
                        }
                        String goods_id = commodityInfo.getGoodsId();
                        // Rows with no goods id ignore taps, because both callbacks key on that
                        // id.
                        if (goods_id == null || goods_id.isEmpty()) {
                            return;
                        }
                        // An event id is passed only for event type "1" with a show flag other
                        // than "0". For example, type "1" with flag "0" sends ("id", ""), and type
                        // "2" also sends an empty event id. This matches the bind rule that shows
                        // the group panel.
                        if (commodityInfo.getEventType() != null && commodityInfo.getEventType().equals("1")) {
                            if (commodityInfo.getShowFlag() != null && commodityInfo.getShowFlag().equals("0")) {
                                mListener.onClick(commodityInfo.getGoodsId(),"");
                            } else {
                                mListener.onClick(commodityInfo.getGoodsId(), commodityInfo.getEventId());
                            }
                        } else {
                            mListener.onClick(commodityInfo.getGoodsId(), "");
                        }
                    }
                }
            }
        });
        holder.imgEditCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    if (mListener != null) {
                        FavoriteBean commodityInfo = mList.get(position);
                        if (commodityInfo == null) {
                            return;
                        }
                        String goods_id = commodityInfo.getGoodsId();
                        if (goods_id == null || goods_id.isEmpty()) {
                            return;
                        }
                        // The adapter position is passed along so the receiver can hand it back to
                        // setRemoveData.
                        mListener.onDelClick(commodityInfo.getGoodsId(), position);
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull FavoriteHolder holder, int position) {
        // With no list set, the holder is left as is; getItemCount reports 0 in that case, so this
        // path is reached only if the list is cleared between the count and the bind.
        if (mList == null) {
            return;
        }
        FavoriteBean commodityInfo = mList.get(position);
        if (commodityInfo == null) {
            return;
        }
        Glide.with(holder.ivCover.getContext()).load(commodityInfo.getCoverUrl()).into(holder.ivCover);
        String goodsName = !TextUtils.isEmpty(commodityInfo.getGoodsName()) ? commodityInfo.getGoodsName() : "";
        String activityStr = !TextUtils.isEmpty(commodityInfo.getActivityName()) ? commodityInfo.getActivityName() : "";
        holder.tvGoodsName.setText(goodsName);
        holder.tvActivity.setText(activityStr);
        holder.tvBuyCount.setText(commodityInfo.getBuyCount() + "人已购");
        //售卖方式
        String singleSaleType = commodityInfo.getSingleSaleType();
        // Each sale-type branch sets its own typeface, because a reused holder may still have the
        // DIN font or the default font from an earlier row. Unknown types clear the price text.
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            // Builds "¥ " and the price as one spannable in red: the symbol at 14dp and the amount
            // at 18dp.
            SpannableWrap.setText("¥ ")
                    .size(DisplayUtil.dp2px(mContext, 14.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                    .append(DateUtil.subZeroAndDot(commodityInfo.getPrice()))
                    .size(DisplayUtil.dp2px(mContext, 18.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011)).into(holder.tvPrice);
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
            //多规格
            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvPrice.getContext()));
            // With multiple options, a single price shows when min and max are equal. Otherwise a
            // range shows, e.g. min "9.9" and max "19.9" give "¥ " followed by the two formatted
            // values joined by "-".
            if (!TextUtils.isEmpty(commodityInfo.getMinPrice())
                    && !TextUtils.isEmpty(commodityInfo.getMaxPrice())
                    && commodityInfo.getMinPrice().equals(commodityInfo.getMaxPrice())) {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(commodityInfo.getMinPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011)).into(holder.tvPrice);
            } else {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(commodityInfo.getMinPrice()) + "-" + DateUtil.subZeroAndDot(commodityInfo.getMaxPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011)).into(holder.tvPrice);
            }
        } else {
            holder.tvPrice.setText("");
        }

        // The group panel needs event type "1", event data present and a show flag that is set and
        // not "0". These are the same conditions under which a row tap sends the event id.
        if (commodityInfo.getEventType() != null && commodityInfo.getEventType().equals("1")
                && commodityInfo.getMpmGroupEventJson() != null
                && commodityInfo.getShowFlag() != null
                && !commodityInfo.getShowFlag().equals("0")) {
            // INVISIBLE rather than GONE keeps the space of the activity line while the option
            // panel is shown.
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.VISIBLE);
            holder.rlCoupon.setVisibility(View.GONE);
            // Status "1" shows the member count and group price inside the option panel, plus a
            // start-to-end time range. Any other status writes the group price into the main price
            // view, replacing the sale-type price set above, and shows only the end time.
            if (commodityInfo.getStatus().equals("1")) {
                holder.tvOption.setTypeface(DisplayUtil.getTypefaceDinMedium(holder.tvOption.getContext()));
                SpannableWrap.setText(commodityInfo.getMpmGroupEventJson().getMemberNum() + "人团  ")
                        .size(DisplayUtil.dp2px(mContext, 12.0f), false)
                        .append("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 10.0f), false)
                        .append(DateUtil.subZeroAndDot(commodityInfo.getMpmGroupEventJson().getGroupPrice()))
                        .size(DisplayUtil.dp2px(mContext, 12.0f), false).into(holder.tvOption);
                // The start and end times are parsed with Long.parseLong, so they must be numeric
                // strings; otherwise binding throws NumberFormatException.
                holder.tvOptionDate.setText("活动时间:" + DateUtil.formatLong2(Long.parseLong(commodityInfo.getMpmGroupEventJson().getStartTime())) + "-" + DateUtil.formatLong2(Long.parseLong(commodityInfo.getMpmGroupEventJson().getEndTime())));
            } else {
                SpannableWrap.setText("¥ ")
                        .size(DisplayUtil.dp2px(mContext, 14.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011))
                        .append(DateUtil.subZeroAndDot(commodityInfo.getMpmGroupEventJson().getGroupPrice()))
                        .size(DisplayUtil.dp2px(mContext, 18.0f), false).textColor(mContext.getResources().getColor(R.color.redE21011)).into(holder.tvPrice);
                holder.tvOption.setText(commodityInfo.getMpmGroupEventJson().getMemberNum() + "人团");
                holder.tvOptionDate.setText("截止时间:" + DateUtil.formatLong3(Long.parseLong(commodityInfo.getMpmGroupEventJson().getEndTime())));
            }
        } else if (commodityInfo.getEventType() != null &&
                commodityInfo.getEventType().equals("2")
                && commodityInfo.getMpmGroupEventJson() != null) {
            // Event type "2" shows the coupon panel with the discount amount and a validity range.
            // It needs no show flag, and its two dates must also be numeric strings.
            holder.tvActivity.setVisibility(View.INVISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.VISIBLE);
            SpannableWrap.setText("¥ ").size(DisplayUtil.dp2px(mContext, 12.0f), false)
                    .append(DateUtil.subZeroAndDot(commodityInfo.getMpmGroupEventJson().getDiscountAmount()))
                    .size(DisplayUtil.dp2px(mContext, 14.0f), false).into(holder.tvCoupon);
            holder.tvCouponDate.setText("有效期:" + DateUtil.formatLong2(Long.parseLong(commodityInfo.getMpmGroupEventJson().getEffectiveDate())) + "-"
                    + DateUtil.formatLong2(Long.parseLong(commodityInfo.getMpmGroupEventJson().getExpirationDate())));
        } else {
            // Without a qualifying event, both panels are hidden and the activity line shows the
            // introduce text. This replaces the activity name set at the top of the bind.
            holder.tvActivity.setVisibility(View.VISIBLE);
            holder.rlOption.setVisibility(View.GONE);
            holder.rlCoupon.setVisibility(View.GONE);
            holder.tvActivity.setText(commodityInfo.getIntroduce());
        }
        // Visibility is set in both branches, so a reused holder never keeps the icon state of an
        // earlier row.
        if (mType == 1) {
            holder.imgEditCollect.setVisibility(View.VISIBLE);
        } else {
            holder.imgEditCollect.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public void setData(List<FavoriteBean> data) {
        mList = data;
        notifyDataSetChanged();
    }

    /**
     * 再度附加数据
     */
    public void addData(List<FavoriteBean> data) {
        // Appends after the current rows and announces only the inserted range. If no list was set
        // yet, the data is dropped. This changes the list the caller passed in.
        if (mList != null && data != null) {
            int position = mList.size();
            mList.addAll(data);
            notifyItemRangeInserted(position, data.size());
        }
    }

    public void setRemoveData(int position) {
        // The index is checked only against the upper bound. Refreshing the whole list afterwards
        // rebinds every row, so the positions of the remaining rows stay in step with their
        // holders.
        if (position < mList.size()) {
            mList.remove(position);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the views of one row. lineGoods is looked up by the id llGoods and takes the row tap,
     * and imgEditCollect takes the delete tap.
     */
    public static class FavoriteHolder extends RecyclerView.ViewHolder {
        RelativeLayout lineGoods;
        ImageView ivCover;
        TextView tvGoodsName, tvPrice, tvActivity, tvOption, tvOptionDate, tvCoupon, tvCouponDate,tvBuyCount;
        RelativeLayout rlOption, rlCoupon;

        ImageView imgEditCollect;

        public FavoriteHolder(@NonNull View itemView) {
            super(itemView);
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
            imgEditCollect = itemView.findViewById(R.id.imgEditCollect);
        }
    }

    /**
     * Row taps call onClick with the goods id and either the event id or "". Edit-icon taps call
     * onDelClick with the goods id and the adapter position at the time of the tap.
     */
    public interface ItemClickListener {
        /**
         * 商品点击
         */
        void onClick(String goodsId, String eventId);

        /**
         * 删除
         */
        void onDelClick(String goodsId, int position);
    }
}
