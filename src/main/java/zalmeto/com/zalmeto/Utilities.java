/*
 * Helpers shared by activities: two Save overloads compress a Bitmap into a file, creating missing
 * parent directories, and the overload given a Context can then register the written file with the
 * media store through InsertImageContent so galleries list it. HasPermissions checks a runtime
 * permission and asks for it when needed, SetTheme applies the style named in the default shared
 * preferences, and RestartActivity recreates an activity. No state is kept apart from the theme
 * resource constants.
 */
package zalmeto.com.zalmeto;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class Utilities {

    /**
     * These hold string resource IDs, not theme names; resolve them with getString before
     * comparing against the stored preference.
     */
    static final int THEME_DEFAULT = R.string.theme_default;
    static final int THEME_ENL = R.string.theme_enlightened;
    static final int THEME_RES = R.string.theme_resistance;

    /**
     * Returns compress's result, or false for a null image or when opening or writing the file
     * throws IOException, which is only printed. Quality 90 matters for lossy formats; PNG ignores
     * it.
     */
    static boolean Save(Context context, Bitmap image, File filePath, Bitmap.CompressFormat format, boolean viewInGallery){
        boolean result = false;
        if(image == null){
            result = false;
        }
        else {
            if (!filePath.getParentFile().exists()) {
                filePath.getParentFile().mkdirs();
            }
            try (OutputStream fOut = new FileOutputStream(filePath)) {
                result = image.compress(format, 90, fOut);
                fOut.flush();
                fOut.close();

                if (viewInGallery) {
                    ContentResolver contentResolver = context.getContentResolver();
                    // The media store entry is added after the stream is flushed and closed, so
                    // the size recorded there is the written length. Any format other than JPEG or
                    // PNG is labelled image/webp.
                    InsertImageContent(filePath, format == Bitmap.CompressFormat.JPEG ? "image/jpeg"
                            : format == Bitmap.CompressFormat.PNG ? "image/png" : "image/webp", contentResolver);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Works like the other overload but never touches the media store, so it needs no Context.
     */
    static boolean Save(Bitmap image, File filePath, Bitmap.CompressFormat format){
        boolean result = false;
        if(image == null){
            result = false;
        }
        else {
            if (!filePath.getParentFile().exists()) {
                filePath.getParentFile().mkdirs();
            }
            try (OutputStream fOut = new FileOutputStream(filePath)) {
                result = image.compress(format, 90, fOut);
                fOut.flush();
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private static void InsertImageContent(File file, String mime_type, ContentResolver contentResolver) {
        long dateMillis = System.currentTimeMillis();
        int orientation = 0;
        // DATE_TAKEN is stored in milliseconds while DATE_MODIFIED and DATE_ADDED take seconds, so
        // 5,250 ms becomes 5.
        long sec = dateMillis /1000;

        ContentValues content = new ContentValues(8);

        content.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        content.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime_type);
        content.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        content.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateMillis);
        content.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, sec);
        content.put(MediaStore.Images.ImageColumns.DATE_ADDED, sec);
        content.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        content.put(MediaStore.Images.ImageColumns.SIZE, file.length());

        try {
            contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, content);
        }
        catch (Exception e){
            // Fall back to the internal media store if the external one cannot be used
            contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, content);
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE and GET_ACCOUNTS trigger a request; other missing permissions
     * just return false. requestPermissions is asynchronous, so the return value reflects the
     * state before the user answers; the answer reaches the activity's onRequestPermissionsResult
     * with the given code.
     */
    static boolean HasPermissions(Activity context, String permission, int code) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED){
            switch(permission){
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    ActivityCompat.requestPermissions(context,
                            new String[]{permission},
                            code);
                    break;
                case Manifest.permission.GET_ACCOUNTS:
                    ActivityCompat.requestPermissions(context,
                            new String[]{permission},
                            code);
                    break;
            }
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static void RestartActivity(Activity activity){
        // A fresh instance of the same class is started after finishing, so onCreate runs again;
        // the new Intent carries no extras.
        activity.finish();
        activity.startActivity(new Intent(activity , activity.getClass()));
    }

    /**
     * Returns the value stored under pref_theme2, defaulting to the theme_default string; any
     * value other than the three listed names gets the Default style.
     */
    static String SetTheme(Activity activity){
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(activity);
        String currentTheme = SP.getString("pref_theme2", activity.getResources().getString(R.string.theme_default));
        switch(currentTheme){
            case "default":
                activity.setTheme(R.style.Default);
                break;
            case "enlightened":
                activity.setTheme(R.style.Enlightened);
                break;
            case "resistance":
                activity.setTheme(R.style.Resistance);
                break;
            default:
                activity.setTheme(R.style.Default);
                break;
        }
        return currentTheme;
    }
}
