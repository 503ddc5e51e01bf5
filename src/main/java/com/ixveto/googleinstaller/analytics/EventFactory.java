/*
 * Sole public way to obtain an EventBuilder, whose constructor is package-private.
 */
package com.ixveto.googleinstaller.analytics;

/**
 * 事件工厂
 */

public class EventFactory {

    public static EventBuilder create(String eventId) {
        return new EventBuilder(eventId);
    }
}
