/*
 * Lists the courses on a membership's detail page with name, price, sold count, introduction and
 * cover. Bind shows "免费" in green when the sale type equals Conts.SALE_TYPE_FREE; otherwise it
 * shows a red "¥" followed by the price, built with SpannableWrap at two sizes. A tap on the
 * course row is turned into a bean through the holder's adapter position and sent to
 * ItemClickListener. showTeacherHead fills a LinearLayout with circular teacher avatars.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.apiurl.Conts;
import com.app.dfjy.std.bean.TeacherBean;
import com.app.dfjy.std.bean.VipDetailBean;
import com.app.dfjy.std.utils.DisplayUtil;
import com.app.dfjy.std.utils.SpannableWrap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.imageview.ShapeableImageView;

import java.util.List;

public class VipDetailAdapter extends RecyclerView.Adapter<VipDetailAdapter.VipDetailHolder> {
	
	private Context mContext;
	private List<VipDetailBean> mList;
	private ItemClickListener mListener;
	
	public VipDetailAdapter(Context context, List<VipDetailBean> list, ItemClickListener listener) {
		this.mContext = context;
		this.mList = list;
		this.mListener = listener;
	}
	
	@NonNull
	@Override
	public VipDetailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vip_detail, parent, false);
		VipDetailHolder holder = new VipDetailHolder(view);
		holder.rlCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = holder.getAdapterPosition();
				// NO_POSITION means the holder has no current item, for example while it is being
				// removed, so the tap is dropped before the list is indexed.
				if (position == RecyclerView.NO_POSITION)
					return;
				if (mListener != null) {
					VipDetailBean todayCourseBean = mList.get(position);
					if (todayCourseBean != null)
						mListener.onClick(todayCourseBean);
				}
			}
		});
		return holder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull VipDetailHolder holder, int position) {
		if (mList == null) {
			return;
		}
		VipDetailBean bean = mList.get(position);
		if (bean == null) {
			return;
		}
		
		holder.tvCourseName.setText(bean.getGoodsName());
		// The typeface is set on every bind, since the free branch and the priced branch share
		// this TextView.
		holder.tvPrice.setTypeface(DisplayUtil.getTypefaceDinBold(holder.tvPrice.getContext()));
		
		String mSingleSaleType = bean.getSingleSaleType();
		if (!TextUtils.isEmpty(mSingleSaleType) && TextUtils.equals(Conts.SALE_TYPE_FREE, mSingleSaleType)) {//免费
			holder.tvPrice.setText("免费");
			holder.tvPrice.setTextColor(ContextCompat.getColor(mContext, R.color.green0AB764));
			// The free branch sets the size directly, while the priced branch sizes each span, so
			// a price of 99 shows "¥" at 10 and "99" at 14.
			holder.tvPrice.setTextSize(14);
		} else {//RMB
			SpannableWrap.setText("¥")
					.textColor(ContextCompat.getColor(mContext, R.color.redE21011))
					.size(10, true)
					.append("" + bean.getPrice())
					.textColor(ContextCompat.getColor(mContext, R.color.redE21011))
					.size(14, true)
					.into(holder.tvPrice);
		}

		// The count is joined to "人已抢", so 120 shows "120人已抢".
		holder.tvCourseBuyCount.setText(bean.getSoldQuantity() + "人已抢");
		// Joining with "" turns the value into a String for setText.
		holder.tvCourseIntroduce.setText(bean.getIntroduce() + "");
		
		ShapeableImageView pic = holder.ivCourse;
		Glide.with(pic.getContext())
				.load(bean.getCoverUrl())
				.into(pic);
		
	}
	
	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}
	
	public void setData(@NonNull List<VipDetailBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Returns at once for a null or empty list; otherwise it adds one ImageView per teacher and
	 * loads its lessonPic cropped to a circle at 24dp square.
	 */
	private void showTeacherHead(List<TeacherBean> list, LinearLayout llTeacher) {
		if (list == null || list.size() <= 0)
			return;
		
		for (int i = 0; i < list.size(); i++) {
			String url = list.get(i).getLessonPic();
			ImageView headView = new ImageView(mContext);
			// The view is added before its layout params are read; addView without params gives it
			// LinearLayout.LayoutParams, which is what makes the cast below work.
			llTeacher.addView(headView);
			
			Glide.with(mContext)
					.load(url)
					.apply(RequestOptions.bitmapTransform(new CircleCrop()))
					.override(DisplayUtil.dp2px(mContext, 24), DisplayUtil.dp2px(mContext, 24))
					.into(headView);
			
			// Each avatar after the first gets a 13dp left margin, so the first one sits flush
			// with the layout's edge.
			if (i != 0) {
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headView.getLayoutParams();
				layoutParams.setMargins(DisplayUtil.dp2px(mContext, 13), 0, 0, 0);
			}
		}
		
	}
	
	public static class VipDetailHolder extends RecyclerView.ViewHolder {
		RelativeLayout rlCourse;
		ShapeableImageView ivCourse;
		TextView tvCourseName;
		TextView tvCourseIntroduce;
		TextView tvCourseBuyCount;
		TextView tvPrice;
		LinearLayout llTeacherImg;
		
		public VipDetailHolder(@NonNull View itemView) {
			super(itemView);
			rlCourse = itemView.findViewById(R.id.rlCourse);
			ivCourse = itemView.findViewById(R.id.ivCourse);
			tvCourseName = itemView.findViewById(R.id.tvCourseName);
			tvCourseIntroduce = itemView.findViewById(R.id.tvCourseIntroduce);
			tvCourseBuyCount = itemView.findViewById(R.id.tvCourseBuyCount);
			tvPrice = itemView.findViewById(R.id.tvPrice);
			llTeacherImg = itemView.findViewById(R.id.llTeacherImg);
		}
	}
	
	public interface ItemClickListener {
		void onClick(VipDetailBean item);
	}
	
	
}
