/*
 * Exercises the load menu item of MainActivity. Without storage permission it first asks for it.
 * Then it starts the camera with a FileProvider output URI, or a GET_CONTENT pick when
 * pref_gallery is set. Results come back through Robolectric's receiveResult, and assertShown
 * waits for the asynchronous decode before it checks the fitted size. Error paths cover a denied
 * permission, a missing camera app and a pick that cannot be read.
 */
package zalmeto.com.zalmeto;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A photo from the camera or the gallery is fitted into imageLayout. */
public class LoadPictureTest extends AppTest {

    /** The photo is shown, and its frame has the size of the photo fitted into imageLayout. */
    static void assertShown(MainActivity activity, int width, int height) throws Exception {
        final ImageView imageView = (ImageView) activity.findViewById(R.id.imageView);
        waitFor(() -> imageView.getDrawable() instanceof BitmapDrawable);
        View layout = activity.findViewById(R.id.imageLayout);
        // The photo is fitted by its tighter side: a 150x600 photo in a 300x300 layout gets scale
        // min(2, 0.5) = 0.5 and is shown at 75x300.
        float scale = Math.min(layout.getWidth() / (float) width, layout.getHeight() / (float) height);
        Bitmap shown = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        assertEquals((int) (scale * width), shown.getWidth());
        assertEquals((int) (scale * height), shown.getHeight());
        // The frame around the image view must take exactly the bitmap's size, not the layout's.
        View frame = (View) imageView.getParent();
        assertEquals(shown.getWidth(), frame.getLayoutParams().width);
        assertEquals(shown.getHeight(), frame.getLayoutParams().height);
    }

    /** The camera's photo is loaded even when the screen was recreated while the camera was open. */
    @Test
    public void cameraPhotoIsLoadedOnceStorageIsGranted() throws Exception {
        // The controller is kept so the test can recreate the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        menu(activity, R.id.action_load);
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the request. The permission dialog's intent is consumed next, which
        // leaves the camera intent as the following started activity.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadow.getNextStartedActivity().getAction());

        grantStorage();
        // Robolectric does not answer the request itself, so the result is delivered by hand after
        // granting.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output points at watermarkfiles/camera.jpg in the app's files folder, which the test
        // fills below as the camera would.
        assertEquals("content://zalmeto.com.zalmeto.fileprovider/watermarkfiles/camera.jpg", output.toString());

        image(new File(activity.getFilesDir(), "watermarkfiles/camera.jpg"), 400, 300, Color.BLUE, Bitmap.CompressFormat.JPEG);
        // Recreating before the result arrives checks that the new activity still knows where the
        // camera wrote.
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, null);
        assertShown(controller.get(), 400, 300);
    }

    /**
     * An unreadable pick is reported and hides the progress dialog; the picked photo stays selected
     * when a camera shot is cancelled, and is shown again after the screen is recreated.
     */
    @Test
    public void galleryPhotoIsLoadedWhenGalleryIsPreferred() throws Exception {
        // Granted before start, so the load item skips the permission request.
        grantStorage();
        // Committed before the activity is created, so its first read sees the gallery choice.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_gallery", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        menu(activity, R.id.action_load);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());

        // A file URI that does not exist makes the decode fail; the test waits for the progress
        // dialog to close before it reads the snackbar.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(activity.getCacheDir(), "missing.jpg"))));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Error loading the image", snackbar(activity));

        // Taller than wide, so the height limits the fit.
        File photo = image(new File(activity.getCacheDir(), "tall.jpg"), 150, 600, Color.GREEN, Bitmap.CompressFormat.JPEG);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertShown(activity, 150, 600);

        // Switching back to the camera for the next load. Cancelling that shot must not drop the
        // gallery photo, which is still shown after recreation.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_gallery", false).commit();
        menu(activity, R.id.action_load);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        controller.recreate();
        assertShown(controller.get(), 150, 600);
    }

    @Test
    public void deniedStorageOrMissingCameraIsReported() {
        // Starts without storage granted, so the load item only asks for permission.
        MainActivity activity = start();
        menu(activity, R.id.action_load);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please grant READ access", snackbar(activity));
        // The permission dialog is the only started activity; the null that follows shows no
        // camera was launched after the denial.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());

        grantStorage();
        // With checkActivities on, Robolectric resolves started intents against registered
        // activities, and none here handles the capture action.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A new activity after the grant goes straight to the camera without asking.
        MainActivity noCamera = start();
        menu(noCamera, R.id.action_load);
        assertEquals("No camera app found on device.", snackbar(noCamera));
    }
}
