package com.galvovex.fendou.common;

import android.net.Uri;

import com.galvovex.fendou.api.ApiConfig;

public class InviteUtils {
    /** The invite page for the user's invite code and the number of users invited so far. */
    public static String getInviteUrl(String inviteCode, int inviteNum) {
        return ApiConfig.getInstance().getBaseUrl() + "/invite?code=" + Uri.encode(inviteCode)
                + "&num=" + inviteNum;
    }
}
