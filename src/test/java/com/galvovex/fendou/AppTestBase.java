/*
 * JUnit base that runs each test on a 360×740 dp Robolectric device. One local AppServer per test
 * class serves the app. Before each test, the application is pointed at that server's port, and
 * the static login, settings, upload and tap-guard state is reset. After each test, the started
 * activity is torn down and sticky events and sign-in profiles are cleared. Subclasses call start
 * first, then use the helpers, which drive the main looper so that posted work runs before
 * assertions.
 */
package com.galvovex.fendou;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galvovex.fendou.auth.AppState;
import com.galvovex.fendou.common.Cache;
import com.galvovex.fendou.common.reminder.ReminderManager;
import com.galvovex.fendou.digital.util.ClickGuard;
import com.galvovex.fendou.home.ui.HomeTabItem;
import com.galvovex.fendou.server.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.sharesdk.framework.Platform;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Robolectric hosts it, with the app's server from stubs/ on this machine, and
 * gives the tests the user's means: taps, list rows, the pages the app opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public abstract class AppTestBase {
    /**
     * Static because it is started once per class and shared by all of that class's tests.
     */
    protected static AppServer server;
    protected ReaderApplication app;
    protected Cache cache;
    protected Activity activity;
    private ActivityController<? extends Activity> controller;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new AppServer(0, "社区");
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApp() throws Exception {
        app = (ReaderApplication) RuntimeEnvironment.getApplication();
        // Runs before any activity starts, so every request made in the test goes to the local
        // server's actual port.
        app.configBean.baseUrl = "http://127.0.0.1:" + server.getPort();
        cache = new Cache(app);
        // These static values outlive a single test, so each one is returned to logged-out,
        // unverified, not-uploading defaults.
        AppState.isLoggedIn = false;
        AppState.isLoginSuccess = false;
        AppState.getSettings().isVerified = false;
        AppState.getSettings().showShadow = false;
        ReminderManager.getInstance().setUploading(false);
        // Reflection sets ClickGuard's static last-click time to -1000, in the past, so the first
        // tap of each test is not dropped.
        Field last = ClickGuard.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, -1000);
    }

    @After
    public void closeApp() {
        // Null when the test never called start.
        if (controller != null) {
            // Runs the activity through pause, stop and destroy so it does not outlive the test.
            controller.pause().stop().destroy();
        }
        EventBus.getDefault().removeAllStickyEvents();
        Platform.clearSignInProfiles();
    }

    protected <T extends Activity> T start(Class<T> type) {
        // setup drives the activity through create, start, resume and visible. The controller is
        // kept so closeApp can end the activity.
        controller = Robolectric.buildActivity(type).setup();
        activity = controller.get();
        idle();
        return type.cast(activity);
    }

    /** Stores an account as the logged-in user. */
    protected void logIn(String accountJson) {
        // Writes the JSON under the cache key "login" and raises the static flag. Nothing already
        // on screen is refreshed by this call.
        cache.put("login", accountJson);
        AppState.isLoggedIn = true;
    }

    protected static void idle() {
        // Runs only tasks already due on the main looper's clock; it does not move time forward.
        ShadowLooper.idleMainLooper();
    }

    /** Waits for the app's background requests to the server, then runs what they posted. */
    protected static void awaitServer() throws InterruptedException {
        // Fifty rounds of 40 ms give background threads about two seconds of real time. Draining
        // the main looper after each round runs whatever replies they posted there.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(40);
            idle();
        }
    }

    /** A user's tap, a moment after the last one. */
    protected void tap(View view) {
        // Moving the looper clock forward 600 ms first puts each tap past the 500 ms repeat guard,
        // so taps in a row are not swallowed.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        view.performClick();
        idle();
    }

    protected <V extends View> V view(int id) {
        return activity.findViewById(id);
    }

    /** Taps the list row showing the tab with this name (the header is row 0). */
    protected void tapRow(ListView list, String name) {
        // Scans every adapter position, header included. The header never matches because it is
        // not a HomeTabItem.
        for (int position = 0; position < list.getAdapter().getCount(); position++) {
            Object item = list.getAdapter().getItem(position);
            if (item instanceof HomeTabItem && name.equals(((HomeTabItem) item).getName())) {
                ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
                // Passes the adapter position, which counts header rows, with no view. The id
                // argument repeats the position.
                list.performItemClick(null, position, position);
                idle();
                return;
            }
        }
        // Fails the test rather than silently tapping nothing.
        throw new AssertionError("no row " + name);
    }

    /** The page the app opened last, or null. */
    protected Intent nextPage() {
        // Takes the intent off Robolectric's recorded queue, so each call returns the next start
        // not yet seen, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected Dialog latestDialog() {
        // The latest dialog shown, which may since have been dismissed.
        return ShadowDialog.getLatestDialog();
    }

    protected boolean logged(String tag, String text) {
        // True when any entry under the tag contains the text as a substring.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }
}
