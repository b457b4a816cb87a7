/*
 * Shows a list of teachers, each row with a name, a short teaching summary, an introduction and a
 * circle-cropped picture loaded with Glide. onBindViewHolder fills in the texts and the bottom
 * view's visibility first, then loads the picture last, because an empty url ends the method
 * early.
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
import com.app.dfjy.std.bean.TeacherBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherHolder> {
    private List<TeacherBean> mList;
    private Context mContext;

    public TeacherAdapter(Context context, List<TeacherBean> list) {
        mList = list;
        mContext = context;
    }


    @NonNull
    @Override
    public TeacherHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher, parent, false);
        TeacherHolder holder = new TeacherHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TeacherHolder holder, int position) {
        if (mList == null) {
            return;
        }
        TeacherBean bean = mList.get(position);
        if (bean == null) {
            return;
        }
        // The teacher suffix is appended to the nickname; an empty teaching memo shows only the
        // summary prefix.
        holder.tvTeacherName.setText(bean.getNickName() + "老师");
        holder.tvIntroduceSimple.setText("授课简要:" + (TextUtils.isEmpty(bean.getTeachMemo()) ? "" : bean.getTeachMemo()));
        holder.tvIntroduce.setText(bean.getIntroduce());
        String url = bean.getLessonPic();
        // Only the last row hides its bottom view; both branches set visibility because holders
        // are recycled between rows.
        if (position == mList.size() - 1) {
            holder.viewBottom.setVisibility(View.GONE);
        } else {
            holder.viewBottom.setVisibility(View.VISIBLE);
        }
        // No image request is made for an empty url. Any pending request is cleared and the image view is emptied.
        if (TextUtils.isEmpty(url)) {
            Glide.with(holder.ivTeacher.getContext()).clear(holder.ivTeacher);
            holder.ivTeacher.setImageDrawable(null);
            return;
        }
        // CircleCrop makes the picture round, and a new Glide request into the same view replaces
        // any earlier one, so a recycled row does not keep the previous teacher's picture.
        Glide.with(holder.ivTeacher.getContext()).load(url).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ivTeacher);
    }

    @Override
    public int getItemCount() {
        // A null list reports no rows, matching the null check in onBindViewHolder.
        return mList == null ? 0 : mList.size();
    }

    public static class TeacherHolder extends RecyclerView.ViewHolder {
        ImageView ivTeacher;
        TextView tvTeacherName;
        TextView tvIntroduceSimple;
        TextView tvIntroduce;
        View viewBottom;

        public TeacherHolder(View itemView) {
            super(itemView);
            ivTeacher = itemView.findViewById(R.id.ivTeacher);
            tvTeacherName = itemView.findViewById(R.id.tvTeacherName);
            tvIntroduceSimple = itemView.findViewById(R.id.tvIntroduceSimple);
            tvIntroduce = itemView.findViewById(R.id.tvIntroduce);
            viewBottom = itemView.findViewById(R.id.viewBottom);
        }
    }
}
