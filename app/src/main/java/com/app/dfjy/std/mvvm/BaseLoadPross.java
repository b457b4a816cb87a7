package com.app.dfjy.std.mvvm;

/**
 * What a view model asks of its screen while it loads.
 */
public interface BaseLoadPross {
    void showLoading();

    void hideLoading();

    void showNoDataLayout(int stateCode);

    void showToast(String msg);
}
