/*
 * Bottom sheet for paying for a list of SlPayItemBean items. It shows each item with a checkbox, a
 * running total price, a close icon and two payment rows. The item list must be supplied through
 * setPayItemList before the dialog is first created, because onCreate reads mList once to build
 * the adapter and compute the starting total. Ticking or unticking an item updates that bean's
 * check flag and adjusts the total. Tapping a payment row sends a type code ("1" from llWxPay, "2"
 * from llAliPay) and the whole list to the listener, then closes the dialog.
 */
package com.app.dfjy.std.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.ShenlunPayAdapter;
import com.app.dfjy.std.bean.SlPayItemBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ShenlunPayTypeDialog extends Dialog {
    private Context mContext;
    private LinearLayout llWxPay;
    private LinearLayout llAliPay;
    private SelectPayTypeListener mListener;
    /**
     * Running total kept as a decimal string. Every update parses it back into a BigDecimal.
     */
    private String mTotalPrice;
    /**
     * Starts as an empty list. setPayItemList replaces it only with a non-empty list. The checkbox
     * handler mutates these same bean objects, which are then handed to onPayType.
     */
    private List<SlPayItemBean> mList = new ArrayList<>();
    private ShenlunPayAdapter mAdapter;
    private RecyclerView mRvPayQues;
    private ImageView ivClose;
    private TextView mTvPriceTitle;
    private TextView tvPayPrice;


    public interface SelectPayTypeListener {
        void onPayType(String type, List<SlPayItemBean> mList);
    }

    public ShenlunPayTypeDialog(Context context) {
        super(context, R.style.CustomizeDialog);
        mContext = context;
    }

    public ShenlunPayTypeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ShenlunPayTypeDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_paytype_shenlun);
        // The dialog is not cancelable, so only the close icon or a payment row can dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        llWxPay = findViewById(R.id.llWeixinPay);
        llAliPay = findViewById(R.id.llAliPay);
        ivClose = findViewById(R.id.ivClose);
        mTvPriceTitle = findViewById(R.id.tv_price_title);
        tvPayPrice = findViewById(R.id.tvPayPrice);
        ivClose.setOnClickListener(v -> {
            dismiss();
        });
        mRvPayQues = findViewById(R.id.rvPayQues);

        // 处理支付宝支付
        llAliPay.setOnClickListener(v -> {
            // The listener receives the live list, so it can read each item's check flag to see
            // which items remain selected.
            mListener.onPayType("2",mList);
            dismiss();
        });
        llWxPay.setOnClickListener(v -> {
            mListener.onPayType("1", mList);
            dismiss();
        });
        // 初始化计算总价
        BigDecimal totalPrice = new BigDecimal("0");
        // With an empty list, the price text, adapter and RecyclerView are left unset.
        if (!mList.isEmpty()) {
            for (int i = 0; i < mList.size(); i++) {
                totalPrice = totalPrice.add(new BigDecimal(String.valueOf(mList.get(i).getPrice())));
            }
            mTotalPrice = totalPrice.toString();
            tvPayPrice.setTypeface(DisplayUtil.getTypefaceDinBold(mContext));
            // Renders a 12dp "￥" followed by the amount at 16dp, both in redE56865.
            SpannableWrap.setText("￥").size(DisplayUtil.dp2px(mContext, 12), false).textColor(mContext.getResources().getColor(R.color.redE56865))
                    .append(String.valueOf(mTotalPrice)).size(DisplayUtil.dp2px(mContext, 16), false).textColor(mContext.getResources().getColor(R.color.redE56865))
                    .into(tvPayPrice);

            mAdapter = new ShenlunPayAdapter(R.layout.item_shenlun_ques_pay, mList);
            mAdapter.addChildClickViewIds(R.id.checkQuesPay);
            // Only the checkQuesPay child is registered, so the switch has a single case. The
            // position indexes mList directly, because the adapter was built on that same list.
            mAdapter.setOnItemChildClickListener(((adapter, view, position) -> {
                switch (view.getId()) {
                    case R.id.checkQuesPay:
                        // isChecked is read inside the click callback, after a CheckBox has
                        // already toggled itself, so true means the item was just selected.
                        if (view instanceof CheckBox) {
                            // 更新总价,金额相加减
                            if (((CheckBox) view).isChecked()) {
                                // 选中状态，金额相加
                                mList.get(position).setChcek(true);
                                // Adds the item's price to the current total: "10.0" plus a price
                                // of 5.5 gives "15.5".
                                mTotalPrice = new BigDecimal(mTotalPrice).add(new BigDecimal(String.valueOf(mList.get(position).getPrice()))).toString();
                                tvPayPrice.setTypeface(DisplayUtil.getTypefaceDinBold(mContext));
                                SpannableWrap.setText("￥").size(DisplayUtil.dp2px(mContext, 12), false).textColor(mContext.getResources().getColor(R.color.redE56865))
                                        .append(String.valueOf(mTotalPrice)).size(DisplayUtil.dp2px(mContext, 16), false).textColor(mContext.getResources().getColor(R.color.redE56865))
                                        .into(tvPayPrice);
                            } else {
                                // 非选中状态，金额相减
                                mList.get(position).setChcek(false);
                                // Subtracts the item's price: "15.5" minus 5.5 gives "10.0".
                                // Unticking and re-ticking the same item returns the same total.
                                mTotalPrice = new BigDecimal(mTotalPrice).subtract(new BigDecimal(String.valueOf(mList.get(position).getPrice()))).toString();
                                tvPayPrice.setTypeface(DisplayUtil.getTypefaceDinBold(mContext));
                                SpannableWrap.setText("￥").size(DisplayUtil.dp2px(mContext, 12), false).textColor(mContext.getResources().getColor(R.color.redE56865))
                                        .append(String.valueOf(mTotalPrice)).size(DisplayUtil.dp2px(mContext, 16), false).textColor(mContext.getResources().getColor(R.color.redE56865))
                                        .into(tvPayPrice);
                            }
                        }
                        break;
                }
            }));
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mRvPayQues.setLayoutManager(mLayoutManager);
            mRvPayQues.setAdapter(mAdapter);
        }

        // Anchors the window to the bottom at full width with the dialog_animation style.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
    }

    public ShenlunPayTypeDialog setOnPayTypeListener(SelectPayTypeListener onPayTypeListener) {
        this.mListener = onPayTypeListener;
        return this;
    }

    /**
     * A null or empty argument leaves the current list unchanged. Returns this for chaining.
     */
    public ShenlunPayTypeDialog setPayItemList(List<SlPayItemBean> payItemBeans) {
        if (payItemBeans != null && !payItemBeans.isEmpty()) {
            mList = payItemBeans;
        }
        return this;
    }
}
