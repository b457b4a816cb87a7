/*
 * Binds each GongSheBean as a tile with its logo and province name, and marks one tile as
 * selected. The selected tile is the one whose adapter position equals the int stored in SPUtil
 * under "position", which defaults to 0. The adapter holds no selection of its own, so changing it
 * means writing the new position to SPUtil and rebinding the rows.
 */
package com.app.dfjy.std.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.GongSheBean;
import com.app.dfjy.std.utils.GlideImage;
import com.app.dfjy.std.utils.SPUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class MgsTypeitemAdapter extends BaseQuickAdapter<GongSheBean, BaseViewHolder> {
    public MgsTypeitemAdapter(List<GongSheBean> list) {
        super(R.layout.item_mgstype, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, GongSheBean item) {
        ConstraintLayout cons = helper.getView(R.id.cons_account);
        ImageView img_check = helper.getView(R.id.iv_account_check);
        View img_bg = helper.getView(R.id.view_icon_bg);
        ImageView img_icon = helper.getView(R.id.iv_account_icon);
        TextView tv_title = helper.getView(R.id.tv_account);
        GlideImage.LoadImge(getContext(),img_icon,item.getLogoUrl());
        // Concatenating with an empty string turns a null province name into the text "null"
        // instead of throwing.
        tv_title.setText(""+item.getProvinceName());
        int pos = helper.getAdapterPosition();//当前位置
        // All four views share one selected state so their selectors switch together. Both
        // branches set it, because a recycled view still carries the state of the row it last
        // showed.
        int loca = SPUtil.getInt("position",0);
        if (loca == pos) {
            cons.setSelected(true);
            img_bg.setSelected(true);
            img_check.setSelected(true);
            tv_title.setSelected(true);
        } else {
            cons.setSelected(false);
            img_bg.setSelected(false);
            img_check.setSelected(false);
            tv_title.setSelected(false);
        }
    }
}
