/*
 * Shows TodayCourseBean items in the same item_today_course layout, filling only the cover, title
 * and a reformatted start time. onCreateViewHolder attaches click handlers once per holder. A tap
 * on the enter button reads the bean at the holder's current position and, when that bean is not
 * null, calls the listener's intoCourseClick. setData swaps in a new list and redraws every row.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.TodayCourseBean;
import com.app.dfjy.std.utils.DateUtil;
import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TodayVideoAdapter extends RecyclerView.Adapter<TodayVideoAdapter.TodayCourseHolder> {

    private Context mContext;
    private List<TodayCourseBean> mList;
    private TodayCourseListener mListener;

    public TodayVideoAdapter(Context context, List<TodayCourseBean> todayCourseBeans, TodayCourseListener listener) {
        this.mContext = context;
        this.mList = todayCourseBeans;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public TodayCourseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the same row layout as TodayAdapter; this adapter's holder looks up only some
        // of its views.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_today_course, parent, false);
        final TodayCourseHolder holder = new TodayCourseHolder(view);
        holder.tvOpenPdf.setOnClickListener(v -> {
            int viewHolderpos = holder.getAdapterPosition();
            if (mListener != null) {
                TodayCourseBean todayCourseBean = mList.get(viewHolderpos);
            }
        });
        // Each tap checks that both the listener and the bean at the current position are present
        // before notifying the listener.
        holder.tvIntoCourse.setOnClickListener(v -> {
            int viewHolderpos = holder.getAdapterPosition();
            if (mListener != null) {
                TodayCourseBean todayCourseBean = mList.get(viewHolderpos);
                if (todayCourseBean != null) {
                    mListener.intoCourseClick("1", "2", "3");
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TodayCourseHolder holder, int position) {
        // A null list binds nothing, and getItemCount reports 0 for it as well.
        if (mList == null) return;
        TodayCourseBean bean = mList.get(position);

        if (bean == null) return;
        // Only the cover URL is loaded here; no thumbnail is tried first.
        Glide.with(holder.ivTodayCourse.getContext()).load(bean.getCoverUrl()).into(holder.ivTodayCourse);
        holder.tvTodayCourseName.setText(bean.getCouseContent());

        // The numeric start time is converted twice. DateUtil.formatLong turns it into a string,
        // and getYmdFromDateString then reparses that string into a shorter form.
        if (!TextUtils.isEmpty(bean.getStartTime())) {
            String startTime = getYmdFromDateString(DateUtil.formatLong(Long.parseLong(bean.getStartTime())));
            // getYmdFromDateString returns null on a parse failure; TextUtils.isEmpty treats null
            // as empty, so the view is then left unchanged.
            if (!TextUtils.isEmpty(startTime)) {
                holder.tvStartTime.setText(startTime + "开课");
            }
        }
    }

    // "yyyy-MM-dd HH:mm:ss" => "MM.dd HH:mm"
    public static String getYmdFromDateString(String date) {
        // Both patterns are created on each call and use the default locale and time zone. The
        // seconds are dropped, and the year is dropped when printing.
        try {
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            return new SimpleDateFormat("MM.dd HH:mm").format(d);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing throws; after the stack trace is printed, callers receive
        // null.
        return null;
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list so RecyclerView shows no rows.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    /**
     * Caches the views this adapter reads or wires; the other views in the shared layout are never
     * touched.
     */
    public static class TodayCourseHolder extends RecyclerView.ViewHolder {
        private ImageView ivTodayCourse;
        private TextView tvTodayCourseName;
        private TextView tvStartTime;
        private TextView tvCourseStatus;
        private TextView tvOpenPdf;
        private TextView tvIntoCourse;

        public TodayCourseHolder(View itemView) {
            super(itemView);
            ivTodayCourse = itemView.findViewById(R.id.ivTodayCourse);
            tvTodayCourseName = itemView.findViewById(R.id.tvTodayCourseName);
            tvStartTime = itemView.findViewById(R.id.tvStartTime);
            tvCourseStatus = itemView.findViewById(R.id.tvCourseStatus);
            tvOpenPdf = itemView.findViewById(R.id.tvOpenPdf);
            tvIntoCourse = itemView.findViewById(R.id.tvIntoCourse);
        }
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<TodayCourseBean> data) {
        this.mList = data;
        notifyDataSetChanged();
    }

    public interface TodayCourseListener {
        void intoCourseClick(String first, String second, String third);

        void openPDFClick(String url);
    }
}
