/*
 * Shows a list of course entries, each either a recorded video (object type "1") or a live session
 * (object type "2"), with cover, title, duration, view count, learning status, progress bar and an
 * action button whose text and style follow the entry's state. onBindViewHolder first resets the
 * reusable views, then fills them by type and live status. Last, it marks as playing the entry
 * whose object id matches the one saved under a per-user key. Click handlers are set once in
 * onCreateViewHolder and look up the row at click time, passing the bean, its position and
 * mPosition to TodayCourseListener. setData replaces the list and addData appends to it.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.LogHelper;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.bumptech.glide.Glide;

import java.util.List;

public class SingleVideoAdapter extends RecyclerView.Adapter<SingleVideoAdapter.TodayCourseHolder> {

    private static final String TAG = "SingleVideoAdapter";
    private List<CourseVideoBean> mList;
    private Context mContext;
    private TodayCourseListener mListener;
    private int mType;// 0课程视频页面 1商品视频页面
    /**
     * Passed unchanged as curPosition to intoCourseClick; it is set only through setData(list,
     * position) and is otherwise 0.
     */
    private int mPosition;

    public SingleVideoAdapter(Context context, List<CourseVideoBean> list, TodayCourseListener listener,
                              int type) {
        mContext = context;
        mList = list;
        mListener = listener;
        mType = type;
    }

    @Override
    public TodayCourseHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_video_course, parent, false);
        TodayCourseHolder holder = new SingleVideoAdapter.TodayCourseHolder(view);
        // Listeners are attached once per holder, so the row is read with getAdapterPosition at
        // click time. That value is -1 when the holder is not bound to a row, hence the bounds
        // check. Nothing happens when no listener is set.
        holder.tvOpenPdf.setOnClickListener(view12 -> {
            final int position = holder.getAdapterPosition();
            if (mListener != null) {
                if (position >= 0 && position < mList.size()) {
                    CourseVideoBean bean = mList.get(position);
                    if (bean != null) {
                        // A null or empty PPT URL, or a null bean, shows a toast instead of
                        // calling openPDFClick.
                        if (bean.getPptUrl() != null && !bean.getPptUrl().isEmpty()) {
                            mListener.openPDFClick(bean.getPptUrl());
                        } else {
                            ToastHelper.show("暂无讲义");
                        }
                    } else {
                        ToastHelper.show("暂无讲义");
                    }
                } else {
                    LogHelper.d("SingleVideoAdapter数组越界  tvOpenPdf--position=" + position);
                }
            }
        });
        holder.tvIntoCourse.setOnClickListener(view1 -> {
            final int position = holder.getAdapterPosition();
            if (mListener != null) {
                if (position >= 0 && position < mList.size()) {
                    CourseVideoBean bean = mList.get(position);
                    if (bean != null) {
                        // A null bean is ignored silently; an out-of-range position is only
                        // logged.
                        mListener.intoCourseClick(bean, position, mPosition);
                    }
                } else {
                    LogHelper.d("SingleVideoAdapter数组越界 tvIntoCourse--position=" + position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TodayCourseHolder holder, final int position) {
        // A null list or null entry returns early, leaving the recycled row with whatever the
        // previous bind set.
        if (mList == null) {
            return;
        }
        CourseVideoBean bean = mList.get(position);
        if (bean == null) {
            return;
        }
        // On the goods page (mType 1) the first row hides its top divider line.
        if (mType == 1 && position == 0) {
            holder.lineTop.setVisibility(View.GONE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
        }


        String coverUrl = bean.getThumbnailUrl();
        // The thumbnail is preferred; the cover URL is used when the thumbnail is null or empty.
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(holder.ivTodayCourse.getContext()).load(coverUrl).into(holder.ivTodayCourse);
        } else {
            Glide.with(holder.ivTodayCourse.getContext()).load(bean.getCoverUrl()).into(holder.ivTodayCourse);
        }
        // Null or empty course content shows as empty text rather than the previous row's title.
        holder.tvTodayCourseName.setText(TextUtils.isEmpty(bean.getCouseContent()) ? "" : bean.getCouseContent());

        // Rows are recycled, so every field the branches below may change is reset here first:
        // title color, empty and hidden time and count texts, a hidden progress bar, empty status
        // text and a visible action button.
        holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.black333333));
        String length = bean.getLength();
        long learningLength = bean.getLearningLength();
        holder.tvStartTime.setText("");
        holder.tvTimes.setText("");
        holder.progress.setVisibility(View.GONE);
        holder.tvTimes.setVisibility(View.GONE);
        holder.tvStartTime.setVisibility(View.GONE);
        holder.tvCourseStatus.setText("");
        holder.tvIntoCourse.setVisibility(View.VISIBLE);
        // Object types other than "1" and "2" get only this reset state plus the playing check at
        // the end.
        if (TextUtils.equals("1", bean.getObjectType())) {
            //视频回放
            if (!TextUtils.isEmpty(length)) {
                holder.tvStartTime.setText(length);
                if (!TextUtils.isEmpty(bean.getTimesWatched())) {
                    holder.tvTimes.setText(bean.getTimesWatched());
                } else {
                    holder.tvTimes.setText("0");
                }
                holder.tvTimes.setVisibility(View.VISIBLE);
                // The clock icon marks tvStartTime as a duration here; setStartTime clears the
                // icon when the same view shows a start date.
                holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_time, 0, 0, 0);
                holder.tvStartTime.setVisibility(View.VISIBLE);
            }
            // learningLength is in seconds. A value of 86400 or more (24*60*60) shows a fixed
            // more-than-one-day text; anything less is formatted by DateUtil.second2Time.
            if (learningLength > 0) {//已经学习了
                //已学了多久
                if (learningLength >= 24 * 60 * 60) {
                    holder.tvCourseStatus.setText("已学超过1天");
                } else {
                    holder.tvCourseStatus.setText("已学" + DateUtil.second2Time(learningLength));
                }
                //进度条
                if (learningLength >= bean.getLengthNum()) {
                    holder.progress.setProgress(100);
                } else {
                    holder.progress.setProgress((int) ((learningLength * 100) / bean.getLengthNum()));
                }
                holder.progress.setVisibility(View.VISIBLE);
                holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green10B23C));
            } else {//未学习
                holder.tvCourseStatus.setText("未学习");
                holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            }
            holder.tvIntoCourse.setText("观看学习");
            holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
            holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (TextUtils.equals("2", bean.getObjectType())) {
            //直播
            String status = bean.getStatus();
            // A live entry without a status shows the not-started button and returns at once,
            // skipping the playing-entry check at the end of this method.
            if (TextUtils.isEmpty(status)) {
                holder.tvIntoCourse.setText("未开始");
                holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
                return;
            }
            holder.tvIntoCourse.setText("观看学习");
            holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
            holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // Status "0" is shown like a recorded video. Statuses "1" to "5" show the start time
            // through setStartTime, each with its own status label and button style. Any other
            // status keeps the default button set just above.
            switch (status) {
                case "0":
                    if (!TextUtils.isEmpty(length)) {
                        holder.tvStartTime.setText(length);
                        if (!TextUtils.isEmpty(bean.getTimesWatched())) {
                            holder.tvTimes.setText(bean.getTimesWatched());
                        } else {
                            holder.tvTimes.setText("0");
                        }
                        holder.tvTimes.setVisibility(View.VISIBLE);
                        holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_time, 0, 0, 0);
                        holder.tvStartTime.setVisibility(View.VISIBLE);
                    }
                    if (learningLength > 0) {//已经学习了
                        //已学了多久
                        if (learningLength >= 24 * 60 * 60) {
                            holder.tvCourseStatus.setText("已学超过1天");
                        } else {
                            holder.tvCourseStatus.setText("已学" + DateUtil.second2Time(learningLength));
                        }
                        //进度条
                        if (learningLength >= bean.getLengthNum()) {
                            holder.progress.setProgress(100);
                        } else {
                            holder.progress.setProgress((int) ((learningLength * 100) / bean.getLengthNum()));
                        }
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green10B23C));
                    } else {
                        holder.tvCourseStatus.setText("未学习");
                        holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
                    }
                    break;

                case "1":
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("未开始");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
                    break;
                case "2":
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("直播中…");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.blueD13DF6));
                    // Only a live session in progress gets the play icon on its button.
                    holder.tvIntoCourse.setText("进入观看");
                    holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
                    holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mine_today_play, 0, 0, 0);
                    break;
                case "3":
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("已结束");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.redD71A1A));
                    holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray807B91));
                    // An ended session hides the action button and grays the title.
                    holder.tvIntoCourse.setVisibility(View.GONE);
                    break;

                case "4"://处理中
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("处理中");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.redD71A1A));
                    break;
                case "5":
                    setStartTime(holder, bean.getStartTime());
                    // A replay button uses the white background with topic-colored text, the same
                    // style the playing marker below uses.
                    holder.tvIntoCourse.setText("直播回放");
                    holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
                    holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_couse_video_n, 0, 0, 0);
                    holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic_white);
                    break;
            }

        }


        // The currently playing object id is read through SPUtil under a key ending in the user
        // id; the goods page (mType 1) uses its own key. A match overrides the action button with
        // a playing style and bolds the title. Every other row gets a normal typeface, undoing any
        // bold left by a recycled row.
        String mCurVideoName = SPUtil.getString("mCurVideoName" + SPUtil.getUserId());
        if (mType == 1) {
            mCurVideoName = SPUtil.getString("mCurVideoGoodsNameSearch" + SPUtil.getUserId());
        }
        if (!TextUtils.isEmpty(mCurVideoName) && mCurVideoName.equals(bean.getObjectId())) {//正在播放的视频
            holder.tvIntoCourse.setText("观看中…");
            holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_couse_video_p, 0, 0, 0);
            holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic_white);
            holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            holder.tvTodayCourseName.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            holder.tvTodayCourseName.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }


    }

    /**
     * Shows startTime, a number in string form, as a formatted date followed by a start label. An
     * empty or unparseable value leaves tvStartTime as the bind's reset left it, empty and hidden,
     * because the parse exception is caught.
     */
    private void setStartTime(TodayCourseHolder holder, String startTime) {
        if (TextUtils.isEmpty(startTime)) return;
        try {
            holder.tvStartTime.setText(DateUtil.formatLong(Long.parseLong(startTime)) + "开播");
            holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.tvStartTime.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        }
        return 0;
    }

    /**
     * Returns null when the list is null or position is not below its size.
     */
    public CourseVideoBean getItem(int position) {
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    /**
     * Replaces the whole list and redraws every row; mPosition is left unchanged.
     */
    public void setData(List<CourseVideoBean> list){
        mList = list;
        notifyDataSetChanged();
    }

    public void setData(List<CourseVideoBean> list,int position){
        mList = list;
        mPosition=position;
        notifyDataSetChanged();
    }

    public interface TodayCourseListener {
        /**
         * 讲义点击事件
         *
         */
        void openPDFClick(String pptUrl);

        /**
         * 进入直播事件
         *
         * @param bean
         */
        void intoCourseClick(CourseVideoBean bean,int position,int curPosition);


    }

    /**
     * Holds the row's views, looked up once per inflated layout so that binds don't search the
     * view tree.
     */
    public static class TodayCourseHolder extends RecyclerView.ViewHolder {
        private ImageView ivTodayCourse;
        private TextView tvTodayCourseName;
        private TextView tvStartTime;
        private TextView tvTimes;
        private TextView tvCourseStatus;
        private TextView tvOpenPdf;
        private TextView tvIntoCourse;
        private View lineTop;
        private ProgressBar progress;
        private RelativeLayout rlIntoCourse;



        public TodayCourseHolder(View itemView) {
            super(itemView);
            ivTodayCourse = itemView.findViewById(R.id.ivTodayCourse);
            tvTodayCourseName = itemView.findViewById(R.id.tvTodayCourseName);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvTimes = itemView.findViewById(R.id.tvTimes);
            tvCourseStatus = itemView.findViewById(R.id.tvCourseStatus);
            tvOpenPdf = itemView.findViewById(R.id.tvOpenPdf);
            tvIntoCourse = itemView.findViewById(R.id.tvIntoCourse);
            lineTop = itemView.findViewById(R.id.line_top);
            progress = itemView.findViewById(R.id.progress);
            rlIntoCourse = itemView.findViewById(R.id.rlIntoCourse);

        }
    }

    /**
     * Appends to the current list, which must be non-null and mutable, and announces only the new
     * range: with 10 rows and 5 added, rows 10 to 14 are inserted.
     */
    public void addData(List<CourseVideoBean> mOnceList) {
        final int i = mList.size();
        mList.addAll(mOnceList);
        notifyItemRangeInserted(i,mOnceList.size());
    }
}
