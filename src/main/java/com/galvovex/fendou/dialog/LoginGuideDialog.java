package com.galvovex.fendou.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.galvovex.fendou.R;

/**
 * Prompts the user to log in, or with bindPhone to bind a phone number; shown on construction.
 * The Bundle says where the login was asked for (isdetail, isNewLogin, isBingPhone, ...).
 */
public class LoginGuideDialog extends Dialog {
    private final Bundle bundle;
    private final boolean bindPhone;

    public LoginGuideDialog(Activity activity, Context context, Bundle bundle) {
        this(activity, context, bundle, false);
    }

    public LoginGuideDialog(Activity activity, Context context, Bundle bundle, boolean bindPhone) {
        super(activity != null ? activity : context);
        this.bundle = bundle;
        this.bindPhone = bindPhone;
        TextView message = new TextView(getContext());
        int padding = (int) (24 * getContext().getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        message.setText(bindPhone ? R.string.login_guide_bind_phone : R.string.login_guide_login);
        setContentView(message);
        show();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }
}
