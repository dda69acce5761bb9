/* Stand-in for the sign-in service's ShareSDK entry point; no sign-in service is rebuilt here. */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.facebook.Facebook;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Registry of the sign-in platforms, filled by initSDK once privacy consent is given.
 */
public class ShareSDK {
    private static Map<String, Platform> platforms;

    public static synchronized void initSDK(Context context) {
        if (platforms == null) {
            platforms = new HashMap<>();
            for (Platform p : new Platform[] {new QZone(), new Wechat(), new SinaWeibo(), new Facebook()}) {
                platforms.put(p.getName(), p);
            }
        }
    }

    /** The registered platform, or null before initSDK. */
    public static synchronized Platform getPlatform(String name) {
        return platforms == null ? null : platforms.get(name);
    }
}
