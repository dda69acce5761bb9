/* Stand-in for the toast library's static entry point, under its minified name m. */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Shows short toasts with the application context; init is called once at app start.
 */
public final class m {
    private static Application application;

    private m() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void j(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("m.init(Application) was not called");
        }
        Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
    }
}
