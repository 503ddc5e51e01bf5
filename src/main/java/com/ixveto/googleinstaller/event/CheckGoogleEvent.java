/*
 * Event whose action field holds ACTION_START_CHECK or ACTION_START_REPAIR; the constructor stores
 * any int unchecked.
 */
package com.ixveto.googleinstaller.event;

public class CheckGoogleEvent {
    public int action;
    public static final int ACTION_START_CHECK = 1001;
    public static final int ACTION_START_REPAIR = 1002;


    public CheckGoogleEvent(int action){
        super();
        this.action = action;
    }


}
