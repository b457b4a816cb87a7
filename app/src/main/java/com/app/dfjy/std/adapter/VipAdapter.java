/*
 * Lists the user's memberships, each with a cover, name, introduction, expiry text, effective date
 * and buttons to renew or join a class group. Click handlers are attached once per holder and look
 * up the bean from the holder's binding position at tap time, so they follow rows that have moved.
 * Bind turns the failure-days string into an int and takes one of three branches: zero, negative
 * or positive days. The shelf status picks whether the renew button or the tvDown label shows.
 * Every click leaves through ItemClickListener carrying the goods id, plus an event id or a name.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.VipBean;
import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class VipAdapter extends RecyclerView.Adapter<VipAdapter.VipHolder> {
	
	private Context mContext;
	private List<VipBean> mList;
	private ItemClickListener mListener;
	
	public VipAdapter(Context context, List<VipBean> list, ItemClickListener listener) {
		this.mContext = context;
		this.mList = list;
		this.mListener = listener;
	}
	
	@NonNull
	@Override
	public VipHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip, parent, false);
		VipHolder holder = new VipHolder(view);
		holder.rlVip.setOnClickListener(v -> {
			// The position is read at tap time, not captured when the holder is made, so it
			// follows inserts and removals.
			int position = holder.getBindingAdapterPosition();
			if (mList != null) {
				VipBean vipBean = mList.get(position);
				if (vipBean != null && mListener != null) {
					mListener.onClick(vipBean.getGoodsId());
				}
			}
		});
		
		holder.tvBuyAgain.setOnClickListener(v -> {
			int position = holder.getBindingAdapterPosition();
			if (mList != null) {
				VipBean vipBean = mList.get(position);
				if (vipBean != null && mListener != null) {
					//eventType,0-不是活动，1-活动
					if(vipBean.getEventType() != null && vipBean.getEventType().equals("1")) {
						//去续费逻辑
						//showFlag,是否显示活动，0-不显示，1-显示
						if (vipBean.getShowFlag() != null && vipBean.getShowFlag().equals("0")) {
							mListener.onBuyAgain(vipBean.getGoodsId(), "");
						} else {
							mListener.onBuyAgain(vipBean.getGoodsId(), vipBean.getEventId());
						}
					} else {//不是活动
						mListener.onBuyAgain(vipBean.getGoodsId(), "");
					}
				}
			}
			
		});
		
		holder.tvToGroup.setOnClickListener(v -> {
			int position = holder.getBindingAdapterPosition();
			if (mList != null) {
				VipBean vipBean = mList.get(position);
				if (vipBean != null && mListener != null) {
					// A null or empty goods name is sent as "".
					mListener.onToGroup(vipBean.getGoodsId(), TextUtils.isEmpty(vipBean.getGoodsName()) ? "" : vipBean.getGoodsName());
				}
			}
			
		});
		return holder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull VipHolder holder, int position) {
		if (mList == null) {
			return;
		}
		VipBean bean = mList.get(position);
		Glide.with(holder.ivVip.getContext()).load(bean.getCoverUrl()).into(holder.ivVip);
		holder.tvVipName.setText(bean.getGoodsName());
		holder.tvVipIntroduce.setText(bean.getIntroduce());
		String mFailureDays = bean.getFailureDays();
		
		// The day count picks the expiry text and whether the group button may show.
		int days = Integer.parseInt(mFailureDays);
		String mEffective = bean.getEffectiveDate();
		bean.getIsDisplay();
		// Zero days shows the "tomorrow" notice, and the group button appears only when the bean
		// has an IM group id.
		if (days == 0) {
			holder.tvFailureDays.setText(String.format("（明天，您的权益将失效）"));
			holder.tvEffective.setTextColor(ContextCompat.getColor(mContext, R.color.redE21011));
			
			if(TextUtils.isEmpty(bean.getImGroupId())) {
				//有可能只是视频，没有班课群的。这里有可能隐藏
				holder.tvToGroup.setVisibility(View.GONE);
			} else {
				holder.tvToGroup.setVisibility(View.VISIBLE);
			}
		} else if (days < 0) {
			holder.tvFailureDays.setText(R.string.vipfailure);
			holder.tvEffective.setTextColor(ContextCompat.getColor(mContext, R.color.redE21011));
			
			holder.tvToGroup.setVisibility(View.GONE);
		} else {
			holder.tvFailureDays.setText(String.format(mContext.getString(R.string.failureday), days));
			holder.tvEffective.setTextColor(ContextCompat.getColor(mContext, R.color.redE21011));
			if(TextUtils.isEmpty(bean.getImGroupId())) {
				//有可能只是视频，没有班课群的。这里有可能隐藏
				holder.tvToGroup.setVisibility(View.GONE);
			} else {
				holder.tvToGroup.setVisibility(View.VISIBLE);
			}
			holder.tvVipName.setText(bean.getGoodsName() + "(" + days + "天" + ")");
		}
		// Runs after the branches in every case, so the date text is always refreshed.
		setEffective(holder, mEffective);
		
		
		//后台下架数据不显示续费按钮，展示“已下架”文案
		
		String mShelfStatus = bean.getShelfStatus();
		// Status "03" shows tvDown and hides renewal; any other value, or an empty one, does the
		// reverse, so both views are always set.
		if (!TextUtils.isEmpty(mShelfStatus) && TextUtils.equals("03", mShelfStatus)) {
			holder.tvDown.setVisibility(View.VISIBLE);
			holder.tvBuyAgain.setVisibility(View.GONE);
		} else {
			holder.tvBuyAgain.setVisibility(View.VISIBLE);
			holder.tvDown.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * A null or empty date clears the text instead of formatting it, so a recycled row drops the
	 * old date.
	 */
	private void setEffective(VipHolder holder, String mEffective) {
		if (!TextUtils.isEmpty(mEffective)) {
			holder.tvEffective.setText(String.format(mContext.getString(R.string.effectiveDate), mEffective));
		} else {
			holder.tvEffective.setText("");
		}
	}
	
	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}
	
	public void setData(List<VipBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	public void addData(List<VipBean> list) {
		// Here a null incoming list is ignored as well, so nothing is appended or announced.
		if (mList != null && list != null) {
			int sizeInsert = mList.size();
			mList.addAll(list);
			notifyItemRangeInserted(sizeInsert, list.size());
		}
	}
	
	
	public static class VipHolder extends RecyclerView.ViewHolder {
		RelativeLayout rlVip;
		ShapeableImageView ivVip;
		TextView tvVipName;
		TextView tvVipIntroduce;
		TextView tvEffective;
		TextView tvFailureDays;
		TextView tvBuyAgain;
		TextView tvDown;
		TextView tvToGroup;
		
		public VipHolder(@NonNull View itemView) {
			super(itemView);
			rlVip = itemView.findViewById(R.id.rlVip);
			ivVip = itemView.findViewById(R.id.ivVip);
			tvVipName = itemView.findViewById(R.id.tvVipName);
			tvVipIntroduce = itemView.findViewById(R.id.tvVipIntroduce);
			tvEffective = itemView.findViewById(R.id.tvEffective);
			tvFailureDays = itemView.findViewById(R.id.tvFailureDays);
			tvBuyAgain = itemView.findViewById(R.id.tvBuyAgain);
			tvDown = itemView.findViewById(R.id.tvDown);
			tvToGroup = itemView.findViewById(R.id.tvToGroup);
		}
	}
	
	public interface ItemClickListener {
		void onClick(String id);
		
		void onBuyAgain(String goodsId, String eventId);//续费
		
		//加入班课IM群组
		void onToGroup(String id, String name);
	}
	
	
}
