package com.galvovex.fendou.auth;

/**
 * Login state of the running app.
 */
public class AppState {
    public static boolean isLoggedIn;
    /** Set when a login flow has finished. */
    public static boolean isLoginSuccess;
    private static final Settings settings = new Settings();

    public static Settings getSettings() {
        return settings;
    }

    /** User settings that the rest of the app sets: the verified mark and the header shadow. */
    public static class Settings {
        public boolean isVerified;
        public boolean showShadow;
    }
}
