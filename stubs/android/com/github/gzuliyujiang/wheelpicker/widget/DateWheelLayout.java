// Stand-in for AndroidPicker's DateWheelLayout (com.github.gzuliyujiang.wheelpicker): linked year, month and day wheels.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.widget.LinearLayout;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;
import com.github.gzuliyujiang.wheelpicker.impl.BirthdayFormatter;
import com.github.gzuliyujiang.wheelview.contract.OnWheelChangedListener;
import com.github.gzuliyujiang.wheelview.widget.NumberWheelView;
import com.github.gzuliyujiang.wheelview.widget.WheelView;

import java.util.Calendar;

/** The months and days offered follow the chosen year and month, within the range. */
public class DateWheelLayout extends LinearLayout {

    private final NumberWheelView yearWheelView;
    private final NumberWheelView monthWheelView;
    private final NumberWheelView dayWheelView;
    private DateEntity start = DateEntity.target(1900, 1, 1);
    private DateEntity end = DateEntity.today();
    private boolean resetWhenLinkage = true;

    public DateWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        BirthdayFormatter labels = new BirthdayFormatter();
        yearWheelView = addWheel(context);
        yearWheelView.setFormatter(item -> labels.formatYear((Integer) item));
        monthWheelView = addWheel(context);
        monthWheelView.setFormatter(item -> labels.formatMonth((Integer) item));
        dayWheelView = addWheel(context);
        dayWheelView.setFormatter(item -> labels.formatDay((Integer) item));
        OnWheelChangedListener linkage = new OnWheelChangedListener() {
            @Override
            public void onWheelScrolled(WheelView view, int offset) {
            }

            @Override
            public void onWheelSelected(WheelView view, int position) {
                if (view == yearWheelView) {
                    fillMonths();
                }
                fillDays();
            }

            @Override
            public void onWheelScrollStateChanged(WheelView view, int state) {
            }

            @Override
            public void onWheelLoopFinished(WheelView view) {
            }
        };
        yearWheelView.setOnWheelChangedListener(linkage);
        monthWheelView.setOnWheelChangedListener(linkage);
        setRange(start, end, end);
    }

    private NumberWheelView addWheel(Context context) {
        NumberWheelView wheel = new NumberWheelView(context);
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    public void setRange(DateEntity start, DateEntity end, DateEntity defaultValue) {
        this.start = start;
        this.end = end;
        yearWheelView.setRange(start.getYear(), end.getYear(), 1);
        DateEntity selected = defaultValue != null ? defaultValue : start;
        yearWheelView.setDefaultValue(selected.getYear());
        fillMonths();
        monthWheelView.setDefaultValue(selected.getMonth());
        fillDays();
        dayWheelView.setDefaultValue(selected.getDay());
    }

    public void setDefaultValue(DateEntity value) {
        yearWheelView.setDefaultValue(value.getYear());
        fillMonths();
        monthWheelView.setDefaultValue(value.getMonth());
        fillDays();
        dayWheelView.setDefaultValue(value.getDay());
    }

    /** Whether a linked wheel goes back to its first item when the wheel before it changes. */
    public boolean isResetWhenLinkage() {
        return resetWhenLinkage;
    }

    public void setResetWhenLinkage(boolean resetWhenLinkage) {
        this.resetWhenLinkage = resetWhenLinkage;
    }

    public NumberWheelView getYearWheelView() {
        return yearWheelView;
    }

    public NumberWheelView getMonthWheelView() {
        return monthWheelView;
    }

    public NumberWheelView getDayWheelView() {
        return dayWheelView;
    }

    public int getSelectedYear() {
        return yearWheelView.<Integer>getCurrentItem();
    }

    public int getSelectedMonth() {
        return monthWheelView.<Integer>getCurrentItem();
    }

    public int getSelectedDay() {
        return dayWheelView.<Integer>getCurrentItem();
    }

    private void fillMonths() {
        int year = getSelectedYear();
        Integer old = monthWheelView.getCurrentItem();
        int first = year == start.getYear() ? start.getMonth() : 1;
        int last = year == end.getYear() ? end.getMonth() : 12;
        monthWheelView.setRange(first, last, 1);
        keepOrReset(monthWheelView, old, first, last);
    }

    private void fillDays() {
        int year = getSelectedYear();
        int month = getSelectedMonth();
        Integer old = dayWheelView.getCurrentItem();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int first = year == start.getYear() && month == start.getMonth() ? start.getDay() : 1;
        int last = year == end.getYear() && month == end.getMonth()
                ? end.getDay() : calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheelView.setRange(first, last, 1);
        keepOrReset(dayWheelView, old, first, last);
    }

    private void keepOrReset(NumberWheelView wheel, Integer old, int first, int last) {
        if (resetWhenLinkage || old == null) {
            wheel.setDefaultPosition(0);
        } else {
            wheel.setDefaultValue(Math.max(first, Math.min(old, last)));
        }
    }
}
