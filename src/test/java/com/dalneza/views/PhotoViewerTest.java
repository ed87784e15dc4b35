package com.dalneza.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.example.photosuit.PhotoViewerActivity;
import com.example.photosuit.Photos;
import com.example.photosuit.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    private final ArrayList<String> paths = new ArrayList<>();
    private PhotoViewerActivity activity;
    private ExtendedViewPager pager;

    @Before
    public void setUp() throws Exception {
        File folder = Photos.folder();
        for (int i = 0; i < 3; i++)
            paths.add(Photos.jpeg(new File(folder, "IMG_" + i + ".jpg"), 400, 300).getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoViewerActivity.class)
                .putStringArrayListExtra("images", paths).putExtra("index", 1);
        activity = Robolectric.buildActivity(PhotoViewerActivity.class, intent).setup().get();
        pager = activity.findViewById(R.id.pager);
        Photos.await(() -> shown().getDrawable() != null && shown().getWidth() > 0);
    }

    /** The TouchImageView of the page in view. */
    private TouchImageView shown() {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX())
                return page.findViewById(R.id.imgZoomView);
        }
        throw new AssertionError("no page in view");
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.textCount)).getText().toString();
    }

    private boolean controlsShown() {
        boolean top = activity.findViewById(R.id.relFullViewTop).getVisibility() == View.VISIBLE;
        assertEquals(top ? 0 : 1, ((ViewSwitcher) activity.findViewById(R.id.linFullViewBottom)).getDisplayedChild());
        return top;
    }

    private void tap(View view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void nextAndPreviousWrapAround() {
        assertEquals("2/3", count());
        activity.findViewById(R.id.imgNext).performClick();
        activity.findViewById(R.id.imgNext).performClick();
        assertEquals("1/3", count());
        activity.findViewById(R.id.imgPrev).performClick();
        assertEquals("3/3", count());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void controlsHideAfterThreeSecondsAndSingleTapToggles() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(controlsShown());
        tap(shown(), SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(controlsShown());
        tap(shown(), SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(controlsShown());
    }

    private void drag(float fromX, float toX, float y) {
        long at = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++)
            pager.dispatchTouchEvent(MotionEvent.obtain(at, at + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(at, at + 220, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void doubleTapZoomsAndAZoomedPhotoPansInsteadOfPaging() {
        TouchImageView image = shown();
        float width = image.getWidth(), y = image.getHeight() / 2f;
        assertFalse(image.canScrollHorizontally(1) || image.canScrollHorizontally(-1));
        long at = SystemClock.uptimeMillis();
        tap(image, at);
        tap(image, at + 100);
        assertTrue(image.canScrollHorizontally(1) && image.canScrollHorizontally(-1));

        drag(width * 0.9f, width * 0.1f, y);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(image.canScrollHorizontally(1));
        assertTrue(image.canScrollHorizontally(-1));

        // a double tap on a zoomed photo fits it again, and the pager pages
        at = SystemClock.uptimeMillis() + 1000;
        tap(image, at);
        tap(image, at + 100);
        drag(width * 0.9f, width * 0.1f, y);
        assertEquals(2, pager.getCurrentItem());
    }

    private static MotionEvent fingers(long down, long at, int action, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = 200;
        }
        return MotionEvent.obtain(down, at, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
    }

    @Test
    public void pinchZooms() {
        TouchImageView image = shown();
        long at = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(fingers(at, at, MotionEvent.ACTION_DOWN, 120));
        image.dispatchTouchEvent(fingers(at, at + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 120, 200));
        for (int i = 1; i <= 5; i++)
            image.dispatchTouchEvent(fingers(at, at + 10 + i * 20, MotionEvent.ACTION_MOVE, 120 - i * 20, 200 + i * 20));
        assertTrue(image.canScrollHorizontally(1) && image.canScrollHorizontally(-1));
    }

    @Test
    public void shareShownPhotoAndBack() {
        activity.onShare(null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("IMG_1.jpg", stream.getLastPathSegment());
        activity.onBack(null);
        assertTrue(activity.isFinishing());
    }
}
