/*
 * Singleton holding one entry-state number, set through init and read to decide startup and update
 * checks.
 */
package com.ixveto.googleinstaller;

/**
 * 应用入口状态：-1 未经公共入口启动；1 由启动页进入；2 由其他入口进入（不检查更新）
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    /**
     * Starts at -1, so isInitialized reads false until init runs.
     */
    private int state = -1;

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public boolean isInitialized() {
        return state != -1;
    }

    public boolean isUpdateEnabled() {
        return state == 1;
    }
}
