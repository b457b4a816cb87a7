/*
 * Binds each AddressBean as an address card with a name, a phone number, the joined address text
 * and a default marker. Four taps are forwarded to one ItemClickListener, each with its own action
 * code. The isShow flag decides whether the rl_option area is drawn. setShow only changes the
 * field, so rows reflect it once they are bound again, for example after the caller notifies a
 * data change.
 */
package com.app.dfjy.std.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.AddressBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MyAddressAdapter extends BaseQuickAdapter<AddressBean,BaseViewHolder> {
    private ItemClickListener mListener;
    private boolean isShow=false;

    public MyAddressAdapter(List<AddressBean> datas,ItemClickListener mListener) {
        super(R.layout.item_myaddress, datas);
        this.mListener= mListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressBean item) {
        helper.setText(R.id.tv_address_title,item.getName());
        // Concatenating with an empty string turns tel into text whatever its type.
        helper.setText(R.id.tv_address_phone,""+item.getTel());
        // The parts are joined with no separator, in the order province, city, township, address.
        helper.setText(R.id.tv_address_content,
                item.getProvince()+item.getCity()+item.getTownship()+item.getAddress());
        ImageView imgdefault = helper.getView(R.id.img_default_address);
        TextView tvm = helper.getView(R.id.tv_address_m);
        // The default address shows the marker and the checked radio drawable at the left of
        // tv_address_m. The other branch resets both, because views are recycled.
        if (item.getIsDefault()) {
            imgdefault.setVisibility(View.VISIBLE);
            tvm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_checked,0,0,0);
        } else {
            imgdefault.setVisibility(View.GONE);
            tvm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.radio_unchecked,0,0,0);
        }
        // setGone with true hides rl_option, so the options area shows only while isShow is true.
        if (isShow) {
            helper.setGone(R.id.rl_option,false);
        } else {
            helper.setGone(R.id.rl_option,true);
        }
        // Listeners are set again on every bind so that each one refers to the bean now shown
        // rather than the one bound before recycling.
        helper.getView(R.id.tv_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(item,0);
                }
            }
        });
        helper.getView(R.id.tv_address_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(item,1);
                }
            }
        });
        helper.getView(R.id.tv_address_m).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(item,2);
                }
            }
        });
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(item,3);
                }
            }
        });
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    /**
     * The int parameter named position carries the action code, not the row index.
     */
    public interface ItemClickListener{
        //返回选项 0 删除 ，1 编辑，2 默认，3 条目
        void onClick(AddressBean item ,int position);
    }
}
