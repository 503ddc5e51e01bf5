/*
 * Collects an event id and optional string attributes through chained calls, then reports them
 * with MobclickAgent.onEvent using the application context. Instances come from
 * EventFactory.create. The constructor rejects a null or blank id, addAttribute rejects a null or
 * blank key, and send picks the id-only or the attribute-map overload.
 */
package com.ixveto.googleinstaller.analytics;

import com.ixveto.googleinstaller.MLGoogleApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件构建
 */

public class EventBuilder {

    /** 事件ID */
    private String eventId;
    /** 事件属性 */
    private Map<String, String> attributes;

    EventBuilder(String eventId) {
        this.eventId = eventId;
        if (eventId == null || "".equals(eventId.trim()))
            throw new IllegalArgumentException("param eventId is null or empty");
    }

    public EventBuilder addItem(String item) {
        addAttribute("item", item);
        return this;
    }

    public EventBuilder addAttribute(String key, String value) {
        if (key == null || "".equals(key.trim()))
            throw new NullPointerException("（" + eventId + "）param key is null or empty");
        // The map is created lazily, so an event without attributes keeps it null, and send treats
        // that like an empty map. A repeated key overwrites the earlier value.
        if (attributes == null)
            attributes = new HashMap<>();
        attributes.put(key, value);
        return this;
    }

    public void send() {
        if (attributes == null || attributes.isEmpty()) {
            MobclickAgent.onEvent(MLGoogleApplication.getContext(), eventId);
        } else {
            MobclickAgent.onEvent(MLGoogleApplication.getContext(), eventId, attributes);
        }
    }
}
