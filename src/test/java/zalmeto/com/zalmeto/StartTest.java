/*
 * Checks what MainActivity shows on a first start: the theme named by pref_theme2, the toolbar
 * title and menu items, and the logo's default seek bar size, corner and width.
 */
package zalmeto.com.zalmeto;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** MainActivity starts in the stored theme with its toolbar, logo, seek bar and menu. */
public class StartTest extends AppTest {

    static int primaryColor(Activity activity) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so data holds the colour itself rather than a resource
        // id.
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }

    @Test
    public void startsInStoredThemeWithLogoAtDefaultCornerAndSize() {
        // Committed before start, so onCreate reads the stored theme.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pref_theme2", "resistance").commit();
        MainActivity activity = start();
        assertEquals(0xFF1565C0, primaryColor(activity));
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // As the action bar, the toolbar shows the title and holds the options menu.
        assertEquals("ZalmeTo", toolbar.getTitle().toString());

        // The seek bar's default progress is 10, which scales the logo by (10 + 1) / 9.
        assertEquals(10, ((SeekBar) activity.findViewById(R.id.sbLogoSize)).getProgress());
        assertCorner(activity, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
        // In integer arithmetic 96 × 11 = 1056, and 1056 / 9 = 117, the same as truncating 96 ×
        // 11/9f.
        assertEquals(96 * 11 / 9, activity.findViewById(R.id.logo).getLayoutParams().width);

        Menu menu = toolbar.getMenu();
        assertNotNull(menu.findItem(R.id.action_load));
        assertNotNull(menu.findItem(R.id.action_save));
        assertNotNull(menu.findItem(R.id.action_share));
        assertNotNull(menu.findItem(R.id.action_settings));
    }
}
