/*
 * Renders a list of OrderBean rows and wires up each row's actions. For every row it picks the
 * status text and color, the price display, and which action buttons to show, based on the bean's
 * flags and the tab string held in mStatus. A row click goes to the approval screen, an off-shelf
 * toast, the pay-fees screen, or the supplied listener. The cancel button opens a confirmation
 * dialog and then sends one of two cancel requests. On success, mList is changed in place and
 * EventBus string events are posted so other tabs can refresh. The bind code, the click handlers
 * and the network callbacks all share mList, and the cancel path uses the position passed to
 * onBindViewHolder.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.activity.ApprovalCheckActivity;
import com.app.dfjy.std.activity.CheckPDFActivity;
import com.app.dfjy.std.activity.OrderEditActivity;
import com.app.dfjy.std.activity.OrderPayFeesActivity;
import com.app.dfjy.std.activity.RefundNewActivity;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.apiurl.OrderApi;
import com.app.dfjy.std.bean.OrderBean;
import com.app.dfjy.std.dialog.CustomizeDialog;
import com.app.dfjy.std.net.BaseObserver;
import com.app.dfjy.std.net.HttpConnect;
import com.app.dfjy.std.net.RetrofitFactory;
import com.app.dfjy.std.request.OrderCancelRequest;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.app.dfjy.std.utils.StatusCodeUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.bumptech.glide.Glide;
import com.example.verificationcodedemo.model.BaseSuccessBean;
import com.google.android.material.imageview.ShapeableImageView;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Rows use a single view type (item_myorder), so onCreateViewHolder ignores viewType.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {
    private Context mContext;
    private List<OrderBean> mList;
    private ItemClickListener mListener;
    /**
     * Only one confirmation dialog is referenced at a time; a new cancel click dismisses any
     * dialog still showing before replacing this field.
     */
    private CustomizeDialog mDialog;
    /**
     * The third argument is normally the bean's shelf status, but for object types "2" and "3"
     * that are not in pay status "1" it is the literal "申论".
     */
    public interface ItemClickListener{//定义一个点击事件接口
        void onClick(String orderID,String payStatus,String shelfStatus);
    }

    /**
     * Compared against the literals "补缴" and "全部", this value changes the money header, the status
     * labels, the cancel label, and what a successful pre-payment cancel does to the list.
     */
    private String mStatus;//全部 、待付款、已付款、已取消
    private String STATUS_OFF = "03";

    /**
     * The list is kept by reference, so addData, removeItem and the cancel callbacks change the
     * caller's list as well.
     */
    public OrderAdapter(Context mContext, String mStatus, List<OrderBean> mList, ItemClickListener listener) {
        this.mContext = mContext;
        this.mList = mList;
        this.mStatus = mStatus;
        this.mListener=listener;
    }



    @NonNull
    @Override
    public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params without
        // attaching it; RecyclerView attaches it later.
        View view = LayoutInflater.from (parent.getContext ()).inflate(R.layout.item_myorder, parent, false);
        OrderHolder holder = new OrderHolder (view);

        // The listener is set once per holder, so it reads the position at click time rather than
        // capturing a bound position; the row's current index is used even after inserts or
        // removals.
        holder.rlItem.setOnClickListener (v -> {
            int position = holder.getAdapterPosition();
            if (null!=mList){
                OrderBean bean=mList.get(position);
                if (null!=bean&&null!=mListener) {
                    // Object types "2" and "3" bypass the shelf check, e.g. objectType "3" with
                    // payStatus "1" opens ApprovalCheckActivity for its goodsId, and any other pay
                    // status goes to the listener.
                    if (!TextUtils.isEmpty(bean.getObjectType()) && (bean.getObjectType().equals("2") || bean.getObjectType().equals("3"))) {
                        if (TextUtils.equals("1", bean.getPayStatus())) {
                            ApprovalCheckActivity.start(mContext, bean.getGoodsId(), true);
                        }else{
                            mListener.onClick(bean.getOrderId(), bean.getPayStatus(), "申论");
                        }
                    }else{
                        //已下架  已下架的数字课程不能点击获取原生态下的详情展示
                        if (!TextUtils.isEmpty(bean.getShelfStatus())&&(bean.getShelfStatus().equals("1") || bean.getShelfStatus().equals("3"))){
                            ToastHelper.show("该商品已下架!");
                        }else{
                            //是取消补缴直接弹出补缴界面
                            if (holder.tvCancelOrder.getText().toString().equals("取消补缴")){
                                OrderPayFeesActivity.start(mContext, bean.getOrderId(), bean.getOrderPayId(), bean.getRemark(), bean.getPayAmount());
                            }else{
                                mListener.onClick(bean.getOrderId(), bean.getPayStatus(), bean.getShelfStatus());
                            }
                        }
                    }
                }
            }
        });
            return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
        // getItemCount already returns 0 for a null list; this guard only protects a direct call.
        if (mList==null){
            return;
        }
        OrderBean bean = mList.get(position);
        holder.tvOrderNo.setText("订单编号：" + bean.getOrderNo());
        holder.tvOrderName.setText(bean.getGoodsName());
        String url=bean.getCoverUrl();
        // Object types "2" and "3" always show a bundled image; other rows load coverUrl, and an
        // empty URL leaves the ImageView untouched.
        if (!TextUtils.isEmpty(bean.getObjectType())&& bean.getObjectType().equals("2")){
            Glide.with(holder.ivOrder.getContext()).load(R.mipmap.ic_sl_order_two).into(holder.ivOrder);
        } else if (!TextUtils.isEmpty(bean.getObjectType())&& bean.getObjectType().equals("3")){
            Glide.with(holder.ivOrder.getContext()).load(R.mipmap.ic_sl_order_one).into(holder.ivOrder);
        } else{
            //不为空按照课程数据处理
            if (!TextUtils.isEmpty(url)) {
                Glide.with(holder.ivOrder.getContext()).load(url).into(holder.ivOrder);
            }
        }

        //是否显示补缴按钮
        if (!TextUtils.isEmpty(bean.getIsPayFlag())&&bean.getIsPayFlag().equals("1")){
            // Each of the three flag buttons is set both visible and gone because holders are
            // recycled; a flag is on only when it equals "1", and null or empty counts as off.
            holder.tvPayFees.setVisibility(View.VISIBLE);
        }else{
            holder.tvPayFees.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(bean.getIsRefundFlag())&&bean.getIsRefundFlag().equals("1")){
            holder.tvAgreedReturn.setVisibility(View.VISIBLE);
        }else{
            holder.tvAgreedReturn.setVisibility(View.GONE);
        }

        //是否是补充协议按钮
        if (!TextUtils.isEmpty(bean.getIsSupplyFlag())&&bean.getIsSupplyFlag().equals("1")){
            holder.tvEdit.setVisibility(View.VISIBLE);
        }else{
            holder.tvEdit.setVisibility(View.GONE);
        }

        // The "补缴" tab labels the amount as a supplementary payment; every other tab labels it as
        // the amount paid.
        if (TextUtils.equals("补缴", mStatus)){
            holder.tvOrderMoneyHead.setText("补缴金额：");
        }else{
            holder.tvOrderMoneyHead.setText("实付金额：");
        }
        String status = bean.getPayStatus();
        // Cancel is hidden first and made visible again only in the pay status "1" branch, so
        // recycled rows in other states never show it.
        holder.tvCancelOrder.setVisibility(View.GONE);

        // Pay status mapping: "2" is paid (green), "1" is unpaid (red, with cancel), "3" is
        // part_cancel on the "补缴" tab or all_refund elsewhere, "4" is part_refund, "5" is
        // part_cancel, and any other value clears the text.
        if (TextUtils.equals("2", status)) {
            if (TextUtils.equals("补缴", mStatus)){
                holder.tvOrderStatus.setText(R.string.have_pay_after);
            }else{
                holder.tvOrderStatus.setText(R.string.have_pay);
            }
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.green0AB764));
        }else if (TextUtils.equals("1",status)) {
        if (TextUtils.equals("补缴", mStatus)){
            holder.tvOrderStatus.setText(R.string.un_pay_after);
            holder.tvCancelOrder.setText("取消补缴");
            }else{
                holder.tvOrderStatus.setText(R.string.un_pay);
                holder.tvCancelOrder.setText("取消订单");
            }
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.redF22929));
            holder.tvCancelOrder.setVisibility(View.VISIBLE);
        }else if (TextUtils.equals("3",status)) {
            if (TextUtils.equals("补缴", mStatus)){
                holder.tvOrderStatus.setText(R.string.part_cancel);
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.redF22929));
            }else{
                holder.tvOrderStatus.setText(R.string.all_refund);
                holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.yellowF3890C));
            }
        }else if (TextUtils.equals("4",status)) {
            holder.tvOrderStatus.setText(R.string.part_refund);
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.yellowEDD817));
        }else if (TextUtils.equals("5",status)) {
            holder.tvOrderStatus.setText(R.string.part_cancel);
            holder.tvOrderStatus.setTextColor(mContext.getResources().getColor(R.color.redF22929));
        }else{
            holder.tvOrderStatus.setText("");
        }



        String singleSaleType = bean.getSingleSaleType();

        // The introduce text is the default option line; the option sale-type branch below
        // overwrites it with the specs name.
        if (TextUtils.isEmpty(bean.getIntroduce())) {
            holder.tvOption.setText("");
        } else {
            holder.tvOption.setText(bean.getIntroduce());
        }
        if (TextUtils.equals(Conts.SALE_TYPE_SALE, singleSaleType)) {
            //正常售卖
            Typeface boldFont = DisplayUtil.getTypefaceDinBold(mContext);
            // Normal sale shows the amount as two spans: a 14-size currency sign and an 18-size
            // number, both red, with the number formatted by DateUtil.subZeroAndDot; an empty
            // amount leaves the previous text.
            holder.tvOrderMoney.setTypeface(boldFont);
            if (!TextUtils.isEmpty(bean.getPayAmount())) {
                SpannableWrap.setText("¥")
                        .size(14,true)
                        .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                        .append(DateUtil.subZeroAndDot(bean.getPayAmount()))
                        .size(18,true)
                        .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                        .into(holder.tvOrderMoney);
            }

        } else{
            // This branch takes rows that are not the free sale type and whose object type is
            // empty or other than "2"/"3", e.g. objectType "1" with SALE_TYPE_OPTION; any
            // objectType "2" or "3" row falls to the else branch whatever its sale type.
            if (!TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)&& (TextUtils.isEmpty(bean.getObjectType())|| (!bean.getObjectType().equals("2") && !bean.getObjectType().equals("3")))){
                if (TextUtils.equals(Conts.SALE_TYPE_FREE, singleSaleType)) {
                    //免费
                    holder.tvOrderMoney.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.tvOrderMoney.setText(R.string.contact_server);
                    holder.tvOrderMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    holder.tvOrderMoney.setTextColor(ContextCompat.getColor(mContext, R.color.green0AB764));

                } else if (TextUtils.equals(Conts.SALE_TYPE_OPTION, singleSaleType)) {
                    //售价选择
                    Typeface boldFont = DisplayUtil.getTypefaceDinBold(mContext);
                    // Option pricing shows the amount like normal sale and then replaces the
                    // option line with the chosen specs name.
                    holder.tvOrderMoney.setTypeface(boldFont);
                    if (!TextUtils.isEmpty(bean.getPayAmount())) {
                        SpannableWrap.setText("￥")
                                .size(14, true)
                                .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                                .append(DateUtil.subZeroAndDot(bean.getPayAmount()))
                                .size(18, true)
                                .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                                .into(holder.tvOrderMoney);
                    }
                    holder.tvOption.setText(bean.getSpecsName());

                } else {
                    //正常售卖
                    Typeface boldFont = DisplayUtil.getTypefaceDinBold(mContext);
                    // Sale types other than free and option are shown the same way as normal sale.
                    holder.tvOrderMoney.setTypeface(boldFont);
                    if (!TextUtils.isEmpty(bean.getPayAmount())) {
                        SpannableWrap.setText("¥")
                                .size(14,true)
                                .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                                .append(DateUtil.subZeroAndDot(bean.getPayAmount()))
                                .size(18,true)
                                .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                                .into(holder.tvOrderMoney);
                    }
                }
            } else {
                // 免费类型或申论订单：有金额显示金额，否则显示免费
                if (!TextUtils.isEmpty(bean.getPayAmount()) && (Double.valueOf(bean.getPayAmount()) > 0)){
                    // Reached for the free sale type or object types "2"/"3": an amount that
                    // parses above zero, e.g. "30.00", is shown as a price, while an empty, "0" or
                    // negative amount shows the free label in 14dp red.
                    Typeface boldFont = DisplayUtil.getTypefaceDinBold(mContext);
                    holder.tvOrderMoney.setTypeface(boldFont);

                    if (!TextUtils.isEmpty(bean.getPayAmount())){
                        SpannableWrap.setText("￥")
                                .size(14, true)
                                .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                                .append(DateUtil.subZeroAndDot(bean.getPayAmount()))
                                .size(18, true)
                                .textColor(ContextCompat.getColor(mContext, R.color.redE02323))
                                .into(holder.tvOrderMoney);
                    }
                }else{
                    holder.tvOrderMoney.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.tvOrderMoney.setText(R.string.free);
                    holder.tvOrderMoney.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    holder.tvOrderMoney.setTextColor(ContextCompat.getColor(mContext, R.color.redE02323));
                }
            }
        }
        try {
            // The date line is the prefix followed by the raw order time as given by the bean.
            holder.tvOrderDate.setText(new StringBuilder("下单日期：")
                    .append(bean.getOrderTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new listener is set on every bind, capturing this bean and this bind-time position for
        // the cancel request.
        holder.tvCancelOrder.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Dismissing the previous dialog first keeps two confirmation dialogs from
                // stacking when the button is tapped repeatedly.
                if (null != mDialog) {
                    if (mDialog.isShowing()) {
                        mDialog.dismiss ();
                    }
                }
                // The prompt reuses the button label, so it asks to confirm either "取消订单" or
                // "取消补缴".
                mDialog = new CustomizeDialog (mContext)
                        .setContent ("确定" + holder.tvCancelOrder.getText().toString() + "吗？")
                        .setConfirmListener ("确定", new CustomizeDialog.OnConfirmListener () {
                            @Override
                            public void onConfirm(CustomizeDialog dialog) {
                                mDialog.dismiss ();
                                // "取消订单" sends the pre-payment cancel; the other label, "取消补缴",
                                // sends the after-payment cancel with the orderPayId.
                                if (holder.tvCancelOrder.getText().toString().equals("取消订单")){
                                    cancelOrder (bean.getOrderId (), position);
                                }else{
                                    CancelOrderAfterPay (bean.getOrderId (),bean.getOrderPayId(), position);
                                }
                            }
                        }).setCancelListener ("取消", new CustomizeDialog.OnCancelListener () {
                            @Override
                            public void onCancel(CustomizeDialog dialog) {
                                mDialog.dismiss ();
                            }
                        }).showDialog ();
            }
        });

        holder.tvAgreedReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown only when the refund flag is "1"; opens the refund screen for this order
                // and goods id.
                RefundNewActivity.start(mContext, bean.getOrderId() ,bean.getGoodsId());
            }
        });

        holder.tvPayFees.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown only when the pay flag is "1"; starts the same pay-fees screen that a row
                // click opens for "取消补缴" rows.
                OrderPayFeesActivity.start(mContext, bean.getOrderId(), bean.getOrderPayId(), bean.getRemark(), bean.getPayAmount());
            }
        });

        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown only when the supply flag is "1"; opens the order edit screen for this
                // order and goods id.
                OrderEditActivity.start(mContext, bean.getOrderId(), bean.getGoodsId());
            }
        });

        holder.tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The protocol button has no visibility rule here; an empty contract URL shows a
                // toast instead of opening the PDF viewer.
                if (TextUtils.isEmpty(bean.getContractUrl())){
                    ToastHelper.show("协议地址为空");
                }else{
                    CheckPDFActivity.start(mContext, bean.getContractUrl(),
                            "用户协议", false);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows until setData supplies one.
        return mList == null ? 0 : mList.size ();
    }

    /**
     * Replaces the list reference and redraws every row; a null list is accepted and shows zero
     * rows.
     */
    public void setData(List<OrderBean> list) {
        mList = list;
        //有数据更新，刷新页面
        notifyDataSetChanged();
    }

    /**
     * Appends a page in place; it does nothing until setData has supplied a non-null list, and a
     * null page is ignored.
     */
    public void addData(List<OrderBean> list) {
        //有数据更新，刷新页面
        if (mList == null) {
            return;
        }
        if (list == null) {
            return;
        }
        // The old size is taken before addAll, so the insertion starts at the first appended row.
        int i = mList.size();
        mList.addAll(list);
        // For example, with 10 rows present and 5 appended, rows 10 through 14 are reported as
        // inserted.
        notifyItemRangeInserted(i, list.size());
    }

    /**
     * 订单支付前取消
     *
     * @param orderId
     * @param position
     */
    private void cancelOrder(String orderId, int position) {
        // Cancels an unpaid order. The success path needs HTTP 200, a non-null body, and
        // StatusCodeUtil.checkCode to accept the body's code and message; a non-200 response reads
        // the error body into a toast instead.
        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi.class).getCancelOrder(orderId), new BaseObserver<Response<BaseSuccessBean>>(mContext, null) {
            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> t) {
                try {
                    if (t.code() == 200) {
                        BaseSuccessBean responseData = t.body();
                        if (null != responseData) {
                            if (StatusCodeUtil.checkCode(responseData.getCode(), responseData.getMsg())) {
                                ToastHelper.show("订单已取消");
                                //全部和已取消传递事件，页面移除数据或刷新
                                if (mStatus.equals("全部")) {
                                    mList.get(position).setPayStatus("5");
                                    notifyItemChanged(position);//更新数据显示
                                    EventBus.getDefault().post("未付款");
                                    EventBus.getDefault().post("已取消");
                                }else{
                                    // On any other tab the row is removed, and the all and
                                    // cancelled tabs are told to refresh.
                                    removeItem(position);
                                    EventBus.getDefault().post("全部");
                                    EventBus.getDefault().post("已取消");
                                }
                            }
                        }
                    }else{
                        // Reading the error body can throw IOException, which the catch below
                        // passes to StatusCodeUtil.errorException.
                        String errErrorInfo = new String(t.errorBody().bytes());
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(),errErrorInfo));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                // Transport failures run the base observer's handling first and then
                // StatusCodeUtil's.
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    /**
     * 订单支付后的取消
     */
    private void CancelOrderAfterPay(String orderId,String orderStageId, int position) {
        // Cancels a supplementary payment. The request carries the order id plus the orderPayId
        // passed as orderStageId; on success the row is removed, and unlike cancelOrder no
        // EventBus events are posted.
        OrderCancelRequest request = new OrderCancelRequest();
        request.setOrderId(orderId);
        request.setOrderPayId(orderStageId);

        HttpConnect.networkRequest(RetrofitFactory.getServices(OrderApi.class).doOrderAfterPayCancel(request), new BaseObserver<Response<BaseSuccessBean>>(mContext, null) {
            @Override
            protected void onHandleSuccess(Response<BaseSuccessBean> t) {
                try {
                    if (t.code() == 200) {
                        BaseSuccessBean responseData = t.body();
                        if (null != responseData) {
                            if (StatusCodeUtil.checkCode(responseData.getCode(), responseData.getMsg())) {
                                ToastHelper.show("订单已取消");
                                removeItem(position);
                            }
                        }
                    }else{
                        String errErrorInfo = new String(t.errorBody().bytes());
                        // The error handling is the same as in cancelOrder: non-200 responses
                        // toast the status code together with the error body text.
                        ToastHelper.show(StatusCodeUtil.errorToast(t.code(),errErrorInfo));
                    }
                } catch (IOException e) {
                    StatusCodeUtil.errorException(e);
                }
            }

            @Override
            protected void onHandleError(Throwable e) {
                super.onHandleError(e);
                StatusCodeUtil.handleErrorException(e);
            }
        });
    }

    /**
     * Only the upper bound is checked, and an out-of-range position is silently ignored.
     * notifyItemRangeChanged rebinds the rows after the removed one so their cancel listeners
     * capture their new positions; e.g. removing index 1 of 5 rebinds new indices 1 through 3.
     */
    public void removeItem(int position) {
        if (mList.size() > position) {
            mList.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, mList.size() - position);
        }
    }

    /**
     * Looks up every row view once, when the holder is created, so binding only sets values and
     * listeners.
     */
    public static class OrderHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlItem;
        TextView tvOrderNo;//订单编号
        TextView tvOrderDate;//下单日期
        ShapeableImageView ivOrder;//订单图片
        TextView tvOrderName;//商品名称
        TextView tvOrderStatus;//订单状态
        TextView tvOption;//选项
        TextView tvOrderMoney;//订单金额
        TextView tvCancelOrder;//取消订单
        private TeacherImgAdapter mAdapter;
        RecyclerView mRvHead;
        TextView tvOrderMoneyHead;//头部 订单金额/实付
        TextView tvEdit;//编辑按钮 是否补充协议
        TextView tvProtocol;//协议 用户协议
        TextView tvPayFees;//是否有补缴金额
        TextView tvAgreedReturn;//是否有协议退货

        public OrderHolder(@NonNull View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rlItem);
            tvOrderNo = itemView.findViewById(R.id.tvOrderNo);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            ivOrder = itemView.findViewById(R.id.ivOrder);
            tvOrderName = itemView.findViewById(R.id.tvOrderName);
            tvOrderStatus = itemView.findViewById(R.id.tvOrderStatus);
            tvOrderMoney = itemView.findViewById(R.id.tvOrderMoney);
            tvOption = itemView.findViewById(R.id.tvOption);
            mRvHead = itemView.findViewById(R.id.rvHead);
            tvCancelOrder = itemView.findViewById(R.id.tvCancelOrder);
            tvOrderMoneyHead = itemView.findViewById(R.id.tvOrderMoneyHead);
            tvEdit = itemView.findViewById(R.id.tvEdit);
            tvProtocol = itemView.findViewById(R.id.tvProtocol);
            tvPayFees = itemView.findViewById(R.id.tvPayFees);
            tvAgreedReturn = itemView.findViewById(R.id.tvAgreedReturn);

        }
    }


}
