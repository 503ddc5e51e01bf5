/*
 * Static wrappers over the single default greenrobot EventBus. register and unregister act only
 * when the object's class carries the runtime Subscriber annotation, which subclasses inherit, and
 * otherwise silently do nothing; registerView and unregisterView pass every object straight to the
 * bus.
 */
package com.ixveto.googleinstaller.event;

import org.greenrobot.eventbus.EventBus;

/**
 * 事件控制类
 */

public class EventController {

    public static void register(Object subscriber){
        if(subscriber.getClass().isAnnotationPresent(Subscriber.class)){
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void registerView(Object subscriber){
        EventBus.getDefault().register(subscriber);
    }

    public static void sendEvent(Object event){
        EventBus.getDefault().post(event);
    }

    public static void unregister(Object subscriber){
        if(subscriber.getClass().isAnnotationPresent(Subscriber.class)){
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void unregisterView(Object subscriber){
        EventBus.getDefault().unregister(subscriber);
    }

    /**
     * Asks the same default bus, so it reflects registration made through either path.
     */
    public static boolean isRegistered(Object subscriber){
        return EventBus.getDefault().isRegistered(subscriber);
    }
}
