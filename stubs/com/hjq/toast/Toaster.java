/* Stand-in for the toast library's static entry point, Toaster, which is not served here. */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Shows short toasts with the application context; init is called once at app start.
 */
public final class Toaster {
    private static Application application;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("Toaster.init(Application) was not called");
        }
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
