/*
 * Exercises the logo overlay on MainActivity: a click moves it between corners, the seek bar
 * resizes it, and both come back on a later start. Saving writes the full-size photo with the logo
 * drawn on it into Pictures/ZalmeTo on external storage and registers it with MediaStore. Sharing
 * writes the file under the FileProvider folder and sends it through a chooser with the stored
 * hashtag. Photos come from a 1200x900 camera shot of one colour, so a pixel's colour tells logo
 * from photo.
 */
package zalmeto.com.zalmeto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Move and resize the logo, save and share the photo with the logo drawn on it. */
public class WatermarkTest extends AppTest {

    /**
     * The colour saved pictures must show where the logo is drawn.
     */
    static final int LOGO = Color.MAGENTA;
    static final int PHOTO = Color.BLUE;

    static MainActivity startWithPhoto() throws Exception {
        // Granted first, so the load item starts the camera directly.
        grantStorage();
        MainActivity activity = start();
        menu(activity, R.id.action_load);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // Written at the camera's output path before the result arrives, as a real camera would.
        image(new File(activity.getFilesDir(), "watermarkfiles/camera.jpg"), 1200, 900, PHOTO, Bitmap.CompressFormat.JPEG);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        LoadPictureTest.assertShown(activity, 1200, 900);
        return activity;
    }

    static void assertColor(int expected, Bitmap bitmap, int x, int y) {
        int actual = bitmap.getPixel(x, y);
        // Each channel may differ by less than 40 because JPEG coding shifts colours; the failure
        // message shows the actual pixel in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(actual) - Color.red(expected)) < 40
                && Math.abs(Color.green(actual) - Color.green(expected)) < 40
                && Math.abs(Color.blue(actual) - Color.blue(expected)) < 40);
    }

    /** A full-size picture with the logo at the bottom-right corner, the default one. */
    static void assertWatermarked(File file) {
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(1200, saved.getWidth());
        assertEquals(900, saved.getHeight());
        // 50 pixels in from the bottom-right corner, inside the default logo spot; (50, 50) lies
        // far from the logo.
        assertColor(LOGO, saved, 1150, 850);
        assertColor(PHOTO, saved, 50, 50);
    }

    static void drag(SeekBar bar, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same x set the progress from that position; y = 5 only needs to fall
        // on the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void movedAndResizedLogoComeBackAfterRestart() {
        MainActivity activity = start();
        // One click moves the logo from the default bottom-right corner to top-right.
        activity.findViewById(R.id.logo).performClick();
        assertCorner(activity, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
        SeekBar bar = (SeekBar) activity.findViewById(R.id.sbLogoSize);
        // Two pixels past the left padding lies near the start of the track, so the progress drops
        // below the default 10.
        drag(bar, bar.getPaddingLeft() + 2);
        int size = bar.getProgress();
        assertNotEquals(10, size);

        // The width is 96 × (size + 1) / 9, truncated, so size 0 gives 10.
        int width = (int) (96 * ((size + 1) / 9f));
        assertEquals(width, activity.findViewById(R.id.logo).getLayoutParams().width);

        // A fresh activity must read back the stored corner and size.
        MainActivity again = start();
        assertCorner(again, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
        assertEquals(size, ((SeekBar) again.findViewById(R.id.sbLogoSize)).getProgress());
        assertEquals(width, again.findViewById(R.id.logo).getLayoutParams().width);
    }

    @Test
    public void savesFullSizePhotoWithLogoAndTheOriginalWhenAsked() throws Exception {
        MainActivity activity = startWithPhoto();
        // With pref_original set, saving also keeps the untouched photo.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_original", true).commit();
        menu(activity, R.id.action_save);
        final File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/ZalmeTo");
        // Saving finishes asynchronously, so the folder is polled until both files exist.
        waitFor(() -> folder.list() != null && folder.list().length == 2);
        String[] names = folder.list();
        Arrays.sort(names);
        // Sorting puts the watermarked file first, because after the 14 digits '.' sorts before
        // 'o'.
        assertTrue(names[0].matches("\\d{14}\\.jpg"));
        assertEquals(names[0].replace(".jpg", "orig.jpg"), names[1]);
        assertWatermarked(new File(folder, names[0]));
        // The original keeps the photo colour where the logo sits on the other file.
        assertColor(PHOTO, BitmapFactory.decodeFile(new File(folder, names[1]).getPath()), 1150, 850);

        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
        // Both files are registered, and the second insert is the watermarked file, recorded by
        // its absolute path.
        assertEquals(2, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(1).getUri());
        assertEquals(new File(folder, names[0]).getAbsolutePath(),
                inserts.get(1).getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
    }

    @Test
    public void savingOrSharingWithoutPhotoShowsTheError() throws Exception {
        grantStorage();
        // No photo is loaded, so both saving and sharing must fail.
        final MainActivity activity = start();
        menu(activity, R.id.action_save);
        waitFor(() -> "Error saving the image".equals(snackbar(activity)));

        // A second activity keeps the share's snackbar apart from the save's.
        final MainActivity other = start();
        menu(other, R.id.action_share);
        // Sharing shows a progress dialog, so the snackbar is read only once the dialog has
        // closed.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error sharing the image", snackbar(other));
    }

    @Test
    public void sharesTheWatermarkedFileWithTheHashtag() throws Exception {
        final MainActivity activity = startWithPhoto();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_hashtag", "#mine").commit();
        menu(activity, R.id.action_share);
        // Sharing finishes later, so the test polls until the chooser is started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals("#mine", send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file sits in the FileProvider's watermarkfiles folder, named ZalmeTo_ plus 14
        // digits.
        assertTrue(stream.toString().matches("content://zalmeto.com.zalmeto.fileprovider/watermarkfiles/ZalmeTo_\\d{14}\\.jpg"));
        // The URI's last segment is the file name inside watermarkfiles, so the test opens the
        // file directly.
        assertWatermarked(new File(activity.getFilesDir(), "watermarkfiles/" + stream.getLastPathSegment()));
    }
}
