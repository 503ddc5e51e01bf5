package com.ixveto.googleinstaller.network.rx.observer;

import c.a.r;
import c.a.x.b_2;

import com.ixveto.googleinstaller.util.Logger;

/**
 * Every emitted item is passed straight to onValue, and the argument given to onSubscribe is
 * dropped, so nothing here keeps it.
 */
public abstract class BaseSubscriber<T> implements r<T> {
    @Override
    public void onSubscribe(b_2 d) {

    }

    @Override
    public void onComplete() {
        Logger.log("ProgressSubscriber", "Request completed");
    }

    @Override
    public void onNext(T result) {
        onValue(result);
    }

    public abstract void onValue(T t);
}
