/*
 * Supplies a grid of nine cells, each inflated from the item_bkgridview layout with no
 * per-position data; getView reuses the recycled view the grid passes in, or inflates one and tags
 * it with a holder that keeps its image view.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.dfjy.std.R;

public class BKGridListAdapter extends BaseAdapter {
    private Context mContext;

    public BKGridListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // The count is fixed at nine and does not depend on any data.
        return 9;
    }

    @Override
    public Object getItem(int position) {
        // There is no backing item, so every position returns null here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BKGridListAdapter.ViewHolder holder = null;
        View view = convertView;
        if (view == null) {
            holder = new BKGridListAdapter.ViewHolder();
            // The parent is passed with attachToRoot false so the grid supplies layout params
            // without the view being added twice.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_bkgridview, parent, false);

            holder.mImg = (ImageView) view.findViewById(R.id.item_img);
            view.setTag(holder);
        }else {
            holder = (BKGridListAdapter.ViewHolder) view.getTag(); //直接将缓存的view对象的tag赋值给Viewholder对象

        }
        return view;
    }

    class ViewHolder {
        private ImageView mImg;
    }
}
