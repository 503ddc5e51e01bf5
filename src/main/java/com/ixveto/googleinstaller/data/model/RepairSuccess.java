package com.ixveto.googleinstaller.data.model;

/**
 * 修复成功后，返回当前修复计数
 */

public class RepairSuccess {
    /**
     * 记录修复成功计数
     */
    public int successCount;
}
