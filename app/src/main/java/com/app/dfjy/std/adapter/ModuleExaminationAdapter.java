/*
 * Shows each string in the list as the tv_name text of an item_examinationadapter row, using
 * BaseQuickAdapter's single-layout binding.
 */
package com.app.dfjy.std.adapter;

import com.app.dfjy.std.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class ModuleExaminationAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ModuleExaminationAdapter(List<String> datas) {
        super(R.layout.item_examinationadapter, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_name,item);
    }
}
