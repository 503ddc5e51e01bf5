package com.ixveto.googleinstaller.util.scheduler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.a.s;

public class SchedulerProvider {
    @Nullable
    private static SchedulerProvider instance;

    private SchedulerProvider() {
    }

    public synchronized static SchedulerProvider getInstance() {
        if (instance == null) {
            instance = new SchedulerProvider();
        }
        return instance;
    }

    @NonNull
    public s mainThread() {
        return c.a.e0.a_2.a();
    }

    @NonNull
    public s computation() {
        return c.a.e0.a_2.b();
    }

    @NonNull
    public s io() {
        return c.a.w.c.a_2.a();
    }
}
