// Stand-in for AndroidPicker's BirthdayFormatter (com.github.gzuliyujiang.wheelpicker): date parts as Chinese labels.
package com.github.gzuliyujiang.wheelpicker.impl;

public class BirthdayFormatter {

    public String formatYear(int year) {
        return year + "年";
    }

    public String formatMonth(int month) {
        return month + "月";
    }

    public String formatDay(int day) {
        return day + "日";
    }
}
