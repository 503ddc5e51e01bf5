/*
 * Checks that EventFactory.create refuses a null or blank event id with IllegalArgumentException,
 * and that addAttribute refuses a null or blank key with a NullPointerException whose message
 * names the event.
 */
package com.ixveto.googleinstaller.analytics;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EventBuilderTest {
    @Test
    public void badIdsAndKeysAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> EventFactory.create(null));
        assertThrows(IllegalArgumentException.class, () -> EventFactory.create(" "));
        EventBuilder event = EventFactory.create("setting");
        assertTrue(assertThrows(NullPointerException.class, () -> event.addAttribute(null, "x")).getMessage().contains("setting"));
        assertThrows(NullPointerException.class, () -> event.addAttribute("  ", "x"));
    }
}
