/*
 * Shared base for the Robolectric tests of the main screen. Its static helpers start MainActivity,
 * grant storage, fire toolbar menu items, check the logo's layout rules, read the snackbar and
 * write solid-colour image files. Work the app finishes asynchronously is awaited with waitFor,
 * which keeps running the main looper between checks. The @After hook resets library statics so no
 * test sees another test's application.
 */
package zalmeto.com.zalmeto;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: starting the screen, the menu, Glide's background loads. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void forgetStatics() throws Exception {
        // Glide and FileProvider keep the first test's application and files folder in statics;
        // each test has its own.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        // Clearing the singleton makes the next Glide lookup build a fresh instance for the
        // current application.
        glide.set(null, null);
        // FileProvider caches its path setup per authority in this static map; emptying it makes
        // the next URI resolve against the current test's files folder.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    static MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    static void grantStorage() {
        // Granted on the application, so activities started afterwards pass their permission check
        // without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Runs the item's action as if it were picked from the toolbar's options menu.
     */
    static void menu(MainActivity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
    }

    static void assertCorner(MainActivity activity, int vertical, int horizontal) {
        View logo = activity.findViewById(R.id.logo);
        // getRules is indexed by the verb constant, and a rule that is set holds
        // RelativeLayout.TRUE.
        int[] rules = ((RelativeLayout.LayoutParams) logo.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[vertical]);
        assertEquals(RelativeLayout.TRUE, rules[horizontal]);
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        // At most 200 rounds of 50 ms, about ten seconds; idling the main looper runs callbacks
        // that background work posted back to it.
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checked once more, so a condition that never came true fails the test here.
        assertTrue(done.call());
    }

    static String snackbar(Activity activity) {
        // Idling first lets a pending snackbar appear; null means none is on screen.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static File image(File file, int width, int height, int color, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Written at quality 100, though JPEG still shifts colours slightly, which assertColor
            // tolerates.
            bitmap.compress(format, 100, out);
        }
        return file;
    }
}
