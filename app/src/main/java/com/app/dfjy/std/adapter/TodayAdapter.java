/*
 * Shows a list of today's courses (recorded videos and live classes) in a RecyclerView, one
 * item_today_course row per CourseVideoBean. onCreateViewHolder wires the two buttons once per
 * holder, and each tap looks up the bean at the holder's current position. It then either passes
 * the handout URL to the TodayCourseListener or shows a "no handout" message. onBindViewHolder
 * first resets every view a row might have changed, then fills the row by objectType and, for live
 * classes, by status. setData and addData replace or extend the same list that binding and clicks
 * read from.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.utils.DateUtil;
import com.app.dfjy.std.utils.ToastHelper;
import com.bumptech.glide.Glide;

import java.util.List;

public class TodayAdapter extends RecyclerView.Adapter<TodayAdapter.TodayCourseHolder> {

    private static final String TAG = "TodayAdapter";
    private Context mContext;
    /**
     * Holds the caller's list object itself, not a copy, so addData's addAll also changes the
     * caller's list. Binding and getItemCount tolerate null; addData does not.
     */
    private List<CourseVideoBean> mList;
    /**
     * May be null, in which case both button taps do nothing.
     */
    private TodayCourseListener mListener;

    public TodayAdapter(Context context, List<CourseVideoBean> todayCourseBeans, TodayCourseListener listener) {
        this.mContext = context;
        this.mList = todayCourseBeans;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public TodayCourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot must be false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_course, parent, false);
        final TodayCourseHolder holder = new TodayCourseHolder(view);
        // Listeners are set once per holder rather than on every bind, so the row's position is
        // looked up when the tap happens; a recycled holder then reports the item it currently
        // shows.
        holder.tvOpenPdf.setOnClickListener(v->{
            int viewHolderpos = holder.getAdapterPosition();
            // NO_POSITION is returned while the holder is being removed or a layout is pending;
            // reading mList with it would go out of range.
            if (viewHolderpos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mListener != null) {
                CourseVideoBean item = mList.get(viewHolderpos);
                if (item != null) {
                    // A null or empty PPT URL counts as having no handout, so a message is shown
                    // instead of calling the listener.
                    if (item.getPptUrl() != null && !item.getPptUrl().isEmpty()) {
                        mListener.openPDFClick(item.getPptUrl());
                    } else {
                        Toast.makeText(mContext, "暂无讲义", Toast.LENGTH_SHORT).show();
                        ToastHelper.show("暂无讲义");
                    }
                } else {
                    Toast.makeText(mContext, "暂无讲义", Toast.LENGTH_SHORT).show();
                    ToastHelper.show("暂无讲义");
                }
            }
        });
        // Passes the whole bean to the listener; what to open is decided there from its fields.
        holder.tvIntoCourse.setOnClickListener(v->{
            int viewHolderpos = holder.getAdapterPosition();
            if (viewHolderpos == RecyclerView.NO_POSITION) {
                return;
            }
            if (mListener != null) {
                CourseVideoBean todayCourseBean = mList.get(viewHolderpos);
                if(todayCourseBean != null)
                mListener.intoCourseClick(todayCourseBean);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TodayCourseHolder holder, int position) {
        // Only returns when the list is null; getItemCount already reports 0 in that case.
        if (mList == null) return;
        CourseVideoBean bean = mList.get(position);
        if (bean == null) return;
        // Hides the divider above the first row only; every other row must set it visible again
        // because holders are reused.
        if (position == 0) {
            holder.lineTop.setVisibility(View.GONE);
        } else {
            holder.lineTop.setVisibility(View.VISIBLE);
        }

        //封面图片
        String thumbnailUrl = bean.getThumbnailUrl();
        // The thumbnail is preferred, and the cover URL is loaded only when the thumbnail is null
        // or empty.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            Glide.with(holder.ivTodayCourse.getContext()).load(thumbnailUrl).into(holder.ivTodayCourse);
        } else {
            Glide.with(holder.ivTodayCourse.getContext()).load(bean.getCoverUrl()).into(holder.ivTodayCourse);
        }

        //课程标题
        holder.tvTodayCourseName.setText(TextUtils.isEmpty(bean.getCouseContent()) ? "" : bean.getCouseContent());
        // Resets the title color on each bind because live status "3" greys it and the holder may
        // be recycled into another row.
        holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.black333333));
        String videoLength = bean.getLength();//视频总长度
        long learningLength = bean.getLearningLength();//视频已学长度
        // The lines from here to the objectType check clear times, counts, progress and status, so
        // text or visibility left by a previous bean cannot show through.
        holder.tvStartTime.setText("");
        holder.tvTimes.setText("");
        // 默认隐藏进度条
        holder.progress.setVisibility(View.GONE);
        //已经观看次数
        holder.tvTimes.setVisibility(View.GONE);
        //视频长度
        holder.tvStartTime.setVisibility(View.GONE);
        holder.tvCourseStatus.setText("");
        // Status "3" hides the button, so every bind must make it visible again.
        holder.tvIntoCourse.setVisibility(View.VISIBLE);
        // objectType "1" is laid out as a recorded video: length and watch count, learning
        // progress, and a "watch and learn" button. Any other type except "2" keeps only the reset
        // defaults.
        if (TextUtils.equals("1", bean.getObjectType())) {
            // Length and watch count appear only when a length string is present; a missing watch
            // count shows as "0".
            if (!TextUtils.isEmpty(videoLength)) {
                //视频总长度
                holder.tvStartTime.setText(videoLength);
                //已经观看次数
                if (!TextUtils.isEmpty(bean.getTimesWatched())) {
                    holder.tvTimes.setText(bean.getTimesWatched());
                } else {
                    holder.tvTimes.setText("0");
                }
                holder.tvTimes.setVisibility(View.VISIBLE);
                holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_time, 0, 0, 0);
                holder.tvStartTime.setVisibility(View.VISIBLE);
            }
            // Any positive learned length marks the course as started; zero or less shows "not
            // learned" in the topic color.
            if (learningLength > 0) {
                //已学过课程
                if (learningLength >= 24 * 60 * 60) {
                    holder.tvCourseStatus.setText("已学超过1天");
                } else {
                    holder.tvCourseStatus.setText("已学" + DateUtil.second2Time(learningLength));
                }
                // Caps progress at 100. For example, learningLength 90 with getLengthNum 600 gives
                // 90 * 100 / 600 = 15. A lengthNum of 0 always takes the 100 branch here, so the
                // division below never divides by zero.
                if (learningLength >= bean.getLengthNum()) {
                    holder.progress.setProgress(100);
                } else {
                    holder.progress.setProgress((int) (learningLength * 100 / bean.getLengthNum()));
                }
                holder.progress.setVisibility(View.VISIBLE);
                holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green10B23C));
            } else {
                //尚未学习课程
                holder.tvCourseStatus.setText("未学习");
                holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
            }
            holder.tvIntoCourse.setText("观看学习");
            holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
            holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (TextUtils.equals("2", bean.getObjectType())) {//直播课
            // For objectType "2" (live class), the status string picks both the status label and
            // the button style.
            String courseStatus = bean.getStatus();
            // With no status, the button reads "not started" and the method returns early. It
            // skips the switch, so the status text stays empty and the start time stays hidden.
            if (TextUtils.isEmpty(courseStatus)) {
                holder.tvIntoCourse.setText("未开始");
                holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
                return;
            } else {
                holder.tvIntoCourse.setText("观看学习");
                holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
                holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // A status outside "0" to "5" leaves only the "watch and learn" button set above.
            switch (courseStatus) {
                case "0":
                    // Status "0" is laid out exactly like a recorded video (objectType "1"):
                    // length, watch count and progress.
                    if (!TextUtils.isEmpty(videoLength)) {
                        //视频总长度
                        holder.tvStartTime.setText(videoLength);
                        //已经观看次数
                        if (!TextUtils.isEmpty(bean.getTimesWatched())) {
                            holder.tvTimes.setText(bean.getTimesWatched());
                        } else {
                            holder.tvTimes.setText("0");
                        }
                        holder.tvTimes.setVisibility(View.VISIBLE);
                        holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_time, 0, 0, 0);
                        holder.tvStartTime.setVisibility(View.VISIBLE);
                    }
                    if (learningLength > 0) {
                        //已学过课程
                        if (learningLength >= 24 * 60 * 60) {
                            holder.tvCourseStatus.setText("已学超过1天");
                        } else {
                            holder.tvCourseStatus.setText("已学" + DateUtil.second2Time(learningLength));
                        }
                        if (learningLength >= bean.getLengthNum()) {
                            holder.progress.setProgress(100);
                        } else {
                            holder.progress.setProgress((int) (learningLength * 100 / bean.getLengthNum()));
                        }
                        holder.progress.setVisibility(View.VISIBLE);
                        holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.green10B23C));
                    } else {
                        //尚未学习课程
                        holder.tvCourseStatus.setText("未学习");
                        holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
                    }
                    break;
                case "1"://直播预约
                    // From here on, statuses "1" to "5" all show the start time through
                    // setStartTime.
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("未开始");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
                    break;
                case "2"://直播中
                    // A live class in progress gets a play icon and an "enter and watch" label on
                    // the button.
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("直播中…");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.blueD13DF6));
                    holder.tvIntoCourse.setText("进入观看");
                    holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic);
                    holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_mine_today_play, 0, 0, 0);
                    break;
                case "3"://直播结束
                    // An ended class greys the title and hides the button; both are undone by the
                    // resets at the top of the next bind.
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("已结束");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.redD71A1A));
                    holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.gray807B91));
                    holder.tvIntoCourse.setVisibility(View.GONE);
                    break;
                case "4"://处理中
                    setStartTime(holder, bean.getStartTime());
                    holder.tvCourseStatus.setText("处理中");
                    holder.tvCourseStatus.setTextColor(ContextCompat.getColor(mContext, R.color.redD71A1A));
                    break;
                case "5"://直播回放
                    // Replay uses the white-background button style with topic-colored text,
                    // unlike the filled style of the other statuses.
                    setStartTime(holder, bean.getStartTime());
                    holder.tvIntoCourse.setText("直播回放");
                    holder.tvIntoCourse.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
                    holder.tvIntoCourse.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_couse_video_n, 0, 0, 0);
                    holder.rlIntoCourse.setBackgroundResource(R.drawable.bg_r28_topic_white);
                    break;
            }
        }
    }

    /**
     * Writes the start time as "<formatted time>开播" into the view that video rows use for length.
     */
    private void setStartTime(TodayCourseHolder holder, String startTimeStr) {
        // An empty value leaves the view cleared and hidden by the bind reset.
        if (TextUtils.isEmpty(startTimeStr)) return;
        try {
            // The start time arrives as a numeric string. If it does not parse as a long, the
            // exception is swallowed and the view stays cleared and hidden.
            String startTime = DateUtil.formatLong(Long.parseLong(startTimeStr));
            holder.tvStartTime.setText(startTime + "开播");
            // Removes the video-time icon this view gets when it shows a video length.
            holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            holder.tvStartTime.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    /**
     * Looks up each row view once, so binding does not repeat findViewById calls.
     */
    public static class TodayCourseHolder extends RecyclerView.ViewHolder {
        private ImageView ivTodayCourse;
        private TextView tvTodayCourseName;
        private TextView tvStartTime;
        private TextView tvTimes;
        private TextView tvCourseStatus;
        private TextView tvOpenPdf;
        private TextView tvIntoCourse;
        private ProgressBar progress;
        private View lineTop;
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
     * Replaces the list reference and redraws all rows, because no change range is known.
     */
    public void setData(List<CourseVideoBean> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and notifies only the new range, so existing rows are
     * not rebound. For example, 10 existing items plus 5 new ones notify positions 10 to 14. This
     * requires mList to be non-null.
     */
    public void addData(List<CourseVideoBean> data) {
        int startPos = mList.size();
        mList.addAll(data);
        notifyItemRangeInserted(startPos, data.size());
    }

    /**
     * Callbacks for the two row buttons. intoCourseClick receives the tapped bean, and
     * openPDFClick receives only a non-empty handout URL.
     */
    public interface TodayCourseListener {
        void intoCourseClick(CourseVideoBean bean);

        void openPDFClick(String url);
    }
}
