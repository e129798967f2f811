/*
 * Builds the settings screen from R.xml.preferences and lets its logo entry open an image picker.
 * The picked image is read through the content resolver, decoded and handed to Utilities.Save. The
 * picked URI is recorded with SharedPrefHelper only when that save reports success.
 */
package zalmeto.com.zalmeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Settings kept in the default shared preferences that MainActivity reads, and the custom logo,
 * stored as logo.png in internal files. Back returns RESULT_CANCELED, on which MainActivity
 * reloads the logo and applies a changed theme.
 */
public class SettingsActivity extends PreferenceActivity {

    /**
     * Request code that ties the picker's result in onActivityResult back to the logo entry.
     */
    private static final int LOGO_REQUEST = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        // findPreference returns null when the XML has no "pref_logo" key, so this line would
        // throw; the key must match the resource.
        findPreference("pref_logo").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, LOGO_REQUEST);
                // Returning true tells the preference framework the click was handled.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, empty results and results for other requests fall through untouched.
        if (requestCode == LOGO_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                Bitmap logo = BitmapFactory.decodeStream(in);
                if (Utilities.Save(logo, new File(getFilesDir(), "logo.png"), Bitmap.CompressFormat.PNG))
                    SharedPrefHelper.SetLogoUri(this, uri.toString());
            } catch (IOException e) {
                // A read failure is only logged, and the stored logo URI keeps its previous value.
                e.printStackTrace();
            }
        }
    }
}
