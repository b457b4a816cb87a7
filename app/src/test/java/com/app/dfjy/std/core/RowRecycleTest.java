package com.app.dfjy.std.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.DesignAddAdapter;
import com.app.dfjy.std.adapter.GoodsSearchAdapter;
import com.app.dfjy.std.adapter.HomeHbGoodsAdapter;
import com.app.dfjy.std.application.BaseAPP;
import com.app.dfjy.std.bean.GoodsListBean;
import com.app.dfjy.std.bean.Knowledge1stBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** A row that a list binds again to another item shows that item, not what the row showed before. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseAPP.class)
public class RowRecycleTest {

    @Test
    public void aDesignTreeRowOpenedForOneKnowledgeShowsTheNextOneClosed() {
        Context c = RuntimeEnvironment.getApplication();
        DesignAddAdapter tree = new DesignAddAdapter(c, DesignAddAdapter.LEVEL_1);
        tree.setData(List.of(
                new Gson().fromJson("{\"objectName\":\"概括题\",\"children\":[{\"knowledgeName\":\"归纳概括\"}]}", Knowledge1stBean.class),
                new Gson().fromJson("{\"objectName\":\"分析题\",\"children\":[{\"knowledgeName\":\"原因分析\"}]}", Knowledge1stBean.class)), Map.of());
        DesignAddAdapter.KnowledgeHolder row = tree.onCreateViewHolder(new FrameLayout(c), 0);
        tree.onBindViewHolder(row, 0);
        row.getRvKnowledge().setVisibility(View.VISIBLE); // opened, as its arrow's tap opens it
        tree.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.getRvKnowledge().getVisibility());
    }

    @Test
    public void aGoodsRowThatShowedAFreeGoodShowsTheStruckPriceOfASale() {
        Context c = RuntimeEnvironment.getApplication();
        List<GoodsListBean.GoodBean> goods = List.of(
                new Gson().fromJson("{\"singleSaleType\":\"2\",\"underlinedPrice\":99}", GoodsListBean.GoodBean.class),
                new Gson().fromJson("{\"singleSaleType\":\"1\",\"price\":\"59\",\"underlinedPrice\":99}", GoodsListBean.GoodBean.class));
        GoodsSearchAdapter search = new GoodsSearchAdapter(c, goods, null);
        assertStruckPriceShownAgain(search, search.onCreateViewHolder(new FrameLayout(c), 0));
        HomeHbGoodsAdapter home = new HomeHbGoodsAdapter(c, goods, null);
        assertStruckPriceShownAgain(home, home.onCreateViewHolder(new FrameLayout(c), home.getItemViewType(0)));
    }

    /** Binds the row to the free good, then to the sale: the sale's struck price shows. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void assertStruckPriceShownAgain(RecyclerView.Adapter adapter, RecyclerView.ViewHolder row) {
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvPriceUnderLine).getVisibility());
        adapter.onBindViewHolder(row, 1);
        assertEquals(adapter.getClass().getSimpleName(), View.VISIBLE, row.itemView.findViewById(R.id.tvPriceUnderLine).getVisibility());
    }
}
