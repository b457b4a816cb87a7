/*
 * Shows a home-page goods list that mixes three row kinds. getItemViewType picks the kind for each
 * item from its isHead and isFoot flags. Header rows show a category title derived from
 * columnsType codes 4 to 7 and a "more" button. Content rows show a goods card with cover, name,
 * activity, buyer count and prices. Footer rows carry no data and are never bound. Clicks on the
 * "more" button and on goods cards are passed to ItemClickListener. The list comes from a
 * constructor or setData, grows through addData and is emptied in place by cleanData.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.DpPxHelper;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class HomeHbGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GoodsListBean.GoodBean> mGoodBeanList;
    private Context mContext;
    private ItemClickListener mListener;

    private static final int VIEW_TYPE_HEADER = 1;
    private static final int VIEW_TYPE_CONTENT = 2;
    private static final int VIEW_TYPE_FOOTER = 3;//底部

    public HomeHbGoodsAdapter(Context mContext, List<GoodsListBean.GoodBean> mGoodBeanList, ItemClickListener l) {
        this.mGoodBeanList = mGoodBeanList;
        this.mContext = mContext;
        this.mListener = l;
    }

    /**
     * This constructor leaves the list null, so the adapter shows nothing until setData supplies
     * one.
     */
    public HomeHbGoodsAdapter(Context mContext, ItemClickListener l) {
        this.mContext = mContext;
        this.mListener = l;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = null;
        // The value of i is the type returned by getItemViewType; any type other than the three
        // constants yields null.
        if (i == VIEW_TYPE_CONTENT) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good, viewGroup, false);
            CourseHolder holder = new CourseHolder(view);
            initContentHolder(viewGroup, holder);
            // The strike-through flag is set once when the holder is created, because the paint
            // belongs to the reused TextView.
            holder.tvPriceUnderLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            return holder;
        } else if (i == VIEW_TYPE_HEADER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_header, viewGroup, false);
            GoodsHeaderHolder holder = new GoodsHeaderHolder(view);
            initHeaderHolder(holder);
            return holder;
        } else if (i == VIEW_TYPE_FOOTER) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_footer, viewGroup, false);
            return new GoodsFooterHolder(view);
        }

        return null;
    }

    private void initHeaderHolder(GoodsHeaderHolder holder) {
        holder.tvGoodMore.setOnClickListener(view -> {
            // The position is read at click time, and clicks on a holder that has no adapter
            // position are ignored.
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mGoodBeanList != null) {
                GoodsListBean.GoodBean bean = mGoodBeanList.get(position);
                if (bean == null) return;
                if (mListener == null) return;

                String columnsType = bean.getColumnsType();
                String title = "";
                // A columnsType outside 4 to 7 leaves the title empty, and the empty string is
                // still passed to onClickMore.
                if (TextUtils.equals("4", columnsType)) {
                    title = "国家公务员";
                } else if (TextUtils.equals("5", columnsType)) {
                    title = "省公务员";
                } else if (TextUtils.equals("6", columnsType)) {
                    title = "事业单位";
                } else if (TextUtils.equals("7", columnsType)) {
                    title = "教师招考";
                }

                mListener.onClickMore(title);
            }
        });
    }

    private void initContentHolder(ViewGroup view, CourseHolder holder) {
        holder.lineGoods.setOnClickListener(view1 -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mGoodBeanList != null) {
                GoodsListBean.GoodBean bean = mGoodBeanList.get(position);
                if (bean == null) return;
                if (mListener != null) {
                    // goodsId must be a decimal string that fits in a long, because it is parsed
                    // before being passed on.
                    mListener.onClick(Long.parseLong(bean.getGoodsId()));
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Footer holders fall through both branches and are never bound.
        if (viewHolder instanceof CourseHolder) {
            bindContentHolder((CourseHolder) viewHolder, i);
        } else if (viewHolder instanceof GoodsHeaderHolder) {
            bindHeaderHolder((GoodsHeaderHolder) viewHolder, i);
        }
    }

    private void bindHeaderHolder(GoodsHeaderHolder holder, int i) {
        if (mGoodBeanList == null) {
            return;
        }
        GoodsListBean.GoodBean bean = mGoodBeanList.get(i);
        if (bean == null) {
            return;
        }
        TextView tvGoodName = holder.tvGoodName;
        String columnsType = bean.getColumnsType();
        // For a columnsType outside 4 to 7, the name is not set, so a recycled header keeps its
        // previous text.
        if (TextUtils.equals("4", columnsType)) {
            tvGoodName.setText("国家公务员");
        } else if (TextUtils.equals("5", columnsType)) {
            tvGoodName.setText("省公务员");
        } else if (TextUtils.equals("6", columnsType)) {
            tvGoodName.setText("事业单位");
        } else if (TextUtils.equals("7", columnsType)) {
            tvGoodName.setText("教师招考");
        }
    }

    private void bindContentHolder(CourseHolder holder, int i) {
        ImageView ivCover = holder.ivCover;
        TextView tvGoodsName = holder.tvGoodsName;
        TextView tvActivity = holder.tvActivity;
        TextView tvBuyCount = holder.tvBuyCount;
        TextView tvPriceUnderLine = holder.tvPriceUnderLine;
        TextView tvPrice = holder.tvPrice;
        if (mGoodBeanList == null) {
            return;
        }
        GoodsListBean.GoodBean bean = mGoodBeanList.get(i);
        if (bean == null) {
            return;
        }

        // The cover is loaded with corners rounded to 4dp, converted to pixels for the current
        // screen.
        Glide.with(ivCover.getContext()).load(bean.getCoverUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DpPxHelper.dip2px(mContext, 4))))
                .into(ivCover);

        String goodsName = "";
        String activityName = "";

        if (!TextUtils.isEmpty(bean.getGoodsName())) {
            goodsName = bean.getGoodsName();
        }
        if (!TextUtils.isEmpty(bean.getActivityName())) {
            activityName = bean.getActivityName();
        }

        tvGoodsName.setText(goodsName);
        tvActivity.setText(activityName);
        // The count is appended as is, so 12 buyers show as "12人购买".
        tvBuyCount.setText(bean.getBuyCount() + "人购买");
        String singleSaleType = bean.getSingleSaleType();
        float underlinedPrice = bean.getUnderlinedPrice();
        // A sale shows the struck price when there is one; the free and encryption types hide it,
        // and any other type shows no price.
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            tvPriceUnderLine.setVisibility(underlinedPrice > 0 ? View.VISIBLE : View.GONE);
            // The currency sign is drawn at 10dp and the price at 14dp, both in the same orange.
            SpannableWrap.setText("￥").size(DisplayUtil.dp2px(mContext, 10), false).textColor(mContext.getResources().getColor(R.color.orangeFF7A03))
                    .append(bean.getPrice()).size(DisplayUtil.dp2px(mContext, 14), false).textColor(mContext.getResources().getColor(R.color.orangeFF7A03)).into(tvPrice);

        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
            tvPriceUnderLine.setVisibility(View.GONE);
            tvPrice.setText("免费");
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, singleSaleType)) {
            tvPriceUnderLine.setVisibility(View.GONE);
            tvPrice.setText("联系客服领取");
        } else {
            // The struck-price view's visibility is left as the previous bind set it; the block
            // below still sets its text.
            tvPrice.setText("");
        }

        // The float is printed with String.valueOf, so 99 shows as "￥99.0". Zero or negative
        // clears it.
        if (underlinedPrice > 0) {
            SpannableWrap.setText("￥").size(DisplayUtil.dp2px(mContext, 8), false).textColor(mContext.getResources().getColor(R.color.grayD5D5D5))
                    .append(String.valueOf(bean.getUnderlinedPrice())).size(DisplayUtil.dp2px(mContext, 10), false).textColor(mContext.getResources().getColor(R.color.grayD5D5D5)).into(tvPriceUnderLine);
        } else {
            tvPriceUnderLine.setText("");
        }
    }

    static class CourseHolder extends RecyclerView.ViewHolder {

        View lineGoods;
        TextView tvGoodsName;
        TextView tvActivity;
        TextView tvBuyCount;
        TextView tvPrice;
        TextView tvPriceUnderLine;
        ImageView ivCover;

        public CourseHolder(View v) {
            super(v);
            lineGoods = v.findViewById(R.id.llGoods);
            ivCover = (ImageView) v.findViewById(R.id.ivCover);
            tvGoodsName = (TextView) v.findViewById(R.id.tvGoodsName);
            tvPrice = (TextView) v.findViewById(R.id.tvPrice);
            tvPriceUnderLine = (TextView) v.findViewById(R.id.tvPriceUnderLine);
            tvActivity = (TextView) v.findViewById(R.id.tvActivity);
            tvBuyCount = (TextView) v.findViewById(R.id.tvBuyCount);
        }

    }

    static class GoodsHeaderHolder extends RecyclerView.ViewHolder {
        TextView tvGoodName;
        TextView tvGoodMore;

        public GoodsHeaderHolder(View v) {
            super(v);
            tvGoodName = (TextView) v.findViewById(R.id.tvGoodName);
            tvGoodMore = (TextView) v.findViewById(R.id.tvGoodMore);
        }
    }

    static class GoodsFooterHolder extends RecyclerView.ViewHolder {
        public GoodsFooterHolder(View v) {
            super(v);
        }
    }

    @Override
    public int getItemCount() {
        if (mGoodBeanList != null) {
            return mGoodBeanList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The head flag is checked first, so an item flagged as both head and foot becomes a
        // header.
        GoodsListBean.GoodBean bean = mGoodBeanList.get(position);
        if (bean.isHead()) {
            return VIEW_TYPE_HEADER;
        } else if (bean.isFoot()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    /**
     * Null or empty input changes nothing. Items are appended to the held list itself, and only
     * the new range is announced, starting at the old size.
     */
    public void addData(List<GoodsListBean.GoodBean> goodBeans) {
        if (goodBeans == null) {
            return;
        }
        if (mGoodBeanList == null) {
            return;
        }

        int size = mGoodBeanList.size();
        if (goodBeans.size() > 0) {
            mGoodBeanList.addAll(goodBeans);
            notifyItemRangeInserted(size, goodBeans.size());
        }
    }


    /**
     * Takes the caller's list by reference and redraws every row.
     */
    public void setData(List<GoodsListBean.GoodBean> beanList) {
        mGoodBeanList = beanList;
        notifyDataSetChanged();
    }

    /**
     * Clears the held list object itself, which also empties the list the caller passed in.
     */
    public void cleanData() {
        if (mGoodBeanList == null) {
            return;
        }
        mGoodBeanList.clear();
        notifyDataSetChanged();
    }

    public interface ItemClickListener {
        void onClickMore(String title);

        void onClick(long goodsId);
    }

}
