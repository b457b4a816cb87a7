/*
 * Shows a list of course groups, each row a title over a nested list of videos that a tap on the
 * header opens or closes. Each holder builds its own SingleVideoAdapter once, when it is created,
 * and each bind refills it with the group's videos and row position. Taps in the nested list go
 * out through the one SingleVideoClickListener given to the constructor, together with that nested
 * adapter. At bind time a value saved through SPUtil under "mCurVideoGoodsName" plus the user id
 * is compared with the group's goods id, and a match shows the row bold and open.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.bean.CourseVideoListBean;
import com.app.dfjy.std.utils.SPUtil;

import java.util.List;

/**
 * 视频列表
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideosHolder> {
	
	private Context mContext;
	/**
	 * Held by reference, so addData appends into the very list the caller passed in or last gave
	 * to setData.
	 */
	private List<CourseVideoListBean> mList;
	private SingleVideoClickListener mListener;
	
	public VideosAdapter(Context context, List<CourseVideoListBean> list, SingleVideoClickListener listener) {
		this.mContext = context;
		this.mList = list;
		this.mListener = listener;
	}
	
	@NonNull
	@Override
	public VideosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videos, parent, false);
		VideosHolder holder = new VideosHolder(view);
		// Click handling and the nested adapter are wired once per holder here, not per bind, so
		// they survive recycling and a bind only swaps the data.
		holder.initUI(parent, mListener);
		return holder;
	}
	
	@Override
	public void onBindViewHolder(@NonNull VideosHolder holder, int position) {
		// A null list shows nothing; getItemCount already reports zero rows in that case.
		if (mList == null) {
			return;
		}
		CourseVideoListBean bean = mList.get(position);
		if (bean == null) {
			return;
		}
		// A null or empty name becomes "", so a recycled row never keeps the title it showed
		// before.
		holder.tvVideosTitle.setText(TextUtils.isEmpty(bean.getGoodsName()) ? "" : bean.getGoodsName());
		holder.setData(bean.getVideoList(), position);
		
		// The key joins a fixed prefix with the user id, so each user has their own current group;
		// the stored value is matched against the goods id, not the name.
		String mCurVideoGoodsName = SPUtil.getString("mCurVideoGoodsName" + SPUtil.getUserId());
		// A match shows the row bold and expanded, any other row normal and collapsed, and the
		// holder's flag follows, so the next tap on the row flips what it shows.
		if (!TextUtils.isEmpty(mCurVideoGoodsName) && mCurVideoGoodsName.equals(bean.getGoodsId())) {
			holder.tvVideosTitle.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			holder.mIvArrow.setImageResource(R.mipmap.ic_group_file_c_up);
			holder.rvSingleVideo.setVisibility(View.VISIBLE);
			holder.mExpand = true;
		} else {
			holder.tvVideosTitle.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			holder.mIvArrow.setImageResource(R.mipmap.ic_group_file_down);
			holder.rvSingleVideo.setVisibility(View.GONE);
			holder.mExpand = false;
		}
		
		
	}
	
	@Override
	public int getItemCount() {
		return mList != null ? mList.size() : 0;
	}
	
	/**
	 * Replaces the reference and redraws every row; later addData calls append to this new list.
	 */
	public void setData(@NonNull List<CourseVideoListBean> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	
	
	/**
	 * Appends at the end and announces only the new range: with 10 rows and 5 added, positions 10
	 * to 14 are inserted. Nothing happens while mList is null.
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
		private SingleVideoAdapter mAdapter;
		/**
		 * Open or closed state of this holder's nested list, set by every bind and flipped by
		 * every header tap.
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
		 * Runs once, from onCreateViewHolder, before any bind; setData depends on the mAdapter
		 * created here.
		 */
		void initUI(@NonNull ViewGroup parent, @NonNull SingleVideoClickListener listener) {
			
			rlVideos.setOnClickListener(v -> {
				// mExpand belongs to the holder, not the item. Each bind sets it to what the row
				// shows, so a tap flips that.
				if (mExpand) {//收缩
					mIvArrow.setImageResource(R.mipmap.ic_group_file_down);
					rvSingleVideo.setVisibility(View.GONE);
				} else {//展开
					mIvArrow.setImageResource(R.mipmap.ic_group_file_c_up);
					rvSingleVideo.setVisibility(View.VISIBLE);
				}
				mExpand = !mExpand;
			});
			
			LinearLayoutManager llm = new LinearLayoutManager(parent.getContext());
			rvSingleVideo.setLayoutManager(llm);
			// The nested adapter starts with no data. Its two callbacks only relay to the outer
			// listener, skipping the call when that listener is null.
			mAdapter = new SingleVideoAdapter(parent.getContext(), null, new SingleVideoAdapter.TodayCourseListener() {
				@Override
				public void intoCourseClick(CourseVideoBean todayCourseBean, int position, int subPosition) {
					if (listener != null)
						listener.intoCourse(todayCourseBean, position, subPosition, mAdapter);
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
		 * A null video list is ignored, so the nested adapter keeps whatever data it already has.
		 */
		void setData(List<CourseVideoBean> list, int position) {
			if (list != null) {
				mAdapter.setData(list, position);
			}
		}
	}
	
	public interface SingleVideoClickListener {
		void intoCourse(CourseVideoBean todayCourseBean, int position, int type, SingleVideoAdapter adapter);
		
		void openPDF(String pdfUrl);
	}
	
	
}
