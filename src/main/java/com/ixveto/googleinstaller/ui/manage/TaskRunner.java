/*
 * Runs queued Task objects one after another on an AsyncTask background thread and reports to a
 * TaskCallback: onStart before the work, then onFinish with null on success or with the first
 * throwable. Tasks are added with the chaining addTask before execute is called.
 */
package com.ixveto.googleinstaller.ui.manage;

import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.List;

/**
 * 任务管理类
 */
public class TaskRunner extends AsyncTask<Integer, Integer, Throwable> {
    /**
     * 任务列表
     */
    private List<Task> tasks;
    private TaskCallback callback;

    public TaskRunner(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * 添加任务
     */
    public synchronized TaskRunner addTask(Task task) {
        // A null task is ignored and the list is created on the first add, so a runner with no
        // tasks reports an error rather than success.
        if (null == task) {
            return this;
        }
        if (null == tasks) {
            tasks = new LinkedList<>();
        }
        tasks.add(task);
        return this;
    }


    @Override
    protected Throwable doInBackground(Integer... params) {
        if (null == tasks || tasks.isEmpty()) {
            return new Throwable("没有任务可以执行");
        }
        // Tasks run in insertion order; the first one that throws stops the rest, and its
        // throwable becomes the result.
        for (Task item : tasks) {
            try {
                item.execute();
            } catch (Throwable throwable) {
                return throwable;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Throwable throwable) {
        if (callback != null) {
            callback.onFinish(throwable);
        }
    }

    @Override
    protected void onPreExecute() {
        if (callback != null) {
            callback.onStart();
        }
    }

    /**
     * 任务回调
     */
    public interface TaskCallback {
        /**
         * 任务开始时回调
         */
        void onStart();

        /**
         * 任务执行完成后回调
         */
        void onFinish(Throwable throwable);
    }
}
