/*
 * Shows a list of exam entries, where each entry is either a collapsible group that holds an inner
 * list of exams or a single exam row with a status button, a download icon and a note icon.
 * onCreateViewHolder calls initUI once per holder to wire the click listeners and build the inner
 * SingleGroupExamAdapter. onBindViewHolder then calls setData, which picks the group or single
 * layout and fills it. Clicks on a row, an inner item or the download icon are all passed to
 * GroupExamListener. The adapter-wide mShow flag, changed through setShow, decides whether
 * download icons are shown in both single rows and the inner lists.
 */
package com.app.dfjy.std.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.GroupExamsBean;
import com.app.dfjy.std.bean.GroupExamsBean.Content;
import com.app.dfjy.std.download.DownloadFactory2;
import com.app.dfjy.std.utils.FileUtilKt;

import java.util.List;

public class GroupExamsAdapter extends RecyclerView.Adapter<GroupExamsAdapter.VideosHolder> {

    /**
     * The adapter keeps the list it was given, not a copy, so addData appends into the caller's
     * list object.
     */
    private List<GroupExamsBean.Content> mList;
    private Context mContext;
    /**
     * Starts false, so download icons stay hidden until setShow(true) is called.
     */
    private boolean mShow = false;
    private GroupExamListener mListener;

    public GroupExamsAdapter(Context context, List<GroupExamsBean.Content> list, GroupExamListener l) {
        this.mContext = context;
        this.mList = list;
        this.mListener = l;
    }

    @Override
    public VideosHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_exams, viewGroup, false);
        VideosHolder holder = new VideosHolder(view);
        // Listeners and the inner adapter are created once per holder and reused on every rebind,
        // and setData depends on mAdapter already existing.
        holder.initUI(viewGroup);
        return holder;
    }

    @Override
    public void onBindViewHolder(VideosHolder holder, int i) {
        // Both guards only protect against a list that changed under a pending bind, since
        // getItemCount already returns 0 for a null list.
        if (mList == null) {
            return;
        }
        if (mList.size() <= 0) {
            return;
        }

        Content bean = mList.get(i);
        if (bean == null) {
            return;
        }
        // The title is set even for single rows, where the group header holding it is hidden.
        holder.tvVideosTitle.setText(bean.getGoodsName());
        holder.setData(bean);
    }


    /**
     * This is an inner class rather than a static one, so it can read mList, mContext, mShow and
     * mListener from the adapter.
     */
    public class VideosHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlGroupExams;//需判断
        private TextView tvVideosTitle;
        private RecyclerView rvSingleExam;
        private ImageView mIvArrow;

        private RelativeLayout rlSingleExam;
        private TextView tvSingleExamName;
        private TextView tvStart;
        private TextView tvStartTime;
        private ImageView ImgCheck;//下载
        private ImageView imgNote;

        private SingleGroupExamAdapter mAdapter;

        /**
         * The expanded state belongs to the holder, not the item, and setData never resets it, so
         * a recycled holder keeps the state it last had when it is bound to another group.
         */
        private boolean mExpand;


        public VideosHolder(View v) {
            super(v);
            rlGroupExams = (RelativeLayout) v.findViewById(R.id.rlVideos);
            rlSingleExam = (RelativeLayout) v.findViewById(R.id.rlSingleExam);
            tvSingleExamName = (TextView) v.findViewById(R.id.tvSingleExamName);
            tvStart = (TextView) v.findViewById(R.id.tvStart);
            tvVideosTitle = (TextView) v.findViewById(R.id.tvVideosTitle);
            rvSingleExam = v.findViewById(R.id.rvSingleVideo);
            mIvArrow = v.findViewById(R.id.ivArrow);
            ImgCheck = v.findViewById(R.id.ImgCheck);
            tvStartTime = v.findViewById(R.id.tvStartTime);
            imgNote = v.findViewById(R.id.img_single_note);
        }

        void initUI(ViewGroup viewGroup) {
            // Toggles between collapsed (down arrow, inner list gone) and expanded (up arrow,
            // inner list visible), and flips mExpand only after the views are updated.
            rlGroupExams.setOnClickListener(v -> {
                if (mExpand) {
                    mIvArrow.setImageResource(R.mipmap.ic_group_file_down);
                    rvSingleExam.setVisibility(View.GONE);
                    tvSingleExamName.setTextColor(mContext.getResources().getColor(R.color.black333333));
                } else {
                    mIvArrow.setImageResource(R.mipmap.ic_group_file_up);
                    rvSingleExam.setVisibility(View.VISIBLE);
                    tvSingleExamName.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                }
                mExpand = !mExpand;
            });
            rlSingleExam.setOnClickListener(view -> {
                // The position is read at click time, so the click reports whichever item the
                // holder shows at that moment.
                int position = getAdapterPosition();
                Content b = mList.get(position);
                mListener.intoExam(b.getExamId(), b.getStuExamStatus(),
                        b.getExamName(), b.getStudentExamId(), b.getGoodsId(), b.getExamType());
            });

            LinearLayoutManager manager = new LinearLayoutManager(viewGroup.getContext());
            rvSingleExam.setLayoutManager(manager);
            // The inner adapter starts with no data; setData fills it through setList and
            // refreshes its mShow value on each bind.
            mAdapter = new SingleGroupExamAdapter(R.layout.item_single_group_exam, mShow, null, new SingleGroupExamAdapter.DownClickListener() {
                @Override
                public void onDownClick(String studentExamId, String examId, String examName, String goodsId, String examType) {
                    if (mListener != null) {
                        mListener.onDownClick(studentExamId, examId, examName, goodsId, examType);
                    }
                }
            });
            // Inner items are cast to QwmGoodsStuExamVos and report the same six fields, in the
            // same order, as a single-exam row click.
            mAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
                Content.QwmGoodsStuExamVos bean = (Content.QwmGoodsStuExamVos) baseQuickAdapter.getData().get(i);
                mListener.intoExam(bean.getExamId(), bean.getStuExamStatus(), bean.getExamName(), bean.getStudentExamId(), bean.getGoodsId(), bean.getExamType());
            });
            rvSingleExam.setAdapter(mAdapter);
        }

        /**
         * A non-null nested list, even an empty one, selects the group layout; only a null list
         * selects the single-exam layout.
         */
        void setData(Content bean) {
            List<Content.QwmGoodsStuExamVos> qwmGoodsStuExamVos = bean.getQwmGoodsStuExamVos();
            if (qwmGoodsStuExamVos != null) {
                rlGroupExams.setVisibility(View.VISIBLE);
                rlSingleExam.setVisibility(View.GONE);

                mAdapter.setList(qwmGoodsStuExamVos);
                mAdapter.setShow(mShow);
                // The single-row download icon is hidden in group mode, because the inner adapter
                // draws its own icons.
                ImgCheck.setVisibility(View.GONE);
            } else {
                rlGroupExams.setVisibility(View.GONE);
                rlSingleExam.setVisibility(View.VISIBLE);
                tvSingleExamName.setText(bean.getExamName());
                // A null or empty earliest date leaves only the "开考时间: " label with nothing after
                // it.
                tvStartTime.setText("开考时间: " + (TextUtils.isEmpty(bean.getEarliestDate()) ? "" : bean.getEarliestDate()));
                // Any exam type other than "2", including null or empty, uses the first mapping,
                // where status "3" shows the report button. Type "2" instead maps "3" and "4" to
                // the reviewing and reviewed labels. Any other status leaves tvStart showing
                // whatever the previous bind set.
                if (TextUtils.isEmpty(bean.getExamType()) || !bean.getExamType().equals("2")) {
                    switch (bean.getStuExamStatus()) {
                        case "1":
                            tvStart.setText("开始考试");
                            tvStart.setTextColor(mContext.getResources().getColor(R.color.white));
                            tvStart.setBackgroundResource(R.drawable.sel_r18_topic);
                            break;
                        case "2":
                            tvStart.setText("继续考试");
                            tvStart.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                            tvStart.setBackgroundResource(R.drawable.shape_r18_white_topic);
                            break;
                        case "3":
                            tvStart.setText("考试报告");
                            tvStart.setTextColor(mContext.getResources().getColor(R.color.white));
                            tvStart.setBackgroundResource(R.drawable.sel_r18_topic);
                            break;
                    }
                } else {
                    switch (bean.getStuExamStatus()) {
                        case "1":
                            tvStart.setText("开始考试");
                            tvStart.setTextColor(mContext.getResources().getColor(R.color.white));
                            tvStart.setBackgroundResource(R.drawable.sel_r18_topic);
                            break;
                        case "2":
                            tvStart.setText("继续考试");
                            tvStart.setTextColor(mContext.getResources().getColor(R.color.topic_color));
                            tvStart.setBackgroundResource(R.drawable.shape_r18_white_topic);
                            break;
                        case "3":
                            tvStart.setText("  批阅中  ");
                            tvStart.setTextColor(mContext.getResources().getColor(R.color.blue3C66D9));
                            tvStart.setBackgroundResource(R.drawable.shape_r18_white_3c66d9);
                            break;
                        case "4":
                            tvStart.setText("  已批阅  ");
                            tvStart.setTextColor(mContext.getResources().getColor(R.color.white));
                            tvStart.setBackgroundResource(R.drawable.sel_r18_3c66d9);
                            break;
                    }
                }


                // The same name serves as the file name and as the task-map key. For example, exam
                // name "Math" and id "12" give "Math[dfwl]12.pdf".
                String fileName = bean.getExamName() + "[dfwl]" + bean.getExamId() + ".pdf";
                // A running download task wins over the file check and shows ic_exam_d_p. Without
                // a task, an existing file shows ic_exam_d_check and a missing one shows
                // ic_exam_d_n.
                if (FileUtilKt.queryFileIsExists(mContext, "examPDF", fileName)) {
                    String url = bean.getExamName() + "[dfwl]" + bean.getExamId() + ".pdf";

                    if (DownloadFactory2.getTaskMap().get(url) != null) {
                        ImgCheck.setImageResource(R.mipmap.ic_exam_d_p);
                    } else {
                        ImgCheck.setImageResource(R.mipmap.ic_exam_d_check);
                    }
                } else {
                    String url = bean.getExamName() + "[dfwl]" + bean.getExamId() + ".pdf";

                    if (DownloadFactory2.getTaskMap().get(url) != null) {
                        ImgCheck.setImageResource(R.mipmap.ic_exam_d_p);
                    } else {
                        ImgCheck.setImageResource(R.mipmap.ic_exam_d_n);
                    }
                }

                if (mShow) {
                    ImgCheck.setVisibility(View.VISIBLE);
                } else {
                    ImgCheck.setVisibility(View.GONE);
                }

                // The listener is replaced on every bind so that it captures this bind's bean
                // rather than an earlier one.
                ImgCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onDownClick(bean.getStudentExamId(),bean.getExamId(),bean.getExamName(),bean.getGoodsId(),bean.getExamType());
                        }
                    }
                });

                // Exam type "1" gets the xc note icon; every other value, including null or empty,
                // gets the sl icon.
                if (!TextUtils.isEmpty(bean.getExamType()) && bean.getExamType().equals("1")){
                    imgNote.setImageResource(R.mipmap.ic_eaxm_xc_note_o);
                }else {
                    imgNote.setImageResource(R.mipmap.ic_eaxm_sl_note_o);
                }
            }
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
     * Replaces the list reference and redraws every row.
     */
    public void setData(List<GroupExamsBean.Content> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * A null current list makes this a no-op. New rows are announced from the old size, so 10
     * existing items plus 5 new ones are reported as inserted at positions 10 to 14.
     */
    public void addData(List<GroupExamsBean.Content> goodBeans) {
        if (mList == null) {
            return;
        }
        int size = mList.size();
        mList.addAll(goodBeans);
        notifyItemRangeInserted(size, goodBeans.size());
    }

    /**
     * Rebinds every row so that each one re-reads the new flag, both for its own download icon and
     * for setShow on its inner adapter.
     */
    public void setShow(boolean show) {
        mShow = show;
        notifyDataSetChanged();
    }

    /**
     * Note that intoExam starts with examId and then the status, while onDownClick starts with
     * studentExamId and takes no status.
     */
    public interface GroupExamListener {
        void intoExam(String examId, String examStatus, String examName, String studentExamId, String goodsId, String examType);

        void onDownClick(String studentExamId, String examId, String examName, String goodsId, String examType);
    }
}
