// Stand-in for AndroidPicker's OnWheelChangedListener (com.github.gzuliyujiang.wheelview): wheel movement events.
package com.github.gzuliyujiang.wheelview.contract;

import com.github.gzuliyujiang.wheelview.widget.WheelView;

public interface OnWheelChangedListener {

    /** While dragged: the distance in pixels from where the drag started. */
    void onWheelScrolled(WheelView view, int offset);

    /** The user moved the wheel to this position. */
    void onWheelSelected(WheelView view, int position);

    /** 1 while the user drags, 0 when the wheel rests again. */
    void onWheelScrollStateChanged(WheelView view, int state);

    /** Not called: these wheels do not loop. */
    void onWheelLoopFinished(WheelView view);
}
