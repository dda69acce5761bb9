/* Stand-in for the sign-in service's Platform; no sign-in service is rebuilt here. */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * A sign-in platform. showUser signs in only with a profile a test has set through
 * setSignInProfile; otherwise it answers with an error.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;

    private static final Map<String, PlatformDb> USERS = new HashMap<>();
    private static final Map<String, HashMap<String, Object>> PROFILES = new HashMap<>();

    private PlatformDb db = new PlatformDb(null, null);
    private PlatformActionListener listener;

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount(boolean removeCookie) {
        db = new PlatformDb(null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
    }

    /** Answers the listener on the main thread with ACTION_USER_INFOR. */
    public void showUser(String account) {
        PlatformActionListener l = listener;
        PlatformDb user;
        HashMap<String, Object> profile;
        synchronized (Platform.class) {
            user = USERS.get(getName());
            profile = PROFILES.get(getName());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (l == null) {
                return;
            }
            if (user != null) {
                db = user;
                l.onComplete(this, ACTION_USER_INFOR, new HashMap<>(profile));
            } else {
                l.onError(this, ACTION_USER_INFOR, new Throwable("sign-in service not available here"));
            }
        });
    }

    /** For tests: later showUser calls of platformName sign in as this user with this profile. */
    public static synchronized void setSignInProfile(String platformName, String userId, String userName,
            HashMap<String, Object> profile) {
        USERS.put(platformName, new PlatformDb(userId, userName));
        PROFILES.put(platformName, new HashMap<>(profile));
    }

    /** For tests: forgets every profile set through setSignInProfile. */
    public static synchronized void clearSignInProfiles() {
        USERS.clear();
        PROFILES.clear();
    }
}
