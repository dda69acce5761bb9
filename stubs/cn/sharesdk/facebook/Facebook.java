/* Stand-in for the sign-in service's Facebook platform; no sign-in service is rebuilt here. */
package cn.sharesdk.facebook;

import cn.sharesdk.framework.Platform;

/**
 * The Facebook sign-in platform.
 */
public class Facebook extends Platform {
    public static final String NAME = "Facebook";

    @Override
    public String getName() {
        return NAME;
    }
}
