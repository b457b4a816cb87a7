package com.app.dfjy.std.mvp;

import android.content.Context;

/**
 * What a presenter asks of its screen.
 */
public interface IBaseView {
    void showLoading();

    void hideLoading();

    void showEmpty();

    void showNoNetwork();

    void showToast(String prompt);

    Context getContext();
}
