package com.galvovex.fendou;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.galvovex.fendou.base.BaseActivity;
import com.galvovex.fendou.bean.ConfigBean;
import com.galvovex.fendou.common.Cache;
import com.galvovex.fendou.memberCenter.beans.Account;
import com.galvovex.fendou.welcome.beans.ConfigResponse;
import com.google.gson.Gson;
import com.hjq.toast.Toaster;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import cn.sharesdk.framework.ShareSDK;

/**
 * The app: its config (assets/config.json), the server's config (assets/config_response.json),
 * the privacy consent and the stored account.
 */
public class ReaderApplication extends Application {
    private static ReaderApplication instance;
    public ConfigBean configBean;
    public ConfigResponse configresponse;
    public boolean isAgreePrivacy;
    /** The social module's name as the server calls it; loaded once. */
    public String socialModuleName;
    /** Set when the points mall is to load preparLoadMaileJifenUrl after a login. */
    public boolean fromMaileJiFenLoginLoad;
    public String preparLoadMaileJifenUrl;

    public interface PermissionResult {
        void onResult(boolean granted);
    }

    public static ReaderApplication getInstace() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Toaster.init(this);
        configBean = readAsset("config.json", ConfigBean.class);
        configresponse = readAsset("config_response.json", ConfigResponse.class);
        isAgreePrivacy = "true".equals(new Cache(this).getAsString("cache_private_where_or_not_approve"));
        if (isAgreePrivacy) {
            ShareSDK.initSDK(this);
        }
    }

    private <T> T readAsset(String name, Class<T> type) {
        try (Reader reader = new InputStreamReader(getAssets().open(name), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("missing asset " + name, e);
        }
    }

    public Typeface getTypeface() {
        return Typeface.DEFAULT;
    }

    /** The stored account ("login" in the cache), null when none. */
    public Account getAccountInfo() {
        return new Gson().fromJson(new Cache(this).getAsString("login"), Account.class);
    }

    public boolean getOlderVersion() {
        return configBean.olderVersion;
    }

    public boolean isOneKeyGray() {
        return configBean.theme.themeGray == 1;
    }

    public boolean isAgreeWifiLoadPic() {
        return configBean.isAgreeWifiLoadPic;
    }

    public boolean isDarkMode() {
        return configBean.isDarkMode;
    }

    /** Where the protocol and privacy pages are. */
    public String getConfigUrl() {
        return configBean.baseUrl;
    }

    /**
     * Without privacy consent shows the privacy dialog first; then asks for the permissions,
     * explaining why with content, and answers callback with whether all were granted.
     */
    public void checkPrivacyAndStartPermissionRequest(BaseActivity activity, String content,
                                                      PermissionResult callback, String... permissions) {
        if (isAgreePrivacy) {
            requestPermissions(activity, content, callback, permissions);
            return;
        }
        activity.showPrivacyDialog();
        activity.setmOnPrivacyClickListener(isAgree -> {
            activity.materialPrivacyDialog = null;
            if (isAgree) {
                activity.initSDKMethod();
                requestPermissions(activity, content, callback, permissions);
            } else {
                callback.onResult(false);
            }
        });
    }

    private void requestPermissions(BaseActivity activity, String content, PermissionResult callback,
                                    String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onResult(true);
        } else {
            Toaster.show(content);
            activity.requestPermissions(permissions, callback);
        }
    }
}
