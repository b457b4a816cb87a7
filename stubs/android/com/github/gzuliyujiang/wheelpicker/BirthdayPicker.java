// Stand-in for AndroidPicker's BirthdayPicker (com.github.gzuliyujiang.wheelpicker): a DatePicker for a birth date.
package com.github.gzuliyujiang.wheelpicker;

import android.app.Activity;

import com.github.gzuliyujiang.wheelpicker.entity.DateEntity;

public class BirthdayPicker extends DatePicker {

    public BirthdayPicker(Activity activity) {
        super(activity);
    }

    public void setDefaultValue(int year, int month, int day) {
        getWheelLayout().setDefaultValue(DateEntity.target(year, month, day));
    }
}
