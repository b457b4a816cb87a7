package com.app.dfjy.std.mvp;

/**
 * Holds the screen a presenter reports to, from attachView until detachView.
 */
public class BasePresenter {
    protected IBaseView mView;

    public void attachView(IBaseView view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }
}
