/*
 * Walks the settings round trip. The settings menu item opens SettingsActivity, whose logo entry,
 * theme list and gallery checkbox are driven directly, and back returns RESULT_CANCELED to the
 * main screen. That result makes the main screen reload the logo, then finish and start again in
 * the new theme. The restarted screen keeps the logo, theme and gallery choice.
 */
package zalmeto.com.zalmeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen sets the logo, theme and gallery choice that the main screen uses. */
public class SettingsTest extends AppTest {

    /** The picked logo, fitted into 800x800, then scaled by the seek bar's default size 10: 11/9. */
    static void assertPickedLogo(MainActivity activity) throws Exception {
        final ImageView shown = (ImageView) activity.findViewById(R.id.logo);
        // A 400x200 pick fits 800x800 at scale min(2, 4) = 2, giving 800x400. Then 800 × 11/9 ≈
        // 977.8 truncates to a 977-pixel view width, and 400 × 11/9 truncates to 488.
        waitFor(() -> shown.getLayoutParams().width == (int) (800 * (11 / 9f)));
        assertEquals((int) (400 * (11 / 9f)), shown.getLayoutParams().height);
        Bitmap bitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(800, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // (400, 200) is the bitmap's centre, which must keep the picked colour.
        assertEquals(Color.GREEN, bitmap.getPixel(400, 200));
    }

    @Test
    public void pickedLogoThemeAndGalleryApplyBackOnTheMainScreen() throws Exception {
        grantStorage();
        MainActivity main = start();
        menu(main, R.id.action_settings);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the intent, so the settings screen is built from it here.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();

        Preference logo = settings.findPreference("pref_logo");
        // Calling the listener directly acts as a tap on the logo entry.
        logo.getOnPreferenceClickListener().onPreferenceClick(logo);
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        File picked = image(new File(settings.getCacheDir(), "picked.png"), 400, 200, Color.GREEN, Bitmap.CompressFormat.PNG);
        // onActivityResult saves the decoded pick as logo.png and stores its URI.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ((ListPreference) settings.findPreference("pref_theme2")).setValue("enlightened");
        ((CheckBoxPreference) settings.findPreference("pref_gallery")).setChecked(true);
        settings.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

        // The main screen gets the result by hand, because Robolectric does not deliver it.
        shadowOf(main).receiveResult(open, Activity.RESULT_CANCELED, null);
        assertPickedLogo(main);
        // The changed theme makes the main screen finish and restart itself with the intent read
        // next.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals(0xFF2E7D32, StartTest.primaryColor(restarted));
        // The picked logo survives the restart.
        assertPickedLogo(restarted);

        menu(restarted, R.id.action_load);
        // The stored gallery choice makes the load item open a GET_CONTENT pick; storage was
        // granted, so no permission request comes first.
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(restarted).getNextStartedActivity().getAction());
    }
}
