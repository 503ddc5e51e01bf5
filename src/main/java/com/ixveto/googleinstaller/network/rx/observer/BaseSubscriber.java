/*
 * RxJava Observer base class that passes each emitted item to the abstract onValue and logs on
 * completion. onError stays abstract for subclasses to implement.
 */
package com.ixveto.googleinstaller.network.rx.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.ixveto.googleinstaller.util.Logger;

public abstract class BaseSubscriber<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {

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
