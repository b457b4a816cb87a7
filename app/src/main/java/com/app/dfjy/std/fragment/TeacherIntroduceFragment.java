/*
 * Shows a vertical list of teachers decoded from a JSON string passed as the teacherStr argument.
 * onCreateView inflates the layout and parses the string into TeacherBean objects with Gson. Only
 * when that gives a list does it attach a TeacherAdapter.
 */
package com.app.dfjy.std.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.dfjy.std.R;
import com.app.dfjy.std.adapter.TeacherAdapter;
import com.app.dfjy.std.bean.TeacherBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class TeacherIntroduceFragment extends Fragment {

    List<TeacherBean> mTeacherListBeans;

    private TeacherAdapter mAdapter;

    private RecyclerView mRvTeacher;

    public static TeacherIntroduceFragment newInstance(String teacher) {
        Bundle args = new Bundle();
        args.putString("teacherStr", teacher);
        TeacherIntroduceFragment fragment = new TeacherIntroduceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmen_teacher, container, false);
        mRvTeacher = view.findViewById(R.id.rvTeacher);

        // A missing argument gives the empty default, which skips parsing and leaves the list
        // without an adapter. Malformed JSON makes Gson throw JsonSyntaxException.
        String teacherStr = getArguments().getString("teacherStr", "");
        if (!TextUtils.isEmpty(teacherStr)) {
            Gson gson = new Gson();
            // The TypeToken keeps the generic element type, so each array entry becomes a
            // TeacherBean rather than a map.
            mTeacherListBeans = gson.fromJson(teacherStr, new TypeToken<List<TeacherBean>>() {
            }.getType());

            // The literal JSON null makes fromJson return null; in that case no adapter is set.
            if (mTeacherListBeans != null) {
                initRecyclerView();
            }
        }


        return view;
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRvTeacher.setLayoutManager(layoutManager);
        mAdapter = new TeacherAdapter(getContext(), mTeacherListBeans);
        mRvTeacher.setAdapter(mAdapter);
        mRvTeacher.requestFocus();

    }
}
