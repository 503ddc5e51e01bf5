/*
 * Event holding a fragment index: SWITCH_TO_FIRST is 0 and SWITCH_TO_SECOND is 1, though any int
 * is stored.
 */
package com.ixveto.googleinstaller.event;

public class FragmentCheckEvent {
    public static final int SWITCH_TO_FIRST = 0;
    public static final int SWITCH_TO_SECOND = 1;

    public int index;

    public FragmentCheckEvent(int index){
        super();
        this.index =index;
    }
}
