package com.example.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ViewSwitcher;

import com.dalneza.BaseCaptureActivity;
import com.dalneza.utils.AppFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    private File folder;
    private GalleryActivity activity;
    private GridView grid;

    @Before
    public void setUp() {
        folder = Photos.folder();
    }

    private void open(Intent intent, int photos) throws Exception {
        for (int i = 0; i < photos; i++)
            Photos.jpeg(new File(folder, "IMG_" + i + ".jpg"), 40, 30);
        activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        grid = activity.findViewById(R.id.gridVphoto);
        final ViewSwitcher switcher = activity.findViewById(R.id.progressCenter);
        Photos.await(() -> switcher.getDisplayedChild() == 1);
    }

    private void longPressAndPick(int position, int option) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
    }

    @Test
    public void listsPhotosOrShowsNoPhotos() throws Exception {
        open(null, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progressCenter).getVisibility());
        // A reload's list reaches the grid's adapter only on the UI thread.
        Photos.jpeg(new File(folder, "IMG_9.jpg"), 40, 30);
        activity.loadImages();
        ((Thread) ReflectionHelpers.getField(activity, "mThread")).join();
        assertEquals(0, grid.getAdapter().getCount());
        open(null, 1);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.progressCenter).getVisibility());
    }

    @Test
    public void tapOpensViewerAtThatPhotoAndReturnShowsAd() throws Exception {
        open(null, 2);
        grid.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult viewer = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(300, viewer.requestCode);
        assertEquals(PhotoViewerActivity.class.getName(), viewer.intent.getComponent().getClassName());
        assertEquals(1, viewer.intent.getIntExtra("index", -1));
        assertEquals(2, viewer.intent.getStringArrayListExtra("images").size());
        AppFactory.destroy();
        shadowOf(activity).receiveResult(viewer.intent, Activity.RESULT_OK, null);
        assertNotNull(ReflectionHelpers.getStaticField(AppFactory.class, "startAppAd"));
    }

    @Test
    public void longPressDeletesOrShares() throws Exception {
        open(null, 2);
        longPressAndPick(0, 1);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(1, folder.listFiles().length);

        longPressAndPick(0, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(folder.listFiles()[0].getName(), stream.getLastPathSegment());
    }

    @Test
    public void newOpensCaptureOnlyWhenDirect() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class).putExtra("direct", true), 0);
        activity.onNew(null);
        assertEquals(BaseCaptureActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        open(null, 0);
        activity.onNew(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
