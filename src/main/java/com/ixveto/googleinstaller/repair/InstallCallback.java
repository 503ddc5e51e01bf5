/*
 * Turns the install outcome from RepairTask into app status events and repair result events for
 * RepairTask2's install step. Both onFailure and onSuccess count down the latch that RepairTask2
 * waits on, then pass the package name to the repair listener. onStart only announces the
 * Installing state.
 */
package com.ixveto.googleinstaller.repair;

import com.ixveto.googleinstaller.event.AppStatusEvent;
import com.ixveto.googleinstaller.event.EventController;
import com.ixveto.googleinstaller.event.RepairResultEvent;

import java.util.concurrent.CountDownLatch;

class InstallCallback implements RepairTask.Callback {
    final RepairTask2 repairTask;
    final CountDownLatch latch;

    InstallCallback(RepairTask2 repairTask,CountDownLatch latch) {
        this.repairTask = repairTask;
        this.latch = latch;
    }

    @Override
    public void onStart() {
        EventController.sendEvent(new AppStatusEvent(repairTask.app.packageName, AppStatusEvent.RealStatus.Installing));
    }

    /**
     * The first three messages must match exactly and the rest match by substring. A message that
     * matches none sends no result event but still marks the app uninstalled. For example, a
     * message containing ROOT yields REPAIRED_FAIL_ROOT, while any other text only yields the
     * UnInstalled status.
     */
    @Override
    public void onFailure(String msg) {
        if ("剩余应用空间不足".equals(msg)) {
            EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_SPACE_DATA));
        } else if ("剩余存储空间不足".equals(msg)) {
            EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_SPACE_SD));
        } else if ("剩余系统空间不足".equals(msg)) {
            EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_SPACE_SYS));
        } else if (msg.contains("ROOT")) {
            EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_ROOT));
        } else if (msg.contains("未点安装")) {
            EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_CLICK));
        } else if (msg.contains("System锁定")) {
            EventController.sendEvent(new RepairResultEvent(RepairResultEvent.REPAIRED_FAIL_SYS_COPY));
        }
        EventController.sendEvent(new AppStatusEvent(repairTask.app.packageName, AppStatusEvent.RealStatus.UnInstalled));
        latch.countDown();
        repairTask.listener.onFailure(repairTask.app.packageName, msg);
    }

    /**
     * Marks the app installed, releases RepairTask2's wait, and then reports success for the
     * package.
     */
    @Override
    public void onSuccess() {
        EventController.sendEvent(new AppStatusEvent(repairTask.app.packageName, AppStatusEvent.RealStatus.Installed));
        latch.countDown();
        repairTask.listener.onSuccess(repairTask.app.packageName);
    }
}
