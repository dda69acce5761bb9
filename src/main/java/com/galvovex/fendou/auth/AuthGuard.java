/*
 * Lets an action go ahead only when the user is logged in. Both the in-memory flag and a stored
 * account must be present. Otherwise the login guide shows itself and the caller hears false.
 */
package com.galvovex.fendou.auth;

import android.app.Activity;
import android.content.Context;

import com.galvovex.fendou.ReaderApplication;
import com.galvovex.fendou.dialog.LoginGuideDialog;

/**
 * Lets an action run only for a logged-in user; anyone else gets the login guide.
 */
public class AuthGuard {
    private static final AuthGuard INSTANCE = new AuthGuard();

    public interface Callback {
        void onResult(boolean ok);
    }

    public static AuthGuard instance() {
        return INSTANCE;
    }

    /**
     * The callback runs synchronously, before check returns. The dialog gets the Activity when ctx
     * is one; otherwise it is given null and falls back to ctx.
     */
    public void check(Context ctx, Callback cb) {
        if (AppState.isLoggedIn && ReaderApplication.getInstace().getAccountInfo() != null) {
            cb.onResult(true);
        } else {
            new LoginGuideDialog(ctx instanceof Activity ? (Activity) ctx : null, ctx, null);
            cb.onResult(false);
        }
    }
}
