/*
 * Holds one lazily created instance that hands out RxJava schedulers: the Android main thread for
 * UI work and the shared IO pool for blocking work.
 */
package com.ixveto.googleinstaller.util.scheduler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SchedulerProvider {
    @Nullable
    private static SchedulerProvider instance;

    private SchedulerProvider() {
    }

    /**
     * Synchronized, so concurrent first calls still produce a single instance.
     */
    public synchronized static SchedulerProvider getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider();
        }
        return instance;
    }

    @NonNull
    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    @NonNull
    public Scheduler io() {
        return Schedulers.io();
    }
}
