/*
 * Binds a list of goods beans to search-result rows in a RecyclerView. Each row shows a cover,
 * name, buyer count, a price line chosen by sale type, an optional struck-through price, and an
 * activity line that depends on event type, show flag and status. The list can come from the
 * three-argument constructor or setData, grow through addData, or be emptied through cleanData.
 * While the list is null the adapter reports zero rows and binds nothing. A row click is turned
 * into a goods id plus either the event id or an empty string, and passed to ItemClickListener.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;

import java.util.List;

public class GoodsSearchAdapter extends RecyclerView.Adapter<GoodsSearchAdapter.CourseHolder> {
    /**
     * Held by reference, not copied: a list passed to the constructor or setData is the caller's
     * own list, so addData and cleanData change it too.
     */
    private List<GoodsListBean.GoodBean> mGoodBeanList;
    private Context mContext;
    private ItemClickListener mListener;

    public GoodsSearchAdapter(Context mContext, List<GoodsListBean.GoodBean> mGoodBeanList, ItemClickListener mListener) {
        this.mGoodBeanList = mGoodBeanList;
        this.mContext = mContext;
        this.mListener = mListener;
    }

    /**
     * Leaves the list null, so getItemCount returns 0 and addData does nothing until setData
     * supplies a list.
     */
    public GoodsSearchAdapter(Context mContext, ItemClickListener mListener) {
        this.mContext = mContext;
        this.mListener = mListener;
    }


    @Override
    public CourseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_search, parent, false);
        CourseHolder courseHolder = new CourseHolder(view);
        // The click listener is attached once per inflated holder, not on every bind, so it reads
        // the holder's current adapter position when the click happens instead of a position
        // captured at bind time.
        courseHolder.lineGoods.setOnClickListener(v -> {
            int position = courseHolder.getAdapterPosition();
            // NO_POSITION (-1) is returned while the holder is being removed or the data has
            // changed without a new layout pass; passing it to get would fail.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mGoodBeanList != null) {
                GoodsListBean.GoodBean goodBean = mGoodBeanList.get(position);
                if (goodBean != null && mListener != null) {
                    // Rows whose goods id is null or empty ignore the click.
                    if (goodBean.getGoodsId() != null && !goodBean.getGoodsId().isEmpty()) {
                        // Only event type "1" can pass the event id. For example, eventType "1"
                        // with showFlag "2" gives (goodsId, eventId), and showFlag "0" or any
                        // other event type gives (goodsId, ""). A null show flag also falls to the
                        // else branch and passes the event id.
                        if (goodBean.getEventType() != null && goodBean.getEventType().equals("1")) {
                            if (goodBean.getShowFlag() != null && goodBean.getShowFlag().equals("0")) {
                                mListener.onClick(goodBean.getGoodsId(), "");
                            } else {
                                mListener.onClick(goodBean.getGoodsId(), goodBean.getEventId());
                            }
                        } else {
                            mListener.onClick(goodBean.getGoodsId(), "");
                        }
                    }
                }
            }
        });
        // Runs once per inflated view, so the strike-through flag is set when the holder is
        // created and not repeated on every bind.
        doExtraInitInHolder(courseHolder);
        return courseHolder;
    }

    private void doExtraInitInHolder(CourseHolder holder) {
        if (holder != null) {
            holder.tvPriceUnderLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    public void onBindViewHolder(CourseHolder holder, int position) {
        // A null list or a null bean at this position returns before any view of the row is
        // touched.
        if (mGoodBeanList == null) return;
        GoodsListBean.GoodBean goodBean = mGoodBeanList.get(position);
        if (goodBean == null) return;
        // The image request is tied to the ImageView's context, and it targets the view itself.
        Glide.with(holder.ivCover.getContext()).load(goodBean.getCoverUrl()).into(holder.ivCover);
        String sName = "";
        String sdesribe = "";
        if (!TextUtils.isEmpty(goodBean.getGoodsName())) sName = goodBean.getGoodsName();
        if (!TextUtils.isEmpty(goodBean.getActivityName())) sdesribe = goodBean.getActivityName();
        holder.tvGoodsName.setText(sName);
        holder.tvActivity.setText(sdesribe);
        holder.tvBuyCount.setText(goodBean.getBuyCount() + "人购买");

        String saleType = goodBean.getSingleSaleType();
        // Read once here because it decides two things: whether tvPriceUnderLine is visible in the
        // SALE branch, and whether the step below fills that view or clears it.
        float price = goodBean.getUnderlinedPrice();


        // saleType decides what tvPrice shows. SALE uses the DIN bold typeface, with "￥" at 13dp
        // and the amount at 16dp, and shows the struck-through price when there is one. FREE and
        // ENCRYPTION reset the typeface to default and hide the struck-through price. Any other
        // type clears the text.
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, saleType)) {
            holder.tvPriceUnderLine.setVisibility(price > 0 ? View.VISIBLE : View.GONE);

            holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinBold(holder.tvPrice.getContext()));

            SpannableWrap.setText("￥")
                    .size(DisplayUtil.dp2px(mContext, 13), false)
                    .textColor(mContext.getResources().getColor(R.color.redE56865))
                    .append((DateUtil.subZeroAndDot(goodBean.getPrice())))
                    .size(DisplayUtil.dp2px(mContext, 16), false)
                    .textColor(mContext.getResources().getColor(R.color.redE56865))
                    .into(holder.tvPrice);
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, saleType)) {

            holder.tvPriceUnderLine.setVisibility(View.GONE);
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("免费");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green54BA78));

        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, saleType)) {
            holder.tvPriceUnderLine.setVisibility(View.GONE);
            holder.tvPrice.setTypeface(Typeface.DEFAULT);
            holder.tvPrice.setText("联系客服领取");
            holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.orangeFF7A03));
        } else {
            // Only the text is cleared here; the typeface, color and the visibility of the
            // struck-through view are left as an earlier bind of this recycled holder set them.
            holder.tvPrice.setText("");
        }

        // The struck-through price is written only when it is above zero, and cleared otherwise.
        // Its value goes through String.valueOf rather than subZeroAndDot, unlike the other prices.
        if (price > 0) {
            SpannableWrap.setText("￥")
                    .size(DisplayUtil.dp2px(mContext, 8), false)
                    .textColor(mContext.getResources().getColor(R.color.grayD5D5D5))
                    .append(String.valueOf(goodBean.getUnderlinedPrice()))
                    .size(DisplayUtil.dp2px(mContext, 10), false)
                    .textColor(mContext.getResources().getColor(R.color.grayD5D5D5))
                    .into(holder.tvPriceUnderLine);


        } else {
            holder.tvPriceUnderLine.setText("");
        }
        // Every branch from here down writes tvActivity and sets its padding to 3 pixels top and
        // bottom; setPadding takes pixels, not dp.
        if (goodBean.getEventType() != null && goodBean.getEventType().equals("1")) {//拼团
            if (goodBean.getMpmGroupEventJson() != null) {
                // Here a null show flag leads to the introduce text, whereas the click handler
                // treats a null flag as a reason to pass the event id.
                if (goodBean.getShowFlag() != null && !goodBean.getShowFlag().equals("0")) {
                    // Status "1" shows the member count with the group price and a start–end time
                    // range. Any other status shows the member count and only the end time, and
                    // also rewrites tvPrice.
                    if (goodBean.getStatus().equals("1")) {
                        SpannableWrap.setText(goodBean.getMpmGroupEventJson().getMemberNum() + "人拼团价: ￥" + DateUtil.subZeroAndDot(goodBean.getMpmGroupEventJson().getGroupPrice()))
                                .size(DisplayUtil.dp2px(mContext, 11), false)
                                .textColor(mContext.getResources().getColor(R.color.redE56865))
                                .append("\n活动时间:" + DateUtil.formatLong2(Long.parseLong(goodBean.getMpmGroupEventJson().getStartTime())) + "-" + DateUtil.formatLong2(Long.parseLong(goodBean.getMpmGroupEventJson().getEndTime())))
                                .size(DisplayUtil.dp2px(mContext, 11), false)
                                .textColor(mContext.getResources().getColor(R.color.redE56865))
                                .into(holder.tvActivity);
                        holder.tvActivity.setPadding(0, 3, 0, 3);
                    } else {
                        SpannableWrap.setText(goodBean.getMpmGroupEventJson().getMemberNum() + "人拼团")
                                .size(DisplayUtil.dp2px(mContext, 11), false)
                                .textColor(mContext.getResources().getColor(R.color.redE56865))

                                .append("\n活动截止至:" + DateUtil.formatLong3(Long.parseLong(goodBean.getMpmGroupEventJson().getEndTime())))
                                .size(DisplayUtil.dp2px(mContext, 11), false)
                                .textColor(mContext.getResources().getColor(R.color.redE56865))
                                .into(holder.tvActivity);
                        holder.tvActivity.setPadding(0, 3, 0, 3);
                        // This overwrites whatever the sale-type step put in tvPrice with the
                        // group price, in the same 13/16 size and color style as SALE.
                        SpannableWrap.setText("￥")
                                .size(DisplayUtil.dp2px(mContext, 13), false)
                                .textColor(mContext.getResources().getColor(R.color.redE56865))

                                .append(DateUtil.subZeroAndDot(goodBean.getMpmGroupEventJson().getGroupPrice()))
                                .size(DisplayUtil.dp2px(mContext, 16), false)
                                .textColor(mContext.getResources().getColor(R.color.redE56865))
                                .into(holder.tvPrice);
                    }

                } else {
                    holder.tvActivity.setText(goodBean.getIntroduce());
                    holder.tvActivity.setPadding(0, 3, 0, 3);

                }
            } else {
                holder.tvActivity.setText(goodBean.getIntroduce());
                holder.tvActivity.setPadding(0, 3, 0, 3);
            }

        } else {
            holder.tvActivity.setText(goodBean.getIntroduce());
            holder.tvActivity.setPadding(0, 3, 0, 3);
        }

        // For option-type goods, tvActivity is blanked after the event step above has written it,
        // and the price goes into tvOption. Any other type only has tvOption's text cleared.
        if (TextUtils.equals(Conts.SALE_TYPE_OPTION, saleType)) {
            holder.tvOption.setTypeface(DisplayUtil.getTypefaceDinBold(holder.tvOption.getContext()));
            holder.tvActivity.setText("");
            // If min "10" and max "10" are both present and equal, one price is shown after "￥".
            // With min "10" and max "20", or when either is empty, both are shown joined by "-".
            if (!TextUtils.isEmpty(goodBean.getMinPrice()) && !TextUtils.isEmpty(goodBean.getMaxPrice())
                    && goodBean.getMinPrice().equals(goodBean.getMaxPrice())) {
                SpannableWrap.setText("￥")
                        .size(DisplayUtil.dp2px(mContext, 13), false)
                        .textColor(mContext.getResources().getColor(R.color.redE56865))
                        .append((DateUtil.subZeroAndDot(goodBean.getMinPrice())))
                        .size(DisplayUtil.dp2px(mContext, 16), false)
                        .textColor(mContext.getResources().getColor(R.color.redE56865))
                        .into(holder.tvOption);
            } else {
                SpannableWrap.setText("￥")
                        .size(DisplayUtil.dp2px(mContext, 13), false)
                        .textColor(mContext.getResources().getColor(R.color.redE56865))
                        .append((DateUtil.subZeroAndDot(goodBean.getMinPrice()) + "-" + DateUtil.subZeroAndDot(goodBean.getMaxPrice())))
                        .size(DisplayUtil.dp2px(mContext, 16), false)
                        .textColor(mContext.getResources().getColor(R.color.redE56865))
                        .into(holder.tvOption);
            }
            // The top padding of 8 pixels is larger than the 3 used on tvActivity.
            holder.tvOption.setPadding(0, 8, 0, 3);
        } else {
            holder.tvOption.setText("");
        }

    }

    @Override
    public int getItemCount() {
        return mGoodBeanList != null ? mGoodBeanList.size() : 0;
    }


    /**
     * Appends to the current list and notifies only the inserted range, starting at the old size.
     * For example, 20 rows plus 10 new ones inserts positions 20 to 29. Nothing happens when
     * either list is null or the new list is empty, so the first page has to come from setData or
     * the three-argument constructor.
     */
    public void addData(List<GoodsListBean.GoodBean> list) {
        if (list != null && mGoodBeanList != null) {
            int oldLength = mGoodBeanList.size();
            if (list.size() > 0) {
                mGoodBeanList.addAll(list);
                this.notifyItemRangeInserted(oldLength, list.size());
            }
        }
    }


    /**
     * Replaces the reference (null is accepted and gives zero rows) and redraws every row.
     */
    public void setData(List<GoodsListBean.GoodBean> list) {
        mGoodBeanList = list;
        this.notifyDataSetChanged();
    }

    /**
     * Clears the list in place, so a list that the caller passed in is emptied as well.
     */
    public void cleanData() {
        if (mGoodBeanList != null) {
            mGoodBeanList.clear();
            this.notifyDataSetChanged();
        }
    }

    public void setClickListener(ItemClickListener mListener) {
        this.mListener = mListener;
    }

    /**
     * activityId is the event id for a shown group-buy event, and an empty string otherwise.
     */
    public interface ItemClickListener {
        void onClick(String goodsId, String activityId);
    }

    /**
     * lineGoods is looked up by the id llGoods; it is the view that receives row clicks.
     */
    static class CourseHolder extends RecyclerView.ViewHolder {

        RelativeLayout lineGoods;
        ImageView ivCover;
        TextView tvGoodsName;
        TextView tvPrice;
        TextView tvPriceUnderLine;
        TextView tvActivity;
        TextView tvOption;
        TextView tvBuyCount;

        public CourseHolder(View itemView) {
            super(itemView);
            lineGoods = itemView.findViewById(R.id.llGoods);
            ivCover = itemView.findViewById(R.id.ivCover);
            tvGoodsName = itemView.findViewById(R.id.tvGoodsName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvPriceUnderLine = itemView.findViewById(R.id.tvPriceUnderLine);
            tvActivity = itemView.findViewById(R.id.tvActivity);
            tvOption = itemView.findViewById(R.id.tvOption);
            tvBuyCount= itemView.findViewById(R.id.tvBuyCount);

        }
    }
}
