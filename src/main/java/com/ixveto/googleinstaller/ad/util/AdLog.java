package com.ixveto.googleinstaller.ad.util;

public class AdLog {

    /**
     * Called by AdManager with a tag and message at each fetch outcome, and by BaseAdView after
     * it shows a text ad.
     */
    public static void log(String tag, String msg) {
    }
}
