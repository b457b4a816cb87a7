// Stand-in for ViewPagerIndicator's IIndicator (com.zhpan.indicator.base): what a banner tells its indicator.
package com.zhpan.indicator.base;

public interface IIndicator {

    void setPageSize(int pageSize);

    void onPageSelected(int position);

    void setSliderColor(int normalColor, int checkedColor);

    void setSliderWidth(int normalWidth, int checkedWidth);

    void setSliderGap(int gap);

    void setSliderHeight(int height);
}
