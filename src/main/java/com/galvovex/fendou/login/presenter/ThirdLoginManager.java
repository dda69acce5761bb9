/*
 * Writes two values into Cache through one shared instance, under the keys "third_user_id" and
 * "unionid". setThirdUserId builds its Cache from the ReaderApplication instance, while setUnionId
 * uses whatever context the caller passes in.
 */
package com.galvovex.fendou.login.presenter;

import android.content.Context;

import com.galvovex.fendou.ReaderApplication;
import com.galvovex.fendou.common.Cache;

/**
 * Keeps the third-party platform's user id and WeChat unionid in the cache.
 */
public class ThirdLoginManager {
    private static final ThirdLoginManager INSTANCE = new ThirdLoginManager();

    public static ThirdLoginManager getInstance() {
        return INSTANCE;
    }

    public void setThirdUserId(String userId) {
        new Cache(ReaderApplication.getInstace()).put("third_user_id", userId);
    }

    public void setUnionId(Context context, String unionId) {
        new Cache(context).put("unionid", unionId);
    }
}
