/* Stand-in for the sign-in service's PlatformActionListener; no sign-in service is rebuilt here. */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Answer of a platform action, given on the main thread.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
