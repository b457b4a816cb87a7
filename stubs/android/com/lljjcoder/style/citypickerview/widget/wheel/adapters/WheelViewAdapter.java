// Stand-in for CityPickerView's WheelViewAdapter (com.lljjcoder...wheel.adapters): the items of a WheelView.
package com.lljjcoder.style.citypickerview.widget.wheel.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);

    /** Text size in sp. */
    int getTextSize();

    int getTextColor();
}
