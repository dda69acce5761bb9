package com.galvovex.fendou.socialHub;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the user's own social home.
 */
public class SocialHubHelper {
    public void openUserHome(Context context) {
        context.startActivity(new Intent(context, MySocialActivity.class));
    }
}
