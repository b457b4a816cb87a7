// Stand-in for BannerViewPager 3.5 (com.zhpan.bannerview): pages from a BaseBannerAdapter in a ViewPager2.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.base.IIndicator;

import java.util.List;

/**
 * Settings the app passes that have no plain-view meaning here (style, slide mode, auto play, lifecycle)
 * are kept and not acted on: the pages change only when swiped.
 */
public class BannerViewPager<T> extends FrameLayout {

    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private IIndicator indicator;
    private int indicatorVisibility = VISIBLE;
    private int indicatorStyle;
    private int indicatorSlideMode;
    private int pageStyle;
    private boolean autoPlay = true;
    private Lifecycle lifecycle;
    // indicator settings, handed to the indicator view when it is set
    private int pendingGap = -1;
    private int pendingHeight = -1;
    private int[] pendingColors;
    private int[] pendingWidths;

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (indicator != null) {
                    indicator.onPageSelected(position);
                }
            }
        });
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        this.lifecycle = lifecycle;
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        viewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    /** Shows this much of the previous and the next page beside the current one. */
    public BannerViewPager<T> setRevealWidth(int leftRevealWidth, int rightRevealWidth) {
        RecyclerView pages = (RecyclerView) viewPager.getChildAt(0);
        pages.setPadding(leftRevealWidth, 0, rightRevealWidth, 0);
        pages.setClipToPadding(false);
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        // The value is only kept and never applied to the indicator view, whereas the library
        // shows or hides its indicator with it.
        indicatorVisibility = visibility;
        return this;
    }

    public BannerViewPager<T> setIndicatorStyle(int style) {
        indicatorStyle = style;
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int slideMode) {
        indicatorSlideMode = slideMode;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int gap) {
        pendingGap = gap;
        if (indicator != null) {
            indicator.setSliderGap(gap);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorHeight(int height) {
        pendingHeight = height;
        if (indicator != null) {
            indicator.setSliderHeight(height);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        pendingColors = new int[]{normalColor, checkedColor};
        if (indicator != null) {
            indicator.setSliderColor(normalColor, checkedColor);
        }
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        pendingWidths = new int[]{normalWidth, checkedWidth};
        if (indicator != null) {
            indicator.setSliderWidth(normalWidth, checkedWidth);
        }
        return this;
    }

    /** The indicator shown for these pages; the settings above are handed to it. */
    public BannerViewPager<T> setIndicatorView(IIndicator indicator) {
        this.indicator = indicator;
        if (indicator != null) {
            if (pendingGap >= 0) {
                indicator.setSliderGap(pendingGap);
            }
            if (pendingHeight >= 0) {
                indicator.setSliderHeight(pendingHeight);
            }
            if (pendingColors != null) {
                indicator.setSliderColor(pendingColors[0], pendingColors[1]);
            }
            if (pendingWidths != null) {
                indicator.setSliderWidth(pendingWidths[0], pendingWidths[1]);
            }
        }
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) {
            adapter.setPageClickListener(listener);
        }
        return this;
    }

    private float startX, startY;

    /**
     * As the library: a touch that starts on the pages keeps the parents (an outer pager, a scrolling page) from
     * taking it, until it turns out vertical or pulls past the first or the last page.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getItemCount() <= 1) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - startX, dy = ev.getY() - startY;
                int page = viewPager.getCurrentItem();
                boolean pastEnd = page == 0 && dx > 0 || page == adapter.getItemCount() - 1 && dx < 0;
                if (Math.abs(dx) > Math.abs(dy)) {
                    getParent().requestDisallowInterceptTouchEvent(!pastEnd);
                } else if (Math.abs(dy) > Math.abs(dx)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /** Shows the pages of this list, from the first. */
    public void create(List<? extends T> data) {
        if (adapter == null) {
            throw new IllegalStateException("You must set adapter for BannerViewPager");
        }
        adapter.setPageClickListener(pageClickListener);
        adapter.setData(data);
        if (viewPager.getAdapter() != adapter) {
            viewPager.setAdapter(adapter);
        }
        // The pages run from the first to the last without wrapping round; the library's banner by
        // default loops them endlessly.
        viewPager.setCurrentItem(0, false);
        if (indicator != null) {
            indicator.setPageSize(adapter.getItemCount());
            indicator.onPageSelected(0);
        }
    }
}
