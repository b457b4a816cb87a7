/*
 * Shows the same group-with-nested-videos list as VideosAdapter, but with another layout, white
 * arrow icons and SingleVideoFullAdapter for the nested rows; its listener's intoCourse takes no
 * adapter argument. Every bind collapses the row, and the current group is marked only by a bold
 * title in the topic color, never by opening it. That check compares the value saved through
 * SPUtil under "mCurVideoGoodsName" plus the user id with the displayed title text rather than
 * with an id.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.CourseVideoListBean;
import com.app.dfjy.std.utils.SPUtil;

import java.util.List;

public class VideosFullAdapter extends RecyclerView.Adapter<VideosFullAdapter.VideosHolder> {
	
	/**
	 * Used only to resolve the title colors during bind.
	 */
	private Context mContext;
	private List<CourseVideoListBean> mList;
	private SingleVideoClickListener mListener;
	
	public VideosFullAdapter(Context context, List<CourseVideoListBean> list, SingleVideoClickListener listener) {
		this.mContext = context;
		this.mList = list;
		this.mListener = listener;
	}
	
	@NonNull
	@Override
	public VideosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos_full, parent, false);
		VideosHolder holder = new VideosHolder(view);
		holder.initUI(parent, mListener);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull VideosHolder holder, int position) {
		if (mList == null) {
			return;
		}
		CourseVideoListBean bean = mList.get(position);
		if (bean == null) {
			return;
		}
		// The title must be set first, because the highlight check below reads it back from the
		// TextView.
		holder.tvVideosTitle.setText(TextUtils.isEmpty(bean.getGoodsName()) ? "" : bean.getGoodsName());
		holder.setData(bean.getVideoList(), position);
		// Every row binds collapsed, as a new holder starts, so a recycled holder opens no other
		// group and its next tap expands.
		holder.mIvArrow.setImageResource(R.mipmap.ic_white_down);
		holder.rvSingleVideo.setVisibility(View.GONE);
		holder.mExpand = false;
		
		String mCurVideoGoodsName = SPUtil.getString("mCurVideoGoodsName" + SPUtil.getUserId());
		// Reading the text back turns a null or empty name into "", which can never match, since
		// an empty stored value is rejected first.
		if (!TextUtils.isEmpty(mCurVideoGoodsName) && mCurVideoGoodsName.equals(holder.tvVideosTitle.getText().toString())) {
			//正在播放中
			holder.tvVideosTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			holder.tvVideosTitle.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
		} else {
			holder.tvVideosTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			// Both branches set typeface and color, so a recycled row never keeps the highlight of
			// the group it showed before.
			holder.tvVideosTitle.setTextColor(ContextCompat.getColor(mContext, R.color.white));
		}
		
	}
	
	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}
	
	/**
	 * Replaces the reference and redraws every row; later addData calls append to this list.
	 */
	public void setData(@NonNull List<CourseVideoListBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Appends in place and announces only the new range, for example 8 rows plus 4 inserts
	 * positions 8 to 11; it does nothing while mList is null.
	 */
	public void addData(List<CourseVideoListBean> list) {
		if (mList != null) {
			int sizeInsert = mList.size();
			mList.addAll(list);
			notifyItemRangeInserted(sizeInsert, list.size());
		}
	}
	
	
	public List<CourseVideoListBean> getList() {
		return mList;
	}
	
	
	static class VideosHolder extends RecyclerView.ViewHolder {
		
		private RelativeLayout rlVideos;
		private TextView tvVideosTitle;
		private RecyclerView rvSingleVideo;
		private ImageView mIvArrow;
		private SingleVideoFullAdapter mAdapter;
		/**
		 * Starts false and is set false again by every bind, so it tracks only taps made since the
		 * last bind.
		 */
		private boolean mExpand;
		
		public VideosHolder(@NonNull View itemView) {
			super(itemView);
			rlVideos = itemView.findViewById(R.id.rlVideos);
			tvVideosTitle = itemView.findViewById(R.id.tvVideosTitle);
			rvSingleVideo = itemView.findViewById(R.id.rvSingleVideo);
			mIvArrow = itemView.findViewById(R.id.ivArrow);
		}
		
		
		/**
		 * Runs once per holder before any bind; setData relies on the mAdapter built here.
		 */
		void initUI(@NonNull ViewGroup parent, @NonNull SingleVideoClickListener listener) {
			
			rlVideos.setOnClickListener(v -> {
				// mExpand is per holder and each bind sets it false, so the first tap expands.
				if (mExpand) {//收缩
					mIvArrow.setImageResource(R.mipmap.ic_white_down);
					rvSingleVideo.setVisibility(View.GONE);
				} else {//展开
					mIvArrow.setImageResource(R.mipmap.ic_white_up);
					rvSingleVideo.setVisibility(View.VISIBLE);
				}
				mExpand = !mExpand;
			});
			
			LinearLayoutManager llm = new LinearLayoutManager(parent.getContext());
			rvSingleVideo.setLayoutManager(llm);
			// The nested adapter starts empty; its callbacks relay to the outer listener and skip
			// a null one.
			mAdapter = new SingleVideoFullAdapter(parent.getContext(), null, new SingleVideoFullAdapter.TodayCourseListener() {
				@Override
				public void intoCourseClick(CourseVideoBean todayCourseBean, int position, int subPosition) {
					if (listener != null)
						listener.intoCourse(todayCourseBean, position, subPosition);
				}
				
				@Override
				public void openPDFClick(String pdf) {
					if (listener != null)
						listener.openPDF(pdf);
				}
			}, 0);
			rvSingleVideo.setAdapter(mAdapter);
		}
		
		/**
		 * A null list leaves the nested adapter's current data in place.
		 */
		void setData(List<CourseVideoBean> list, int position) {
			if (list != null) {
				mAdapter.setData(list, position);
			}
		}
	}
	
	public interface SingleVideoClickListener {
		void intoCourse(CourseVideoBean todayCourseBean, int position, int type);
		
		void openPDF(String pdfUrl);
	}
	
	
}
