/*
 * Event with an int status meant to be one of the three STATUS_ codes; the constructor does not
 * check it.
 */
package com.ixveto.googleinstaller.event;

public class RepairEvent {

    public static final int STATUS_FINISH = 0x00001001;
    public static final int STATUS_FAIL = 0x00001002;
    public static final int STATUS_REPAIRING = 0x00001003;

    public int status;

    public RepairEvent(int status) {
        super();
        this.status = status;
    }

}
