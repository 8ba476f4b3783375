package com.selvitia;

/**
 * The log tag and the setting keys; each setting lives in a preferences file of the same name.
 */
class LogTags {
    /**
     * These strings name files and keys already saved on devices; changing one, even the
     * unseparated KEEPSCREENON, loses the saved value.
     */
    static final String TAG = "selvitia";

    static final String PAUSE_MIN_KEY = "PAUSE_MIN";
    static final String PAUSE_MAX_KEY = "PAUSE_MAX";
    static final String AUTO_PAUSE_ON_SCROLLING_KEY = "AUTO_PAUSE_ON_SCROLLING";
    static final String AUTO_PAUSE_ON_INTERACTING_KEY = "AUTO_PAUSE_ON_INTERACTING";
    static final String AUTO_PAUSE_ON_SCREEN_OFF_KEY = "AUTO_PAUSE_ON_SCREEN_OFF";
    static final String KEEP_SCREEN_ON_KEY = "KEEPSCREENON";
    static final String LIKES_PER_GROUP_KEY = "LIKES_PER_GROUP";
    // The sleep window, in minutes of the day; none is set while either is missing.
    static final String SLEEP_FROM_KEY = "SLEEP_FROM";
    static final String SLEEP_TO_KEY = "SLEEP_TO";

    static final int DEFAULT_LIKES_PER_GROUP = 200;
    // A page left alone longer than this, in ms, is reloaded before the next group.
    static final long REFRESH_INTERVAL = 10 * 60 * 1000;
}
