// Stand-in for CityPickerView's OnWheelChangedListener (com.lljjcoder...wheel): the wheel's item changed.
package com.lljjcoder.style.citypickerview.widget.wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
