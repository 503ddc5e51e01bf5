package com.ixveto.googleinstaller.ui.manage;

/**
 * 任务接口
 */
public interface Task {
    /**
     * 执行
     */
    void execute() throws Throwable;
}
