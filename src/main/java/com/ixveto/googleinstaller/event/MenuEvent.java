/*
 * Event with one public boolean, openDrawer, set at construction.
 */
package com.ixveto.googleinstaller.event;

public class MenuEvent {
    public boolean openDrawer;

    public MenuEvent(boolean openDrawer) {
        super();
        this.openDrawer = openDrawer;
    }
}
