/*
 * Lists purchased courses from CourseBean rows. Each row shows the name, a price chosen by sale
 * type, a struck-through list price, the cover, the purchase time and a strip of teacher avatars.
 * A row click hands the goods id, cover URL and name to ItemClickListener. setData swaps the list
 * and addData appends to it in place.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.bean.CourseBean;
import com.app.dfjy.std.bean.TeacherBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * 我的课程列表
 **/
public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.CourseHolder> {
    private Context mContext;
    private List<CourseBean> mList;
    private ItemClickListener mListener;

    public CourseAdapter(Context mContext, List<CourseBean> mList, ItemClickListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public CourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycourse, parent, false);
        CourseHolder holder = new CourseHolder(view);
        // The strike-through is set once per holder because it does not change from row to row.
        holder.tvPriceUnderLine.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.rlCourse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so it matches the row now bound to this
                // recycled holder.
                int position = holder.getAdapterPosition();
                if (mListener != null) {
                    CourseBean bean = mList.get(position);
                    if (bean != null) {
                        // Goods id, cover and name are passed together so the listener needs no
                        // further lookup.
                        mListener.onClick(bean.getGoodsId(),bean.getCoverUrl(),bean.getGoodsName());
                    }
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseHolder holder, int position) {
        if (mList == null) {
            return;
        }
        CourseBean bean = mList.get(position);
        if (bean == null) {
            return;
        }
        holder.tvCourseName.setText(bean.getGoodsName());
        String saleType = bean.getSingleSaleType();
        // Sale type chooses the price text. A sale shows the price, free shows 免费, an encrypted
        // course shows 联系客服领取, and a null or unmatched type also falls back to the price.
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, saleType)) {
            holder.tvPrice.setText(bean.getPrice());
        } else if (TextUtils.equals(Conts.SALE_TYPE_FREE, saleType)) {
            holder.tvPrice.setText("免费");
        } else if (TextUtils.equals(Conts.SALE_TYPE_ENCRYPTION, saleType)) {
            holder.tvPrice.setText("联系客服领取");
        } else {
            holder.tvPrice.setText(bean.getPrice());
        }
        // The list price gets the strike-through paint set up in onCreateViewHolder.
        holder.tvPriceUnderLine.setText(bean.getUnderlinedPrice());
        Glide.with(holder.ivCourse.getContext()).load(bean.getCoverUrl()).into(holder.ivCourse);
        // If building the purchase-time text throws, the error is logged and the row binds without
        // it.
        try {
            holder.tvCourseTime.setText("购买时间：" + bean.getOrderTime());
        }catch (Exception e){
            e.printStackTrace();
        }

        // The avatar strip is rebuilt on every bind, because a recycled holder still holds the
        // previous course's avatars.
        showTeacherHead(bean.getTeacherList(), holder.llTeacherImg);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Replaces the list reference and refreshes all rows.
     */
    public void setData(List<CourseBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Clears the old avatars, then adds one ImageView per teacher and loads its lesson picture as
     * a 24dp circle. Each avatar after the first gets a 13dp left margin; for example, three
     * teachers give margins of 0, 13dp and 13dp. A null or empty list leaves the strip empty.
     */
    private void showTeacherHead(List<TeacherBean> list, LinearLayout layout) {
        layout.removeAllViews();

        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String iconUrl = list.get(i).getLessonPic();
                ImageView img = new ImageView(mContext);
                layout.addView(img);
                Glide.with(mContext)
                        .load(iconUrl)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .override(DisplayUtil.dp2px(mContext, 24), DisplayUtil.dp2px(mContext, 24))
                        .into(img);
                if (i != 0) {
                    // The layout params exist only after addView, when LinearLayout gives the
                    // child default LinearLayout.LayoutParams; that is what makes this cast valid,
                    // and the margin is changed on them in place.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img.getLayoutParams();
                    params.setMargins(DisplayUtil.dp2px(mContext, 13), 0, 0, 0);
                }
            }
        }
    }

    /**
     * Appends in place and notifies only the new range; nothing happens if either list is null.
     */
    public void addData(List<CourseBean> list) {
        if (mList == null || list == null) {
            return;
        }
        int startIndex = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(startIndex, list.size());
    }

    /**
     * 课程布局
     **/
    public static class CourseHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlCourse;
        ImageView ivCourse;
        TextView tvCourseName;
        TextView tvCourseTime;
        TextView tvPrice;
        TextView tvPriceUnderLine;
        LinearLayout llTeacherImg;

        public CourseHolder(@NonNull View itemView) {
            super(itemView);
            rlCourse = itemView.findViewById(R.id.rlCourse);
            ivCourse = itemView.findViewById(R.id.ivCourse);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvCourseTime = itemView.findViewById(R.id.tvCourseTime);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvPriceUnderLine = itemView.findViewById(R.id.tvPriceUnderLine);
            llTeacherImg = itemView.findViewById(R.id.llTeacherImg);
        }
    }

    /**
     * 回调
     **/
    public interface ItemClickListener {
        /**
         * Receives the clicked course's goods id, cover URL and name.
         */
        void onClick(String goodsId,String coverUrl,String goodsName);
    }
}
