/*
 * Renders the tracking events of one logistics order as a vertical timeline. Styling depends only
 * on position: the first row hides its upper connector and is highlighted with the topic color and
 * a red dot, and later rows use gray with a gray dot. The last row hides its lower connector, so
 * the line only joins dots. Phone-like numbers in each event's memo text become tappable tel:
 * links. setData replaces the list and addData appends to it in place.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.OrderLogisticsDetailBean;
import com.app.dfjy.std.utils.DateUtil;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 订单
 */

public class OrderLogisticsDetailAdapter extends RecyclerView.Adapter<OrderLogisticsDetailAdapter.OrderHolder> {

    public static class OrderHolder extends RecyclerView.ViewHolder {
        TextView tvOrderContent;
        TextView tvOrderTime;
        ImageView tvNote;
        View v_up, v_down;

        public OrderHolder(View itemView) {
            super(itemView);
            tvOrderTime = itemView.findViewById(R.id.tvOrderTime);
            tvOrderContent = itemView.findViewById(R.id.tvOrderContent);
            tvNote = itemView.findViewById(R.id.tvNote);
            v_down = itemView.findViewById(R.id.v_down);
            v_up = itemView.findViewById(R.id.v_up);
        }
    }

    private Context mContext;
    private List<OrderLogisticsDetailBean.OrderLogisticsBean> mList;

    public OrderLogisticsDetailAdapter(Context context, List<OrderLogisticsDetailBean.OrderLogisticsBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public OrderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_logistics_detail, parent, false);
        final OrderHolder holder = new OrderHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderHolder holder, int position) {
        if (mList == null) {
            return;
        }
        OrderLogisticsDetailBean.OrderLogisticsBean bean = mList.get(position);
        // Both branches set the connector, the colors and the dot, because a recycled row may
        // carry the other state.
        if(position == 0){
            holder.v_up.setVisibility(View.GONE);
            holder.tvOrderTime.setTextColor(ContextCompat.getColor(mContext,R.color.topic_color));
            holder.tvOrderContent.setTextColor(ContextCompat.getColor(mContext,R.color.topic_color));
            holder.tvNote.setBackgroundResource(R.drawable.tv_red_e56865_bg);
        }else {
            holder.v_up.setVisibility(View.VISIBLE);
            holder.tvOrderTime.setTextColor(ContextCompat.getColor(mContext,R.color.gray646380));
            holder.tvOrderContent.setTextColor(ContextCompat.getColor(mContext,R.color.gray646380));
            holder.tvNote.setBackgroundResource(R.drawable.tv_gary_dbdbdb_bg);
        }
        // With a single event, this check and the one above hide both connectors on the same row.
        if (position == mList.size() -1){
            holder.v_down.setVisibility(View.GONE);
        }else {
            holder.v_down.setVisibility(View.VISIBLE);
        }

        // The raw opTime is converted for display by DateUtil.
        holder.tvOrderTime.setText(DateUtil.getYmdFromDateConvertString(bean.getOpTime()));
        holder.tvOrderContent.setText(bean.getMemo());
        //匹配手机号格式
        Pattern pattern = Pattern.compile("(0\\d{2}-\\d{8}(-\\d{1,4})?)|(0\\d{3}-\\d{7,8}(-\\d{1,4})?)|\\d{11}");
        // The pattern has three alternatives. The first is a 0 plus two digits, a dash and 8
        // digits; the second is a 0 plus three digits, a dash and 7 or 8 digits; each may end with
        // a dash and a 1 to 4 digit extension. The third is any run of 11 digits. For example,
        // "010-12345678-12" matches the first alternative and gets a tel: link.
        Linkify.addLinks(holder.tvOrderContent, pattern, "tel:");
        //设置点击文字的颜色
        holder.tvOrderContent.setLinkTextColor(mContext.getResources().getColor(R.color.blue2F5AF3));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    public void setData(List<OrderLogisticsDetailBean.OrderLogisticsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place when both lists exist. For example, 3 existing events plus 2 new ones gives
     * notifyItemRangeInserted(3, 2).
     */
    public void addData(List<OrderLogisticsDetailBean.OrderLogisticsBean> list) {
        if (mList == null || list == null) {
            return;
        }
        int oldSize = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(oldSize, list.size());
    }

}
