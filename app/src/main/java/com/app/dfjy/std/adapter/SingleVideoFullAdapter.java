/*
 * Shows a list of course videos in a RecyclerView, one row per CourseVideoBean, and passes row
 * taps to a TodayCourseListener. onCreateViewHolder attaches the click handlers once per holder,
 * and they look up the row's bean when a tap happens. onBindViewHolder fills in the duration, the
 * watch count and a status label from the bean's object type and status. Each bind ends by
 * comparing the row's displayed name with a name read from SPUtil, and the matching row is
 * highlighted. The setData overloads replace the list and addData extends it; the two-argument
 * setData also sets the position handed back on every course click.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.CourseVideoBean;
import com.app.dfjy.std.utils.SPUtil;
import com.app.dfjy.std.utils.ToastHelper;

import java.util.List;

public class SingleVideoFullAdapter extends RecyclerView.Adapter<SingleVideoFullAdapter.TodayCourseHolder> {

    private static final String TAG = "SingleVideoFullAdapter";
    private List<CourseVideoBean> mList;
    private Context mContext;
    /**
     * Set only by the two-argument setData and passed unchanged as the selectPosition argument of
     * intoCourseClick; it stays 0 until then.
     */
    private int mPosition;
    /**
     * When this is 1, the highlight check in onBindViewHolder reads the search key instead of the
     * normal current-video key.
     */
    private int mType;

    //接口点击的回调
    public interface TodayCourseListener {
        /**
         * Receives the tapped bean, its adapter position at the time of the tap, and the position
         * last given to setData.
         */
        void intoCourseClick(CourseVideoBean goodsId,int pos,int selectPosition);
        void openPDFClick(String url);
    }

    private TodayCourseListener mListener;

    public SingleVideoFullAdapter(Context context, List<CourseVideoBean> list, TodayCourseListener listener, int type) {
        mContext = context;
        mList = list;
        mListener = listener;
        mType = type;
    }


    @NonNull
    @Override
    public TodayCourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_single_video_course_full, parent, false);
        TodayCourseHolder holder = new TodayCourseHolder(view);
        // The listeners are attached here rather than in onBindViewHolder, so each holder has one
        // listener that reads its current adapter position on every tap instead of keeping a
        // position captured at bind time.
        holder.tvOpenPdf.setOnClickListener(v-> {
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION is reported for a holder whose row was removed or is not yet laid out;
            // indexing mList with it would throw.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (mListener != null) {
                CourseVideoBean courseBean = mList.get(adapterPosition);
                if (courseBean == null) {
                    ToastHelper.show("暂无讲义");
                    return;
                }
                // A null or empty ppt url shows the "no handout" toast and never reaches the
                // listener.
                if (courseBean.getPptUrl() == null || courseBean.getPptUrl().isEmpty()) {
                    ToastHelper.show("暂无讲义");
                    return;
                }
                mListener.openPDFClick(courseBean.getPptUrl());
            }
        });
        holder.llVideo.setOnClickListener(v-> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (mListener != null) {
                CourseVideoBean courseBean = mList.get(adapterPosition);
                if (courseBean == null) {
                    return;
                }
                // Unlike the handout button, a null bean here ends silently with no toast.
                mListener.intoCourseClick(courseBean, adapterPosition, mPosition);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(TodayCourseHolder holder, int p) {
        int position = p;
        // A null list binds nothing; getItemCount already reports 0 in that case.
        if (mList == null) {
            return;
        }

        CourseVideoBean courseBean = mList.get(position);
        if (courseBean == null) {
            return;
        }
        // Null or empty content is shown as empty text, and the highlight check below never
        // matches an empty stored name.
        holder.tvTodayCourseName.setText(TextUtils.isEmpty(courseBean.getCouseContent()) ? "" : courseBean.getCouseContent());
        String length=courseBean.getLength();
        long learningLength=courseBean.getLearningLength();
        // Object type "1" shows the length with a clock icon and the watch count, which defaults
        // to "0" when empty. The label reads studied or not studied depending on whether
        // learningLength is above 0.
        if (TextUtils.equals("1", courseBean.getObjectType())) {
            if(!TextUtils.isEmpty(length)){
                holder.tvStartTime.setText(length);
                if(!TextUtils.isEmpty(courseBean.getTimesWatched())){
                    holder.tvTimes.setText(courseBean.getTimesWatched());
                }else{
                    holder.tvTimes.setText("0");
                }
                holder.tvTimes.setVisibility(View.VISIBLE);
                holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_time,0,0,0);
                holder.tvStartTime.setVisibility(View.VISIBLE);
            }
            if(learningLength>0){
                holder.tvInfo.setText("已学习");
            }else{
                holder.tvInfo.setText("未学习");
            }
        } else if(TextUtils.equals("2", courseBean.getObjectType())){
            String status=courseBean.getStatus();
            if(TextUtils.isEmpty(status)){
                holder.tvInfo.setText("未开始");
                // Returning here also skips the highlight step at the end of this method, so the
                // row takes the plain look first and a recycled holder keeps no other row's
                // highlight.
                holder.llVideo.setBackgroundResource(R.drawable.tv_r4_white_gary_4d4d4d);
                holder.tvInfo.setBackgroundResource(R.drawable.tv_r4_white_gary_4d4d4d_p);
                holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                return;
            }
            // Statuses "1" to "4" change only the label text, "5" changes tvIntoCourse instead of
            // the label, and any other value leaves both untouched.
            switch (status){
                case "0":{
                    if(!TextUtils.isEmpty(length)){
                        holder.tvStartTime.setText(length);
                        if(!TextUtils.isEmpty(courseBean.getTimesWatched())){
                            holder.tvTimes.setText(courseBean.getTimesWatched());
                        }else{
                            holder.tvTimes.setText("0");
                        }
                        holder.tvTimes.setVisibility(View.VISIBLE);
                        holder.tvStartTime.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_video_time,0,0,0);
                        holder.tvStartTime.setVisibility(View.VISIBLE);
                    }
                    if(learningLength>0){
                        holder.tvInfo.setText("已学习");
                    }else{
                        holder.tvInfo.setText("未学习");
                    }
                    break;
                }
                case "1":{
                    holder.tvInfo.setText("未开始");
                    break;
                }
                case "2":{
                    holder.tvInfo.setText("直播中");
                    break;
                }
                case "3":{
                    holder.tvInfo.setText("已结束");
                    break;
                }
                case "4":{
                    holder.tvInfo.setText("处理中");
                    break;
                }
                case "5":{
                    holder.tvIntoCourse.setText("直播回放");
                    break;
                }
            }
        }
        //        判断选中状态
        String name = SPUtil.getString("mCurVideoName" + SPUtil.getUserId());
        if(mType==1){
            name = SPUtil.getString("mCurVideoGoodsNameSearch" + SPUtil.getUserId());
        }
        if (!TextUtils.isEmpty(name) && name.equals(holder.tvTodayCourseName.getText().toString())) {
            holder.tvInfo.setText("观看中");
            holder.llVideo.setBackgroundResource(R.drawable.tv_r4_white_gary_topic);
            holder.tvInfo.setBackgroundResource(R.drawable.tv_r4_white_gary_topic_p);
            holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.topic_color));
        } else {
            holder.llVideo.setBackgroundResource(R.drawable.tv_r4_white_gary_4d4d4d);
            holder.tvInfo.setBackgroundResource(R.drawable.tv_r4_white_gary_4d4d4d_p);
            holder.tvTodayCourseName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }
    }



    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public static class TodayCourseHolder extends RecyclerView.ViewHolder {
        private ImageView ivTodayCourse;
        private TextView tvTodayCourseName;
        private TextView tvStartTime;
        private TextView tvTimes;
        private TextView tvCourseStatus;
        private TextView tvOpenPdf;
        private View lineTop;
        private TextView tvIntoCourse;
        private ProgressBar progress;
        private RelativeLayout rlIntoCourse;
        private LinearLayout llVideo;
        private TextView tvInfo;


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
            llVideo = itemView.findViewById(R.id.llVideo);
            tvInfo=itemView.findViewById(R.id.tvInfo);

        }
    }


    /**
     * Returns null when the list is null or the position is at or past its end.
     */
    public CourseVideoBean getItem(int position) {
        if (mList != null && mList.size() > position) {
            return mList.get(position);
        }
        return null;
    }

    public void setData(List<CourseVideoBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Same as setData(list), but also stores the position later handed to intoCourseClick.
     */
    public void setData(List<CourseVideoBean> list, int position) {
        this.mList = list;
        this.mPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Appends in place, so mList must be non-null and modifiable, and the list object passed to
     * setData grows too. Example: with 10 rows and 5 new beans, start is 10 and rows 10 to 14 are
     * reported as inserted.
     */
    public void addData(List<CourseVideoBean> list) {
        final int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }
}
