/*
 * Shows each Integer in the list as a drawable resource id in img_message, next to the same fixed
 * greeting text in every row. The list must therefore hold valid drawable resource ids.
 */
package com.app.dfjy.std.adapter;

import com.app.dfjy.std.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MyMessageAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public MyMessageAdapter(List<Integer> datas) {
        super(R.layout.item_mymessage, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.img_message,item);
        helper.setText(R.id.tv_name,"你好呀！");
    }
}
