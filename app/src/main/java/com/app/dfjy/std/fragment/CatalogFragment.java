/*
 * Turns a JSON timetable passed in the fragment arguments into rows of strings and shows them in a
 * SimpleTable. Gson parses the JSON into TimetableListBean items. A header row comes first, then
 * one row per item holding its course number and content. When goodType is "02", the header gains
 * two more cells, and each row gains a duration cell and a start date written as month and day.
 */
package com.app.dfjy.std.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.app.dfjy.std.R;
import com.app.dfjy.std.bean.GoodDetailBean;
import com.app.dfjy.std.utils.SimpleTable;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CatalogFragment extends Fragment {

    SimpleTable mSimpleTable;

    private List<GoodDetailBean.TimetableListBean> mTimetableBeanList;

    /**
     * Both values travel in the arguments and onCreateView reads them back with getArguments(), so
     * the fragment has to be built here rather than with the bare constructor.
     */
    public static CatalogFragment newInstance(String timetableStr, String goodType) {
        Bundle bundle = new Bundle();
        bundle.putString("timetableStr", timetableStr);
        bundle.putString("goodType", goodType);
        CatalogFragment fragment = new CatalogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public CatalogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catalog,container,false);
        mSimpleTable = view.findViewById(R.id.tableSimple);

        String timetableStr = getArguments().getString("timetableStr","");
        String goodType = getArguments().getString("goodType","");

        Gson gson = new Gson();
        Type type = new TypeToken<List<GoodDetailBean.TimetableListBean>>(){}.getType();
        // Gson returns null for an empty string, and the check below treats that like an empty
        // list, so the view comes back with the table unfilled.
        mTimetableBeanList = gson.fromJson(timetableStr,type);

        if (mTimetableBeanList == null || mTimetableBeanList.size() <= 0){
            return view;
        }
        List<List<String>> list = new ArrayList<>();
        List<String> cellList = new ArrayList<>();
        cellList.add("编号");
        cellList.add("课程内容");
        if (TextUtils.equals("02",goodType)) {
            cellList.add("课程时长");
            cellList.add("上课时间");
        }
        list.add(cellList);
        for (int i = 0; i < mTimetableBeanList.size(); i++) {
            GoodDetailBean.TimetableListBean timetableListBean = mTimetableBeanList.get(i);
            // A null entry ends the loop, so no item after it is shown.
            if (timetableListBean == null) {
                break;
            }
            List<String> row = new ArrayList<>();
            row.add(timetableListBean.getCouseNo());
            row.add(timetableListBean.getCouseContent());
            if (TextUtils.equals("02",goodType)) {
                // A missing duration becomes an empty cell, which keeps the later cells under
                // their headers.
                if (TextUtils.isEmpty(timetableListBean.getLength())) {
                    row.add("");
                } else {
                    row.add(timetableListBean.getLength());
                }
                String startTime = timetableListBean.getStartTime();
                String endTime = timetableListBean.getEndTime();

                try{
                    if (TextUtils.isEmpty(startTime)) {
                        row.add("");
                    } else {
                        // startTime holds epoch milliseconds; Calendar.MONTH is zero based, so a
                        // time on the fifth of March gives 2 + 1 = 3 and the cell reads "3月5日".
                        Date date = new Date(Long.parseLong(startTime));
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int month = calendar.get(calendar.MONTH) + 1;
                        int day =calendar.get(calendar.DAY_OF_MONTH);
                        row.add(month + "月" + day +"日");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            list.add(row);
        }
        //设置数据
        mSimpleTable.setRowList(list);


        return view;
    }


    /**
     * Reads an asset file into one string, joining its lines with no newlines between them; on any
     * read error it returns whatever was read so far, which may be an empty string.
     */
    public String getJson(Context context, String fileName) {

        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
