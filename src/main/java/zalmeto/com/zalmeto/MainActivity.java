/*
 * Lets the user pick or take a photo, shows it with a logo overlaid that can be moved and resized,
 * and writes or shares a full-resolution JPEG with that logo drawn in. Pictures and the logo
 * arrive through asynchronous Glide callbacks. LoadPicture records the preview bitmap's size in
 * previewWidth and previewHeight, and DrawLogo later scales the on-screen logo layout by the ratio
 * between the full bitmap and that preview. Logo size and corner live in fields, are mirrored to
 * SharedPrefHelper and are restored in onCreate, while the selected picture URI survives
 * recreation through the saved instance state. Activity and permission results are routed by the
 * request-code constants to the matching load, save or refresh step.
 */
package zalmeto.com.zalmeto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the permission callback so that a grant can resume the action that asked for it.
 */
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    //region CONST
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Together with CAMERA_REQUEST, these request codes let onActivityResult tell the camera,
     * share, gallery and settings returns apart.
     */
    private static final int SHARE_REQUEST = 1891;
    private static final int GALLERY_REQUEST = 1889;
    private static final int SETTINGS_REQUEST = 1892;

    /**
     * Permission request codes, kept apart from the activity request codes above;
     * onRequestPermissionsResult switches on them to resume the save, gallery or camera action
     * after a grant.
     */
    private static final int MY_PERMISSIONS_SAVE_DIALOG = 1;
    private static final int MY_PERMISSIONS_LOAD_GALLERY = 3;
    private static final int MY_PERMISSIONS_LOAD_CAMERA = 4;
    private static final int MY_PERMISSIONS_LOAD_LOGO = 5;
    //endregion

    //region Variables
    String actualTheme;
    /**
     * Logo corner, mapped by SetLogoPosition as 0 top-right, 1 top-left, 2 bottom-left and 3
     * bottom-right; onCreate replaces it with the stored value.
     */
    int rotationCounter = 3;
    /**
     * Pixel size of the current logo image, the base that ScaleLogo multiplies; set first from the
     * bundled drawable and then from a loaded custom logo.
     */
    private int logoWidth;
    private int logoHeight;
    /**
     * Private folder holding the camera capture and the JPEGs to share, both exposed through the
     * FileProvider.
     */
    private File watermarkfiles;
    private File logoFile;
    /**
     * Public Pictures/ZalmeTo folder for saved results.
     */
    private File saveFolder;
    /**
     * Seek bar progress, which ScaleLogo turns into the factor (progress + 1) / 9.
     */
    private int logoSize;
    private Uri uriSelected;
    private Uri uriLogoSelected;
    /**
     * Set by Save and by sharing just before each builds its file names.
     */
    private String timeStamp;

    private Context mContext;
    private ImageView ivLogo;

    private ProgressDialog progressDialog;
    private Animation anim;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * On-screen size of the preview bitmap, set by LoadPicture; DrawLogo divides the full bitmap
     * size by these values. They stay 0 until a picture has loaded.
     */
    private int previewWidth;
    private int previewHeight;
    //endregion

    //region Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme name returned here is compared when settings close, to decide whether to
        // restart.
        actualTheme = Utilities.SetTheme(this);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mContext = this;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.hide();
        }

        SeekBar sbLogoSize = (SeekBar) findViewById(R.id.sbLogoSize);
        ivLogo = (ImageView) findViewById(R.id.logo);
        Drawable dLogo = ContextCompat.getDrawable(this, R.drawable.ingress_logo);

        // Default logo dimensions come from the bundled drawable. LoadLogo replaces them once a
        // custom logo is ready, and that happens later because Glide loads asynchronously.
        logoWidth = dLogo.getIntrinsicWidth();
        logoHeight = dLogo.getIntrinsicHeight();
        logoSize = SharedPrefHelper.GetLogoSize(mContext);

        // A custom logo, once chosen, is kept as logo.png in internal storage.
        logoFile = new File(getFilesDir(), "logo.png");
        if (logoFile.exists()) {
            uriLogoSelected = Uri.fromFile(logoFile);
            LoadLogo();
        } else ivLogo.setImageResource(R.drawable.ingress_logo);

        watermarkfiles = new File(getFilesDir(), "/watermarkfiles");
        if (!watermarkfiles.exists()) {
            // A failed mkdir is only reported with a snackbar, and startup continues.
            if (!watermarkfiles.mkdir()) Snackbar.make(findViewById(R.id.content_main), "Something bad happened! :(", Snackbar.LENGTH_SHORT).show();
        }

        // mkdir creates only the last folder, not any missing parent.
        File SDCard = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        saveFolder = new File(SDCard, "ZalmeTo");
        if (!saveFolder.exists()) {
            if (!saveFolder.mkdir()) Snackbar.make(findViewById(R.id.content_main), "Something bad happened! :(", Snackbar.LENGTH_SHORT).show();
        }

        rotationCounter = SharedPrefHelper.GetRotationCount(mContext);
        SetLogoPosition();
        ScaleLogo(logoSize);

        // The progress is set before the listener is attached, so restoring the stored size fires
        // no change callback.
        sbLogoSize.setProgress(logoSize);
        sbLogoSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Resizing happens live on every change. The wobble starts only for user drags and
                // uses the anim that ScaleLogo has just rebuilt.
                logoSize = progress;
                ScaleLogo(logoSize);
                if (fromUser) {
                    ivLogo.startAnimation(anim);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving only on release writes the size once per drag rather than on every step.
                ivLogo.clearAnimation();
                SharedPrefHelper.SetLogoSize(mContext, seekBar.getProgress());
            }
        });

        // Restores the picture chosen before a rotation or other recreation and reloads it;
        // LoadPicture waits for layout if needed.
        if (savedInstanceState != null) uriSelected = savedInstanceState.getParcelable("uriSelected");
        if (uriSelected != null) LoadPicture();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("uriSelected", uriSelected);
    }

    @Override
    protected void onDestroy() {
        // Even a hidden dialog keeps its window, which must not outlive the activity.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no further action, and other items fall through to
        // the default handling.
        return (id == R.id.action_settings) || super.onOptionsItemSelected(item);
    }

    //endregion

    //region Load Picture
    void LoadPictureFromGallery() {
        // The ACTION_GET_CONTENT set below replaces ACTION_PICK, so the intent is a get-content
        // request for any image type.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, GALLERY_REQUEST);
    }

    void LoadPictureFromCamera() {
        // With pref_gallery on, the camera entry opens the gallery instead.
        boolean loadGallery = PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean("pref_gallery", false);
        if (loadGallery) LoadPictureFromGallery();
        else {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

            File path = new File(watermarkfiles, "camera.jpg");
            // The camera writes to EXTRA_OUTPUT and returns no URI in the result, so
            // onActivityResult selects this file only once a photo was taken. The authority must
            // match the one in ShareItem.
            cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "zalmeto.com.zalmeto.fileprovider", path));
            // A device with no camera app gets a snackbar and a crash report instead of a crash.
            try {
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } catch (ActivityNotFoundException anf) {
                FirebaseCrash.report(anf);
                Snackbar.make(findViewById(R.id.content_main), "No camera app found on device.", Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Gallery results carry the picked URI in data, so a result with null data is ignored like
        // a failure.
        if (requestCode == GALLERY_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            uriSelected = data.getData();
            LoadPicture();
        } else if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            uriSelected = FileProvider.getUriForFile(this, "zalmeto.com.zalmeto.fileprovider", new File(watermarkfiles, "camera.jpg"));
            LoadPicture();
        } else if (requestCode == SHARE_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            progressDialog.hide();
        } else if (requestCode == SETTINGS_REQUEST && resultCode == Activity.RESULT_CANCELED) {
            if (logoFile.exists()) {
                uriLogoSelected = Uri.fromFile(logoFile);
                LoadLogo();
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String theme = prefs.getString("pref_theme2", getResources().getString(R.string.theme_default));
            if (!theme.equals(actualTheme)) {
                Utilities.RestartActivity(this);
            }
        } else progressDialog.hide();
    }

    /**
     * Loads the custom logo with both Glide caches off, so a replaced logo.png is read fresh, and
     * fits it within 800 by 800. Its pixel size then becomes the new base for ScaleLogo.
     */
    private void LoadLogo() {
        Glide
                .with(this)
                .load(uriLogoSelected)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(800, 800)
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Writing back replaces logo.png with the capped bitmap, so later starts
                        // load at most 800 by 800.
                        Utilities.Save(mContext, resource, logoFile, Bitmap.CompressFormat.PNG, false);
                        logoWidth = resource.getWidth();
                        logoHeight = resource.getHeight();
                        ivLogo.setImageBitmap(resource);
                        ScaleLogo(logoSize);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    }
                });
    }

    /**
     * Shows the dialog, then loads uriSelected scaled to fit the image area. The callback sets the
     * image's parent to exactly the bitmap size and records that size for DrawLogo.
     */
    private void LoadPicture() {
        progressDialog.setMessage("Load Image");
        progressDialog.show();

        RelativeLayout imageLayout = (RelativeLayout) findViewById(R.id.imageLayout);
        // After a recreation, onCreate and onActivityResult run before the first layout, when the
        // size is still 0, which override refuses; the load waits for the layout.
        if (!imageLayout.isLaidOut()) {
            imageLayout.post(new Runnable() {
                @Override
                public void run() {
                    LoadPicture();
                }
            });
            return;
        }

        // fitCenter bounded by the layout size keeps the aspect ratio: a 4000 by 3000 photo in a
        // 1080 by 1500 area is scaled by min(0.27, 0.5) and comes back as 1080 by 810.
        Glide
                .with(this)
                .load(uriSelected)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(imageLayout.getWidth(), imageLayout.getHeight())
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        previewWidth = resource.getWidth();
                        previewHeight = resource.getHeight();
                        ImageView iv = (ImageView) findViewById(R.id.imageView);
                        RelativeLayout parent = (RelativeLayout) iv.getParent();

                        // The parent's params are edited in place and set back, so the new size
                        // triggers a relayout.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
                        params.width = previewWidth;
                        params.height = previewHeight;
                        parent.setLayoutParams(params);

                        iv.setImageBitmap(resource);
                        progressDialog.hide();
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        progressDialog.hide();
                        Snackbar.make(findViewById(R.id.content_main), "Error loading the image", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }
    //endregion

    //region Menu
    public void onMenuPictureLoad(MenuItem item) {
        // The write-storage permission also gates the camera entry. When HasPermissions returns
        // false nothing happens here, and on a grant the MY_PERMISSIONS_LOAD_CAMERA branch of
        // onRequestPermissionsResult calls LoadPictureFromCamera.
        if (Utilities.HasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_LOAD_CAMERA)) {
            LoadPictureFromCamera();
        }
    }

    public void onMenuPictureSave(MenuItem item) {
        if (Utilities.HasPermissions(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, MY_PERMISSIONS_SAVE_DIALOG)) {
            Save();
        }
    }

    public void onMenuLogoLoad(MenuItem item) {
        // The logo is chosen in SettingsActivity, and its return is handled by the
        // SETTINGS_REQUEST branch of onActivityResult.
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivityForResult(intent, SETTINGS_REQUEST);
    }
    //endregion

    //region Logo
    public void ResetLogoPosition(RelativeLayout.LayoutParams params) {
        // All four edge rules are cleared so the next addRule calls are not combined with the
        // previous corner, which could otherwise leave TOP and BOTTOM set together.
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void SetLogoPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
        ResetLogoPosition(params);
        // An out-of-range stored value falls to default. That resets the counter to 0 but adds no
        // rule in this call, so no edge alignment applies until the next move.
        switch (rotationCounter) {
            case 0:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            case 1:
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 3:
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
            default:
                rotationCounter = 0;
                break;
        }

        ivLogo.setLayoutParams(params);
    }

    public void MoveLogo(View view) {
        // Steps to the next corner, wrapping 3 to 0, so the logo visits top-right, top-left,
        // bottom-left and bottom-right in turn; the new corner is stored.
        rotationCounter++;
        if (rotationCounter > 3) rotationCounter = 0;
        SetLogoPosition();
        SharedPrefHelper.SetRotationCount(mContext, rotationCounter);
    }


    public void ScaleLogo(float size) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivLogo.getLayoutParams();
        // Progress 8 gives the base size. The default 10 gives 11/9, so a logo 180 pixels wide
        // becomes 220. Progress 0 gives one ninth, so the logo never shrinks to zero.
        float perc = ((size + 1) / 9f);

        params.height = (int) (logoHeight * perc);
        params.width = (int) (logoWidth * perc);

        ivLogo.setLayoutParams(params);

        // A rotation of one degree each way around the logo's centre, reversing without end until
        // clearAnimation stops it.
        anim = new RotateAnimation(-1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setFillAfter(true);
        anim.setDuration(80);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
    }
    //endregion

    //region Save and Share
    public void Save() {
        // Reloads the picture at its original resolution rather than the preview, draws the logo
        // onto that bitmap and writes a timestamped JPEG to the public folder.
        progressDialog.setMessage("Save Image");
        progressDialog.show();

        Glide
                .with(this)
                .load(uriSelected)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            // Names follow the pattern stamp.jpg and stamporig.jpg, so two saves
                            // in the same second produce the same names.
                            timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());

                            SharedPreferences prefs =
                                    PreferenceManager.getDefaultSharedPreferences(mContext);
                            boolean shareOriginal = prefs.getBoolean("pref_original", false);
                            boolean loadGallery = prefs.getBoolean("pref_gallery", false);

                            // The unmarked copy must be written before DrawLogo, because the
                            // canvas draws straight into resource. It is written only when
                            // pref_original is on and pref_gallery is off.
                            if (shareOriginal && !loadGallery)
                                Utilities.Save(mContext, resource, new File(saveFolder, timeStamp + "orig.jpg"), Bitmap.CompressFormat.JPEG, true);

                            Canvas c = new Canvas(resource);
                            DrawLogo(c);

                            Utilities.Save(mContext, resource, new File(saveFolder, timeStamp + ".jpg"), Bitmap.CompressFormat.JPEG, true);

                            progressDialog.hide();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        progressDialog.hide();
                        Snackbar.make(findViewById(R.id.content_main), "Error saving the image", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    public void onMenuPictureShare(MenuItem item) {
        // Uses the same full-size load and logo drawing as Save, but the result goes to the
        // private folder as ZalmeTo_ plus the stamp and is passed to ShareItem. The dialog is
        // hidden before the chooser opens.
        progressDialog.setMessage("Share Image");
        progressDialog.show();

        Glide
                .with(this)
                .load(uriSelected)
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .fitCenter()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (resource != null) {
                            Canvas c = new Canvas(resource);

                            DrawLogo(c);

                            timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
                            File path = new File(watermarkfiles, "ZalmeTo_" + timeStamp + ".jpg");
                            Utilities.Save(mContext, resource, path, Bitmap.CompressFormat.JPEG, false);

                            progressDialog.hide();

                            ShareItem(path);
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        progressDialog.hide();
                        Snackbar.make(findViewById(R.id.content_main), "Error sharing the image", Snackbar.LENGTH_SHORT).show();
                    }
                });
    }

    public void ShareItem(File path) {
        // Exposes the file through a content URI under the same FileProvider authority as the
        // camera capture. The pref_hashtag text goes along as EXTRA_TEXT, falling back to the
        // hashtag string resource.
        Uri uri = FileProvider.getUriForFile(mContext, "zalmeto.com.zalmeto.fileprovider", path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");

        SharedPreferences prefs =
                PreferenceManager.getDefaultSharedPreferences(this);
        String extraText = prefs.getString("pref_hashtag", getResources().getString(R.string.hashtag));

        shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);

        startActivityForResult(Intent.createChooser(shareIntent, mContext.getResources().getText(R.string.share_with)), SHARE_REQUEST);
    }
    //endregion

    public void DrawLogo(Canvas c) {
        // Draws the on-screen logo layout onto the full-size bitmap, scaled by the full-to-preview
        // ratio. A 540 by 405 preview of a 4000 by 3000 photo gives about 7.41 on both axes, and
        // max picks the larger when rounding makes the two differ.
        RelativeLayout logoLayout = (RelativeLayout) findViewById(R.id.logoLayout);

        float scaleX = (float) c.getWidth() / previewWidth;
        float scaleY = (float) c.getHeight() / previewHeight;
        float finalScale = Math.max(scaleX, scaleY);

        // save and restore keep the scale from affecting later drawing on this canvas.
        c.save();
        c.scale(finalScale, finalScale); // Scale from preview size up to the full bitmap size
        logoLayout.draw(c);
        c.restore();
    }

    //region Permission
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each case resumes the action that asked for the permission when the first result is a
        // grant; an empty result array counts as a denial.
        switch (requestCode) {
            case MY_PERMISSIONS_LOAD_GALLERY: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoadPictureFromGallery();
                } else {
                    Snackbar.make(findViewById(R.id.content_main), "Please grant READ access", Snackbar.LENGTH_SHORT).show();
                }
            }
            break;
            case MY_PERMISSIONS_LOAD_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LoadPictureFromCamera();
                } else {
                    Snackbar.make(findViewById(R.id.content_main), "Please grant READ access", Snackbar.LENGTH_SHORT).show();
                }
            }
            break;
            case MY_PERMISSIONS_SAVE_DIALOG: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Save();
                } else {
                    Snackbar.make(findViewById(R.id.content_main), "Please grant SAVE access", Snackbar.LENGTH_SHORT).show();
                }
            }
            break;
            case MY_PERMISSIONS_LOAD_LOGO: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Snackbar.make(findViewById(R.id.content_main), "Please grant READ access", Snackbar.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }
//endregion
}
