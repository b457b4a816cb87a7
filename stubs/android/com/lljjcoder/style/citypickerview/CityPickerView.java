// Stand-in for CityPickerView (com.lljjcoder.style.citypickerview): a bottom pop-up with province, city and district wheels.
package com.lljjcoder.style.citypickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.lljjcoder.style.citypickerview.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/** Offers the places given to init as JSON; init without JSON leaves the wheels empty. */
public class CityPickerView {

    private final List<ProvinceBean> provinces = new ArrayList<>();
    private Context context;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
        // Only empties the list, so the wheels stay empty until JSON is given. The library's
        // init(Context) loads its own bundled place data instead.
        provinces.clear();
    }

    /** json: a list of ProvinceBean (id, name, cityList of CityBean (id, name, cityList of DistrictBean)). */
    public void init(Context context, String json) {
        init(context);
        List<ProvinceBean> parsed = new Gson().fromJson(json, new TypeToken<List<ProvinceBean>>() {
        }.getType());
        if (parsed != null) {
            for (ProvinceBean province : parsed) {
                if (province != null) {
                    provinces.add(province);
                }
            }
        }
    }

    public CityConfig getConfig() {
        return config;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    /** Pops the picker up from the bottom of the window that holds the anchor. */
    public void showCityPickerUpTwo(View anchor) {
        Context ctx = context != null ? context : anchor.getContext();
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                ctx.getResources().getDisplayMetrics()));
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(ctx);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(ctx);
        cancel.setText("取消");
        cancel.setTextColor(Color.parseColor(config.getCancelTextColor()));
        TextView title = new TextView(ctx);
        title.setGravity(Gravity.CENTER);
        title.setText(config.getTitle());
        title.setTextColor(Color.parseColor(config.getTitleTextColor()));
        TextView confirm = new TextView(ctx);
        confirm.setText("确定");
        confirm.setTextColor(Color.parseColor(config.getConfirmTextColor()));
        // a solid button, so that a light confirm colour stays readable
        confirm.setBackgroundColor(Color.rgb(0x44, 0x6E, 0xE8));
        confirm.setPadding(padding, padding / 2, padding, padding / 2);
        header.addView(cancel);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(confirm);
        root.addView(header);

        LinearLayout wheels = new LinearLayout(ctx);
        WheelView provinceWheel = addWheel(wheels);
        WheelView cityWheel = addWheel(wheels);
        WheelView districtWheel = addWheel(wheels);
        boolean showDistrict = config.getWheelType() == CityConfig.WheelType.PRO_CITY_DIS;
        districtWheel.setVisibility(showDistrict ? View.VISIBLE : View.GONE);
        root.addView(wheels);

        provinceWheel.setViewAdapter(new ArrayWheelAdapter<>(ctx, provinces));
        provinceWheel.setCurrentItem(indexOf(provinces, config.getDefaultProvinceName()));
        fillCities(ctx, provinceWheel, cityWheel);
        cityWheel.setCurrentItem(indexOf(citiesOf(provinceWheel), config.getDefaultCityName()));
        fillDistricts(ctx, provinceWheel, cityWheel, districtWheel);
        districtWheel.setCurrentItem(indexOf(districtsOf(provinceWheel, cityWheel), config.getDefaultDistrictName()));
        provinceWheel.addChangingListener((wheel, oldValue, newValue) -> {
            fillCities(ctx, provinceWheel, cityWheel);
            fillDistricts(ctx, provinceWheel, cityWheel, districtWheel);
        });
        cityWheel.addChangingListener((wheel, oldValue, newValue) ->
                fillDistricts(ctx, provinceWheel, cityWheel, districtWheel));

        PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        boolean[] confirmed = {false};
        popup.setOnDismissListener(() -> {
            if (!confirmed[0] && listener != null) {
                listener.onCancel();
            }
        });
        cancel.setOnClickListener(v -> popup.dismiss());
        confirm.setOnClickListener(v -> {
            confirmed[0] = true;
            popup.dismiss();
            if (listener != null) {
                ProvinceBean province = itemAt(provinces, provinceWheel);
                CityBean city = itemAt(citiesOf(provinceWheel), cityWheel);
                DistrictBean district = showDistrict ? itemAt(districtsOf(provinceWheel, cityWheel), districtWheel) : null;
                if (province == null) {
                    province = new ProvinceBean();
                    province.setId("");
                    province.setName("");
                }
                if (city == null) {
                    city = new CityBean();
                    city.setId("");
                    city.setName("");
                }
                if (district == null) {
                    district = new DistrictBean();
                    district.setId("");
                    district.setName("");
                }
                listener.onSelected(province, city, district);
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Only the visible item count and line colour from the config reach a wheel here. The cyclic
     * and shadow settings that CityPickerView applies to its wheels are not used.
     */
    private WheelView addWheel(LinearLayout parent) {
        WheelView wheel = new WheelView(parent.getContext());
        wheel.setVisibleItems(config.getVisibleItems());
        wheel.setLineColorStr(config.getLineColor());
        parent.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private List<CityBean> citiesOf(WheelView provinceWheel) {
        ProvinceBean province = itemAt(provinces, provinceWheel);
        return province == null || province.getCityList() == null ? new ArrayList<>() : province.getCityList();
    }

    private List<DistrictBean> districtsOf(WheelView provinceWheel, WheelView cityWheel) {
        CityBean city = itemAt(citiesOf(provinceWheel), cityWheel);
        return city == null || city.getCityList() == null ? new ArrayList<>() : city.getCityList();
    }

    private void fillCities(Context ctx, WheelView provinceWheel, WheelView cityWheel) {
        cityWheel.setViewAdapter(new ArrayWheelAdapter<>(ctx, citiesOf(provinceWheel)));
        cityWheel.setCurrentItem(0);
    }

    private void fillDistricts(Context ctx, WheelView provinceWheel, WheelView cityWheel, WheelView districtWheel) {
        districtWheel.setViewAdapter(new ArrayWheelAdapter<>(ctx, districtsOf(provinceWheel, cityWheel)));
        districtWheel.setCurrentItem(0);
    }

    private static <T> T itemAt(List<T> items, WheelView wheel) {
        int index = wheel.getCurrentItem();
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private static int indexOf(List<?> items, String name) {
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i)).equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
