// Stand-in for CityPickerView's ArrayWheelAdapter (com.lljjcoder...wheel.adapters): wheel items from a list.
package com.lljjcoder.style.citypickerview.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies item text only, unlike the library's adapter, which builds a TextView for each item.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final List<T> items;
    private int textSize = 18;
    private int textColor = Color.BLACK;

    public ArrayWheelAdapter(Context context, List<T> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public CharSequence getItemText(int index) {
        return index >= 0 && index < items.size() ? String.valueOf(items.get(index)) : null;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    @Override
    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
