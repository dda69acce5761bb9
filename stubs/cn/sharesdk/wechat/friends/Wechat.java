/* Stand-in for the sign-in service's Wechat platform; no sign-in service is rebuilt here. */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

/**
 * The Wechat sign-in platform.
 */
public class Wechat extends Platform {
    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
