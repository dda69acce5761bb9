/* Stand-in for the sign-in service's SinaWeibo platform; no sign-in service is rebuilt here. */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

/**
 * The SinaWeibo sign-in platform.
 */
public class SinaWeibo extends Platform {
    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
