package com.example.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalneza.BaseCaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {

    /** The host's MediaStore: the row of image id 7. */
    public static class MediaProvider extends ContentProvider {
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(uri) && "7".equals(selectionArgs[0]))
                cursor.addRow(new Object[] { path });
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    private File folder;

    @Before
    public void setUp() {
        folder = Photos.folder();
    }

    private static File onlyPhoto(File folder) {
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        return files[0];
    }

    @Test
    public void pickedPhotoIsSavedScaledIntoTheFolder() throws Exception {
        MediaProvider.path = Photos.jpeg(Files.createTempFile("picked", ".jpg").toFile(), 300, 150).getPath();
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0).edit().putBoolean("agree_checked", true).commit();
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        home.onGalleryClick(null);
        Intent picked = new Intent().setData(Uri.parse("content://com.android.providers.media.documents/document/image%3A7"));
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, picked);
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(13, capture.requestCode);
        assertEquals(MediaProvider.path, capture.intent.getStringExtra("filePath"));

        BaseCaptureActivity.size = 100;
        BaseCaptureActivity activity = Robolectric.buildActivity(BaseCaptureActivity.class, capture.intent).setup().get();
        activity.onSave(null);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(onlyPhoto(folder).getPath(), options);
        assertEquals(100, options.outWidth);
        assertEquals(50, options.outHeight);
    }

    @Test
    public void cameraPhotoIsSaved() throws Exception {
        BaseCaptureActivity activity = Robolectric.buildActivity(BaseCaptureActivity.class).setup().get();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.art.studio.man.wedding.photo.suit.fileprovider", output.getAuthority());
        File shot = Photos.jpeg(Files.createTempFile("shot", ".jpg").toFile(), 80, 60);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(shot.toPath(), out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        activity.onSave(null);
        assertTrue(activity.isFinishing());
        assertEquals(80, BitmapFactory.decodeFile(onlyPhoto(folder).getPath()).getWidth());
    }

    @Test
    public void cancelledCameraOrUndecodableFileSavesNothing() throws Exception {
        BaseCaptureActivity camera = Robolectric.buildActivity(BaseCaptureActivity.class).setup().get();
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());

        File text = Files.createTempFile("notes", ".jpg").toFile();
        try (FileWriter writer = new FileWriter(text)) {
            writer.write("not a photo");
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseCaptureActivity.class).putExtra("filePath", text.getPath());
        BaseCaptureActivity broken = Robolectric.buildActivity(BaseCaptureActivity.class, intent).setup().get();
        assertTrue(broken.isFinishing());
        assertEquals("Oops!! Can't open this photo", ShadowToast.getTextOfLatestToast());
        assertEquals(0, folder.listFiles().length);
    }
}
