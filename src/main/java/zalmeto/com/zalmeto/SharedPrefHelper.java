/*
 * Stores the logo URI, logo size and logo corner in one private preference file through typed get
 * and set helpers. Each helper opens the file by name and uses a string resource as the key, so a
 * key changes whenever its resource text changes. The setters use apply, which updates the
 * in-memory values at once and writes to disk in the background. These values live apart from the
 * default preferences that MainActivity reads for its gallery, theme and hashtag options.
 */
package zalmeto.com.zalmeto;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class SharedPrefHelper {
    /**
     * Every helper opens this same file name, so all values share one store.
     */
    private static final String preferenceFile = "PREFERENCE_FILE";

    /**
     * Each setter edits a single key and commits with apply, so a later getter in the same process
     * already sees the new value.
     */
    private static void SetIntPreference(Context context, int resourceID, int value) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putInt(context.getString(resourceID), value);
        editor.apply();
    }

    private static void SetStringPreference(Context context, int resourceID, String value) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(context.getString(resourceID), value);
        editor.apply();
    }

    private static void SetLongPreference(Context context, int resourceID, long value) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(context.getString(resourceID), value);
        editor.apply();
    }

    private static void SetBooleanPreference(Context context, int resourceID, Boolean value) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(context.getString(resourceID), value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent. A value stored under the key with a different
     * type makes the typed getter throw ClassCastException.
     */
    private static int GetIntPreference(Context context, int resourceID, int defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getInt(context.getResources().getString(resourceID), defaultValue);
    }

    private static String GetStringPreference(Context context, int resourceID, String defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getString(context.getResources().getString(resourceID), defaultValue);
    }

    private static long GetLongPreference(Context context, int resourceID, long defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getLong(context.getResources().getString(resourceID), defaultValue);
    }

    private static Boolean GetBooleanPreference(Context context, int resourceID, Boolean defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(context.getResources().getString(resourceID), defaultValue);
    }

    /**
     * The default array is copied into a new HashSet, so duplicate entries collapse and order is
     * lost.
     */
    private static Set<String> GetArrayPreference(Context context, int resourceID, String[] defaultValue) {
        SharedPreferences sharedPref = context.getSharedPreferences(preferenceFile, Context.MODE_PRIVATE);
        return sharedPref.getStringSet(context.getResources().getString(resourceID), new HashSet<>(Arrays.asList(defaultValue)));
    }

    public static void SetLogoUri(Context context, String uri) {
        SetStringPreference(context, R.string.pref_logo_uri, uri);
    }

    public static String GetLogoUri(Context context) {
        // The default points at the bundled ingress_logo drawable through an android.resource URI.
        return GetStringPreference(context, R.string.pref_logo_uri, "android.resource://zalmeto.com.zalmeto/drawable/ingress_logo");
    }

    public static void SetLogoSize(Context context, int progress) {
        SetIntPreference(context, R.string.pref_logo_size, progress);
    }

    public static int GetLogoSize(Context context) {
        // 10 is the seek bar's default, which ScaleLogo turns into a scale of 11/9.
        return GetIntPreference(context, R.string.pref_logo_size, 10);
    }

    public static void SetRotationCount(Context context, int rotationCounter) {
        SetIntPreference(context, R.string.pref_rotation_counter, rotationCounter);
    }

    public static int GetRotationCount(Context context) {
        // 3 puts the logo bottom-right under SetLogoPosition's mapping.
        return GetIntPreference(context, R.string.pref_rotation_counter, 3);
    }
}
