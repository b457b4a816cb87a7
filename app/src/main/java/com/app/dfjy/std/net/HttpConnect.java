package com.app.dfjy.std.net;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs a request off the main thread and hands its result to the observer on the main thread.
 */
public class HttpConnect {
    /** The success code of a reply envelope. */
    public static final int REQUEST_CODE = 200;

    public static <T> void networkRequest(Observable<T> observable, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /** Replies reach the app as plain JSON text: there is nothing to undo. */
    public static String decrypt(String reply) {
        return reply;
    }
}
