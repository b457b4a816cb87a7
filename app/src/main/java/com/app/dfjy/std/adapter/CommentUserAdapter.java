/*
 * Shows a list of FollowBean rows in one of several layouts chosen by the type passed to the
 * constructor: goods cards (1, 4–6), user follow rows (2, 3, 8), group cards (7, 9–13), and a
 * contact row with counts and online status for any other value. onCreateViewHolder wires the
 * click handlers once per holder, and they look up the current row through the binding position.
 * onBindViewHolder fills the views for the active type. The list is shared with the caller:
 * setData replaces it, and addData, setUpData and setRemoveData change it in place before
 * notifying RecyclerView. Clicks reach ItemClickListener, or, for the whole row of a user, open
 * PersonalHomeActivity.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.PersonalHomeActivity;
import com.app.dfjy.std.bean.GroupAddBean;
import com.app.dfjy.std.utils.CommonUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.GlideCircle2Transform;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class CommentUserAdapter extends RecyclerView.Adapter<CommentUserAdapter.VipHolder> {
    private Context mContext;
    private List<GroupAddBean.FollowBean> mList;
    /**
     * Set once in the constructor and never changed; it picks both the bind branch and what the
     * click handlers do.
     */
    private int mType;
    /**
     * May be null; both click handlers then return early, including the branch that opens a
     * profile.
     */
    private ItemClickListener mListener;

    public CommentUserAdapter(Context mContext, int type, List<GroupAddBean.FollowBean> mList, ItemClickListener listener) {
        this.mContext = mContext;
        // The caller's list is kept by reference, so the append, status and remove methods below
        // change that same list.
        this.mList = mList;
        mType = type;
        mListener = listener;
    }

    @NonNull
    @Override
    public VipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment_user, parent, false);
        VipHolder holder = new VipHolder(view);
        // The handler is attached once here rather than in onBindViewHolder, so it finds the row
        // at click time; NO_POSITION comes back while the holder is being removed or is not laid
        // out yet.
        holder.tvAttention1.setOnClickListener((View v) -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList == null) {
                return;
            }
            GroupAddBean.FollowBean bean = mList.get(position);
            if (bean == null || mListener == null) {
                return;
            }
            // Goods and group types send the goods id to onClick and skip rows whose goods id is
            // empty; every other type (2, 3, 8 and any unlisted value) reports status, user id and
            // position through onBuyAgain.
            if (mType == 1 || mType == 4 || mType == 5 || mType == 6
                    || mType == 7 || mType == 9 || mType == 10 || mType == 11 || mType == 12 || mType == 13) {
                if (!TextUtils.isEmpty(bean.getGoodsId())) {
                    mListener.onClick(bean.getGoodsId());
                }
            } else {
                // onBuyAgain needs both values, so a row missing either one is ignored.
                if (bean.getUserId() == null || bean.getStatus() == null) {
                    return;
                }
                mListener.onBuyAgain(bean.getStatus(), bean.getUserId(), position);
            }
        });
        // Whole-row click follows the same goods-id rule for goods and group types; otherwise it
        // opens the user's personal page with the constant 10 and the row's user id, which is not
        // null-checked on this path.
        holder.rlVip.setOnClickListener((View v) -> {

            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (mList == null) {
                return;
            }
            GroupAddBean.FollowBean bean = mList.get(position);
            if (bean == null || mListener == null) {
                return;
            }
            if (mType == 1 || mType == 4 || mType == 5 || mType == 6
                    || mType == 7 || mType == 9 || mType == 10 || mType == 11 || mType == 12 || mType == 13) {
                if (!TextUtils.isEmpty(bean.getGoodsId())) {
                    mListener.onClick(bean.getGoodsId());
                }
            } else {
                if (bean != null) {
                    PersonalHomeActivity.Companion.start(mContext, 10, bean.getUserId());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull VipHolder holder, int position) {
        if (mList == null) return;
        GroupAddBean.FollowBean bean = mList.get(position);
        // Goods card: name, introduction, a 加入 button and the purchaser count; the contact-row
        // counts block is hidden.
        if (mType == 1 || mType == 4 || mType == 5 || mType == 6) {
            holder.rlAttention1.setVisibility(View.VISIBLE);
            holder.tvAttention.setVisibility(View.GONE);
            holder.llNum.setVisibility(View.GONE);
            holder.tvVipName.setText(bean.getGoodsName());
            holder.tvVipIntroduce.setText(bean.getIntroduce());
            holder.tvAttention1.setText("加入");
            if (mType == 7) {
                holder.tvPurchasersQty.setVisibility(View.GONE);
            } else {
                holder.tvPurchasersQty.setText(bean.getPurchasersQty());
                holder.tvPurchasersQty.setVisibility(View.VISIBLE);
            }
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.pic_defen);
            // Cover falls back to pic_defen on error, uses GlideCircle2Transform with 8, and
            // dontAnimate turns off Glide's fade when rows are recycled.
            options.transform(new GlideCircle2Transform(mContext, 8));
            options.dontAnimate();
            Glide.with(mContext).load(bean.getCoverUrl()).apply(options).into(holder.ivVip);

        } else if (mType == 8 || mType == 2 || mType == 3) {
            holder.rlAttention1.setVisibility(View.VISIBLE);
            holder.tvPurchasersQty.setVisibility(View.GONE);
            holder.tvAttention.setVisibility(View.GONE);
            holder.tvVipName.setText(bean.getNickName());
            holder.tvVipIntroduce.setText(bean.getIntroduction());
            // Status "1" to "4" map to 相互关注, 关注, 回粉 and 已关注; a null or other status hides the
            // button. Example: "3" shows 回粉 in the topic color on a light background.
            if (bean.getStatus() != null && bean.getStatus().equals("1")) {
                holder.tvAttention1.setText("相互关注");
                holder.tvAttention1.setTextColor(mContext.getResources().getColor(R.color.gray666666));
                holder.tvAttention1.setBackgroundResource(R.drawable.shape_option_r14_white_gary_999999);
                holder.tvAttention1.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() != null && bean.getStatus().equals("2")) {
                holder.tvAttention1.setText("关注");
                holder.tvAttention1.setTextColor(mContext.getResources().getColor(R.color.white));
                holder.tvAttention1.setBackgroundResource(R.drawable.bg_r14_topic);
                holder.tvAttention1.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() != null && bean.getStatus().equals("3")) {
                holder.tvAttention1.setText("回粉");
                holder.tvAttention1.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                holder.tvAttention1.setBackgroundResource(R.drawable.bg_r14_gary_f5f2ff);
                holder.tvAttention1.setVisibility(View.VISIBLE);
            } else if (bean.getStatus() != null && bean.getStatus().equals("4")) {
                holder.tvAttention1.setText("已关注");
                holder.tvAttention1.setTextColor(mContext.getResources().getColor(R.color.gray_999999));
                holder.tvAttention1.setBackgroundResource(R.drawable.bg_r14_gary_f1f1f1);
                holder.tvAttention1.setVisibility(View.VISIBLE);
            } else {
                holder.tvAttention1.setVisibility(View.GONE);
            }
            // The avatar is cropped to a circle and decoded at 50dp square; dp2px converts that
            // size to pixels for the screen density.
            Glide.with(mContext)
                    .load(bean.getProfilePicture())
                    .error(R.mipmap.pic_defen)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .override(DisplayUtil.dp2px(mContext, 50f), DisplayUtil.dp2px(mContext, 50f))
                    .into(holder.ivVip);
        } else if (mType == 7 || mType == 9 || mType == 10 || mType == 11 || mType == 12 || mType == 13) {
            holder.rlAttention1.setVisibility(View.VISIBLE);
            holder.tvPurchasersQty.setVisibility(View.GONE);
            holder.tvAttention.setVisibility(View.GONE);
            holder.tvVipName.setText(bean.getGoodsName());
            holder.tvVipIntroduce.setText(bean.getIntroduce());
            if (bean.getStatus() != null && bean.getStatus().equals("1")) {
                holder.tvAttention1.setText("已入群");
                holder.tvAttention1.setBackgroundResource(R.drawable.sel_r18_9f9f9f);
                holder.tvAttention1.setVisibility(View.VISIBLE);
            } else if (bean.getSingleSaleType() != null && bean.getSingleSaleType().equals("1")) {
                holder.tvAttention1.setText("付费");
                holder.tvAttention1.setBackgroundResource(R.drawable.sel_r18_topic);
                holder.tvAttention1.setVisibility(View.VISIBLE);
            } else if (bean.getSingleSaleType() != null && bean.getSingleSaleType().equals("2")) {
                holder.tvAttention1.setText("免费");
                holder.tvAttention1.setBackgroundResource(R.drawable.sel_r18_fa4873);
                holder.tvAttention1.setVisibility(View.VISIBLE);
            } else {
                holder.tvAttention1.setVisibility(View.GONE);
            }
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.pic_defen);
            options.transform(new GlideCircle2Transform(mContext, 8));
            options.dontAnimate();
            Glide.with(mContext).load(bean.getCoverUrl()).apply(options).into(holder.ivVip);
        } else {
            holder.rlAttention1.setVisibility(View.GONE);
            holder.tvAttention.setVisibility(View.VISIBLE);
            holder.llNum.setVisibility(View.VISIBLE);
            holder.tvVipName.setText(bean.getNickName());
            holder.tvVipIntroduce.setText(bean.getPollItems());
            holder.tvAttention.setText("联系");
            // The service count is shortened by size: above 99,999,999 it uses getToNumY with unit
            // 亿, above 9,999 getToNumW with unit 万, and otherwise the raw string with no unit;
            // empty gives "0". Example: "500" shows as 500 with no unit, and "12345" goes to the 万
            // branch. Long.parseLong throws on text that is not a number. The results are written
            // back onto the bean, so they stay in the shared list.
            if (!TextUtils.isEmpty(bean.getServiceTimes())) {
                long numstr = Long.parseLong(bean.getServiceTimes());
                if (numstr > 99999999) {
                    bean.setServiceTimesNum(CommonUtil.getToNumY(numstr, ""));
                    bean.setServiceTimesUint("亿");
                } else if (numstr > 9999) {
                    bean.setServiceTimesNum(CommonUtil.getToNumW(numstr, ""));
                    bean.setServiceTimesUint("万");
                } else {
                    bean.setServiceTimesNum(bean.getServiceTimes());
                    bean.setServiceTimesUint("");
                }
            } else {
                bean.setServiceTimesNum("0");
                bean.setServiceTimesUint("");
            }
            // The activity score uses the same thresholds and the same write-back to the bean as
            // the service count.
            if (!TextUtils.isEmpty(bean.getActiveScore())) {
                long numstr = Long.parseLong(bean.getActiveScore());
                if (numstr > 99999999) {
                    bean.setActiveScoreNum(CommonUtil.getToNumY(numstr, ""));
                    bean.setActiveScoreUint("亿");
                } else if (numstr > 9999) {
                    bean.setActiveScoreNum(CommonUtil.getToNumW(numstr, ""));
                    bean.setActiveScoreUint("万");
                } else {
                    bean.setActiveScoreNum(bean.getActiveScore());
                    bean.setActiveScoreUint("");
                }
            } else {
                bean.setActiveScoreNum("0");
                bean.setActiveScoreUint("");
            }
            // Each count is drawn in DIN bold as a 16dp blackMain span, and its unit sits in a
            // separate text view beside it.
            holder.tvNum.setTypeface(DisplayUtil.getTypefaceDinBold(holder.tvNum.getContext()));
            SpannableWrap.setText(bean.getServiceTimesNum())
                    .size(DisplayUtil.dp2px(mContext, 16), false)
                    .textColor(mContext.getResources().getColor(R.color.blackMain))
                    .into(holder.tvNum);
            holder.tvNumUint.setText(bean.getServiceTimesUint());

            holder.tvNum2.setTypeface(DisplayUtil.getTypefaceDinBold(holder.tvNum2.getContext()));
            // The poll value is shown as it arrives, with no unit scaling and no unit view.
            SpannableWrap.setText(bean.getPollValue())
                    .size(DisplayUtil.dp2px(mContext, 16), false)
                    .textColor(mContext.getResources().getColor(R.color.blackMain))
                    .into(holder.tvNum2);

            holder.tvNum3.setTypeface(DisplayUtil.getTypefaceDinBold(holder.tvNum3.getContext()));
            SpannableWrap.setText(bean.getActiveScoreNum())
                    .size(DisplayUtil.dp2px(mContext, 16), false)
                    .textColor(mContext.getResources().getColor(R.color.blackMain))
                    .into(holder.tvNum3);
            holder.tvNum3Uint.setText(bean.getActiveScoreUint());

            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.pic_defen);
            options.transform(new GlideCircle2Transform(mContext, 8));
            options.dontAnimate();
            Glide.with(mContext).load(bean.getProfilePicture()).apply(options).into(holder.ivVip);
            // The IM status picks the name's trailing icon and the button: exactly "Offline" gives
            // the off icon and 留言, any text containing "Online" gives the on icon and 联系, and
            // anything else shows the error icon and hides the button.
            if (bean.getImStatus().equals("Offline")) {
                holder.tvVipName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_q_off, 0);
                holder.tvAttention.setText("留言");
                holder.tvAttention.setVisibility(View.VISIBLE);
            } else if (bean.getImStatus().contains("Online")) {
                holder.tvVipName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_q_on, 0);
                holder.tvAttention.setText("联系");
                holder.tvAttention.setVisibility(View.VISIBLE);
            } else {
                holder.tvVipName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_q_error, 0);
                holder.tvAttention.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, which matches the null guard in onBindViewHolder.
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<GroupAddBean.FollowBean> list) {
        // Replaces the reference and refreshes everything, because both the row count and the
        // content may change.
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list and notifies only the new range; for example, 10 rows plus 5 new
     * ones notifies 5 inserted at index 10. Nothing happens if either list is null.
     */
    public void addData(List<GroupAddBean.FollowBean> list) {
        if (mList == null || list == null) {
            return;
        }
        int startIndex = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(startIndex, list.size());
    }

    /**
     * Sets one row's status and rebinds only that row, so its button restyles under the status
     * mapping above. mList must not be null; the bounds check guards only the write.
     */
    public void setUpData(int postion, String status) {
        if (postion < mList.size()) {
            mList.get(postion).setStatus(status);
        }
        notifyItemChanged(postion);
    }

    /**
     * Removes one row and refreshes the whole list, which also rebinds the shifted positions that
     * the click handlers read.
     */
    public void setRemoveData(int postion) {
        if (postion < mList.size()) {
            mList.remove(postion);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up each view once in the constructor so binding never calls findViewById; all views
     * come from item_comment_user.
     */
    public static class VipHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlVip;
        ShapeableImageView ivVip;
        TextView tvVipName;
        TextView tvVipIntroduce;
        TextView tvAttention;
        LinearLayout llNum;
        TextView tvNum;
        TextView tvNum2;
        TextView tvNum3;
        TextView tvNumUint;
        TextView tvNum3Uint;
        RelativeLayout rlAttention1;
        TextView tvAttention1;
        TextView tvPurchasersQty;// 已加入人数

        public VipHolder(@NonNull View itemView) {
            super(itemView);
            rlVip = itemView.findViewById(R.id.rlVip);
            ivVip = itemView.findViewById(R.id.ivVip);
            tvVipName = itemView.findViewById(R.id.tvVipName);
            tvVipIntroduce = itemView.findViewById(R.id.tvVipIntroduce);
            tvAttention = itemView.findViewById(R.id.tvAttention);
            llNum = itemView.findViewById(R.id.llNum);
            tvNum = itemView.findViewById(R.id.tvNum);
            tvNum2 = itemView.findViewById(R.id.tvNum2);
            tvNum3 = itemView.findViewById(R.id.tvNum3);
            tvNumUint = itemView.findViewById(R.id.tvNumUint);
            tvNum3Uint = itemView.findViewById(R.id.tvNum3Uint);
            rlAttention1 = itemView.findViewById(R.id.rlAttention1);
            tvAttention1 = itemView.findViewById(R.id.tvAttention1);
            tvPurchasersQty = itemView.findViewById(R.id.tvPurchasersQty);
        }
    }

    /**
     * 回调
     **/
    public interface ItemClickListener {
        /**
         * Called with a non-empty goods id for goods and group types.
         */
        void onClick(String goodsId);

        /**
         * Called from the button on user rows with non-null status and user id, plus the row's
         * adapter position.
         */
        void onBuyAgain(String status, String id, int postion);
    }
}
