/* Stand-in for the sign-in service's PlatformDb; no sign-in service is rebuilt here. */
package cn.sharesdk.framework;

/**
 * The signed-in user of a platform; both values are null until a sign-in succeeded.
 */
public class PlatformDb {
    private final String userId;
    private final String userName;

    PlatformDb(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
