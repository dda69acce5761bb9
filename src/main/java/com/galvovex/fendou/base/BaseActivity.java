/*
 * Gives every activity a privacy-consent dialog, a fragment host and permission requests that
 * report back through a callback. After showPrivacyDialog, the chosen answer is stored when it is
 * agreement and is then passed to the single registered OnPrivacyClickListener. ReaderApplication
 * uses that listener to continue into requestPermissions. Permission answers come back through
 * onRequestPermissionsResult, keyed by request code 2.
 */
package com.galvovex.fendou.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvovex.fendou.R;
import com.galvovex.fendou.ReaderApplication;
import com.galvovex.fendou.common.AnalyticsHelper;
import com.galvovex.fendou.common.Cache;
import com.galvovex.fendou.widget.materialdialogs.MaterialDialog;

import cn.sharesdk.framework.ShareSDK;

/**
 * Base of the app's activities: analytics of column clicks, the privacy-consent dialog and the
 * start of what waits for that consent, and permission requests.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Set by showPrivacyDialog; ReaderApplication clears it once the user has answered.
     */
    public MaterialDialog materialPrivacyDialog;
    /**
     * Holds only one listener; each call to the setter replaces the previous one.
     */
    private OnPrivacyClickListener mOnPrivacyClickListener;
    /**
     * Holds a single pending callback, so a second request made before the first is answered
     * replaces it.
     */
    private ReaderApplication.PermissionResult pendingPermissionResult;

    public interface OnPrivacyClickListener {
        void onPrivacyClick(boolean isAgree);
    }

    /** Shows the fragment as this screen, opened from the top level (fromLeftInto false). */
    protected void showFragment(Fragment fragment) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("fromLeftInto", false);
        fragment.setArguments(arguments);
        // commitNow runs the replace synchronously, so the fragment is attached to the content
        // view when this returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
    }

    public void AnalysisColumnClickCount(String type, String event, String name) {
        AnalyticsHelper.getInstance().trackColumnClick(type, event, name);
    }

    public void setmOnPrivacyClickListener(OnPrivacyClickListener listener) {
        mOnPrivacyClickListener = listener;
    }

    public void showPrivacyDialog() {
        // The dialog is not cancelable, so the user must pick one of the two buttons and the
        // listener always gets an answer.
        materialPrivacyDialog = new MaterialDialog.Builder(this)
                .content(getString(R.string.privacy_dialog_content))
                .cancelable(false)
                .positiveText(getString(R.string.privacy_agree), () -> onPrivacyAnswer(true))
                .negativeText(getString(R.string.privacy_disagree), () -> onPrivacyAnswer(false))
                .show();
    }

    private void onPrivacyAnswer(boolean agree) {
        if (agree) {
            // Same key that ReaderApplication.onCreate reads, so a stored agreement skips the
            // dialog on later launches. A refusal stores nothing, so the dialog appears again.
            new Cache(this).put("cache_private_where_or_not_approve", "true");
            ReaderApplication.getInstace().isAgreePrivacy = true;
        }
        if (mOnPrivacyClickListener != null) {
            mOnPrivacyClickListener.onPrivacyClick(agree);
        }
    }

    /** Starts what waits for privacy consent: the sign-in platforms. */
    public void initSDKMethod() {
        ShareSDK.initSDK(this);
    }

    public void checkReadPhoneStatusPermissions() {
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Uses request code 1, which onRequestPermissionsResult does not route to any
            // callback.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
        }
    }

    /** Asks for the permissions; the answer goes to result. */
    public void requestPermissions(String[] permissions, ReaderApplication.PermissionResult result) {
        pendingPermissionResult = result;
        requestPermissions(permissions, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code-2 requests made through the callback overload are answered here.
        if (requestCode == 2 && pendingPermissionResult != null) {
            // An empty grantResults, as after an interrupted request, counts as not granted.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            pendingPermissionResult.onResult(granted);
            // Cleared so the callback fires only once.
            pendingPermissionResult = null;
        }
    }
}
