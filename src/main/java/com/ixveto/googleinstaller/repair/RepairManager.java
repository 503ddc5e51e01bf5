package com.ixveto.googleinstaller.repair;

import com.ixveto.googleinstaller.R;
import com.ixveto.googleinstaller.base.BaseActivity;
import com.ixveto.googleinstaller.data.model.GoogleApp;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.RepairEvent;
import com.ixveto.googleinstaller.event.RepairResultEvent;
import com.ixveto.googleinstaller.util.ToastUtils;

import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 一键修复功能管理类
 * 不负责显示与隐藏loading弹窗
 */
public class RepairManager {

    private BaseActivity context;
    private boolean running = false;
    private List<GoogleApp> apps;

    private RepairThread thread;

    public RepairManager(BaseActivity context) {
        this.context = context;
    }

    public void stop() {
        running = false;
        Thread current = thread;
        if (current != null) {
            current.interrupt();
            thread = null;
        }
    }

    public void setApps(List<GoogleApp> apps) {
        this.apps = apps;
    }

    public synchronized void start(boolean isRoot) {
        if (running) {
            ToastUtils.show(context, context.getString(R.string.multiple_task_running_prompt));
            return;
        }
        running = true;
        EventController.sendEvent(new RepairEvent(RepairEvent.STATUS_REPAIRING));

        thread = new RepairThread(isRoot);
        thread.start();
    }

    private class RepairThread extends Thread {

        private boolean isRoot;
        private RepairTask2 task;

        public RepairThread(boolean isRoot) {
            this.isRoot = isRoot;
        }

        private boolean repairApp(GoogleApp app, boolean isRoot) {
            final boolean[] success = {false};
            final CountDownLatch latch = new CountDownLatch(1);
            task = new RepairTask2(context, app, isRoot, new RepairTask2.RepairListener() {
                @Override
                public void onSuccess(String packageName) {
                    success[0] = true;
                    latch.countDown();
                }

                @Override
                public void onFailure(String packageName, String message) {
                    success[0] = false;
                    latch.countDown();
                }
            });
            task.start();
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!success[0]) {
                stop();
                return false;
            }
            return true;
        }

        @Override
        public void run() {
            if (apps != null && apps.size() > 0) {
                for (GoogleApp info : apps) {
                    if (!repairApp(info, isRoot)) {
                        return;
                    }
                }
            }
            running = false;
            if (isRoot) {
                EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_SUCCESS_REBOOT));
            } else {
                EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_SUCCESS));
            }
        }

    }

}
