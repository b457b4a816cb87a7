// Stand-in for AndroidPicker's OnDatePickedListener (com.github.gzuliyujiang.wheelpicker): the date the user confirmed.
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnDatePickedListener {

    /** month and day start at 1. */
    void onDatePicked(int year, int month, int day);
}
