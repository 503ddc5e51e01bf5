/*
 * Two skin modes; StatusBarManager.setStatusBarMode treats only TRANSPARENT as drawing content
 * under the status bar.
 */
package com.ixveto.googleinstaller.feature.skin;

public enum SkinType {
    NORMAL,
    TRANSPARENT;
}
