/*
 * Robolectric tests that each launch one activity. Each checks that the fragment in the content
 * container is the expected one with fromLeftInto set false, checks a few views from its layout,
 * and saves a PNG of the whole window. NATIVE graphics mode makes drawing produce real pixels, so
 * the picture is not blank.
 */
package com.galvovex.fendou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galvovex.fendou.home.ui.HomeActivity;
import com.galvovex.fendou.home.ui.HomeUserCenterFragment;
import com.galvovex.fendou.home.ui.UserCenterFragment;
import com.galvovex.fendou.userCenter.UserCenterActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The start: each screen opens with its fragment, and a picture of it is written to
 * target/screens/ for a person to look at. `mvn -B test -Dtest=AppStartTest` is the app's start.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends AppTestBase {

    @Test
    public void homeActivityShowsHomeUserCenter() throws Exception {
        HomeActivity home = start(HomeActivity.class);
        Fragment fragment = shownFragment(home);
        assertTrue(fragment instanceof HomeUserCenterFragment);
        // The default true makes this check fail when the argument is missing, so it proves false
        // was set explicitly.
        assertFalse(fragment.requireArguments().getBoolean("fromLeftInto", true));
        ListView menu = view(R.id.user_center_mlv);
        // The adapter count includes the single header, so more than 1 means at least one menu row
        // below it.
        assertEquals(1, menu.getHeaderViewsCount());
        assertTrue(menu.getAdapter().getCount() > 1);
        assertTrue(view(R.id.user_header_qq_iv).isShown());
        screenshot(home, "home.png");
    }

    @Test
    public void userCenterActivityShowsUserCenter() throws Exception {
        UserCenterActivity userCenter = start(UserCenterActivity.class);
        // Lets background server replies reach the main thread before the pager and header are
        // checked.
        awaitServer();
        Fragment fragment = shownFragment(userCenter);
        assertTrue(fragment instanceof UserCenterFragment);
        assertFalse(fragment.requireArguments().getBoolean("fromLeftInto", true));
        ViewPager pager = view(R.id.view_pager);
        assertTrue(pager.getAdapter().getCount() > 0);
        assertTrue(view(R.id.user_header_wechat_iv).isShown());
        screenshot(userCenter, "user_center.png");
    }

    private static Fragment shownFragment(FragmentActivity activity) {
        // Null when no fragment sits in the content container.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        // Runs pending main-thread work first so the window is drawn in its settled state. The
        // decor view's laid-out size sets the bitmap's size.
        idle();
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name))) {
            // compress returns false when the PNG cannot be written, which fails the test. Each
            // run overwrites the file of the same name.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
