/* Stand-in for the sign-in service's QZone platform; no sign-in service is rebuilt here. */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/**
 * The QZone sign-in platform.
 */
public class QZone extends Platform {
    public static final String NAME = "QZone";

    @Override
    public String getName() {
        return NAME;
    }
}
