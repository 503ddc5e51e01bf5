/*
 * Holds one boolean, isOpen, set by the constructor and left public for later change.
 */
package com.ixveto.googleinstaller.event;

/**
 * 悬浮菜单开启和关闭事件
 */
public class FloatMenuStatusEvent {
    public boolean isOpen;

    public FloatMenuStatusEvent(boolean isOpen) {
        super();
        this.isOpen = isOpen;
    }
}
