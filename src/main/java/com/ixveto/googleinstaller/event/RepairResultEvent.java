/*
 * Event carrying a string result code meant to be one of the constants here: two successes, the
 * second tied to a reboot, and failure causes ranging from root access through file copy to
 * storage space. The constructor stores any string unchecked.
 */
package com.ixveto.googleinstaller.event;

/**
 * 修复结果event
 */
public class RepairResultEvent {

    public static final String REPAIRED_SUCCESS = "repaired_success";
    public static final String REPAIRED_SUCCESS_REBOOT = "repaired_success_reboot";
    // root获取失败
    public static final String REPAIRED_FAIL_ROOT = "repaired_fail_root";
    // 点击失败
    public static final String REPAIRED_FAIL_CLICK = "repaired_fail_click";
    // dl文件出错
    public static final String REPAIRED_FAIL_DL = "repaired_fail_dl";
    // 解压失败

    public static final String REPAIRED_FAIL_UNZIP = "repaired_fail_unzip";
    // 复制到系统目录出错
    public static final String REPAIRED_FAIL_SYS_COPY = "repaired_fail_sys_copy";
    // 存储空间不足
    public static final String REPAIRED_FAIL_SPACE_SYS = "repaired_fail_sys_space";
    /**
     * Low space is told apart by where it ran out: system above, then the data partition and the
     * SD card.
     */
    public static final String REPAIRED_FAIL_SPACE_DATA = "repaired_fail_data_space";
    public static final String REPAIRED_FAIL_SPACE_SD = "repaired_fail_sd_space";

    public String resultCode;

    public RepairResultEvent(String resultCode) {
        super();
        this.resultCode = resultCode;
    }

}
