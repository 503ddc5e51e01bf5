/*
 * Icon modes for the status bar; StatusBarManager turns DARK into dark icons and both LIGHT and
 * BASE_SKIN into light icons.
 */
package com.ixveto.googleinstaller.feature.skin;

public  enum StatusBarColor {
    LIGHT,
    DARK,
    BASE_SKIN;
}
