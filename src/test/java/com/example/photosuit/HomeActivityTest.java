package com.example.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneza.BaseCaptureActivity;
import com.dalneza.Welcome;
import com.dalneza.utils.AppFactory;
import com.dalneza.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppFactory.destroy();
    }

    /** Starts the app the way Android does: the manifest's launcher intent. */
    @SuppressWarnings("unchecked")
    private ActivityController<HomeActivity> launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        ActivityController<HomeActivity> controller = (ActivityController<HomeActivity>) Robolectric.buildActivity(cls, launcher).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private HomeActivity agreedHome() throws Exception {
        app.getSharedPreferences("pref", 0).edit().putBoolean("agree_checked", true).commit();
        return launch().get();
    }

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long privacyDialogs() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> "Privacy Policy".equals(shadowOf(d).getTitle())).count();
    }

    @Test
    public void launcherShowsHomeAndProbesCaptureSize() throws Exception {
        BaseCaptureActivity.size = 0;
        HomeActivity home = launch().get();
        assertNotNull(home.findViewById(R.id.bottomImage));
        assertEquals(1024, BaseCaptureActivity.size);
    }

    @Test
    public void privacyDialogUntilAgreedAndExitCloses() throws Exception {
        HomeActivity first = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Privacy Policy", shadowOf(dialog).getTitle());
        TextView policy = (TextView) ((android.view.ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        assertTrue(policy.getText().toString().contains("shows ads"));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("agree_checked", false));
        assertFalse(first.isFinishing());

        launch();
        assertEquals(1, privacyDialogs());

        app.getSharedPreferences("pref", 0).edit().clear().commit();
        HomeActivity again = launch().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(again.isFinishing());
        assertFalse(app.getSharedPreferences("pref", 0).getBoolean("agree_checked", false));
    }

    @Test
    public void ratePromptOnSecondLaunchOrAfterTwelveHours() throws Exception {
        agreedHome();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        HomeActivity second = launch().get();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Photo Suit", shadowOf(rate).getTitle());
        launch();
        assertSame(rate, ShadowAlertDialog.getLatestAlertDialog());

        click(rate, AlertDialog.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=" + app.getPackageName()), shadowOf(second).getNextStartedActivity().getData());

        // the 5th launch, which the count leaves out, but 13 h after the last one
        app.getSharedPreferences("rating", 0).edit().putInt("lauchCount", 4).putLong("time", System.currentTimeMillis() / 1000 - 13 * 3600).commit();
        launch();
        assertTrue(rate != ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cameraAsksPermissionsThenSettingsThenOpensCapture() throws Exception {
        HomeActivity home = agreedHome();
        ShadowActivity shadow = shadowOf(home);
        home.onCameraClick(null);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(12, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());

        // denied without rationale: only Settings can grant them
        home.onCameraClick(null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Requires Permission!!", shadowOf(alert).getTitle());
        click(alert, AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        grant();
        home.onRequestPermissionsResult(12, request.requestedPermissions, new int[] { 0, 0 });
        ShadowActivity.IntentForResult capture = shadow.getNextStartedActivityForResult();
        assertEquals(10, capture.requestCode);
        assertEquals(BaseCaptureActivity.class.getName(), capture.intent.getComponent().getClassName());
        home.onCameraClick(null);
        assertEquals(10, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void galleryPickerCancelAndFailure() throws Exception {
        grant();
        HomeActivity home = agreedHome();
        home.onGalleryClick(null);
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(11, picker.requestCode);
        Intent pick = picker.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_FIRST_USER, null);
        assertEquals("Oops!! Failed to pick Image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderOpensGridDirect() throws Exception {
        grant();
        HomeActivity home = agreedHome();
        home.onFolderClick(null);
        ShadowActivity.IntentForResult grid = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(12, grid.requestCode);
        assertEquals(GalleryActivity.class.getName(), grid.intent.getComponent().getClassName());
        assertTrue(grid.intent.getBooleanExtra("direct", false));
    }

    @Test
    public void shareAppSendsStoreLink() throws Exception {
        HomeActivity home = agreedHome();
        home.onShareAppClick(null);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void privacyAndFacebookLinks() throws Exception {
        HomeActivity home = agreedHome();
        home.onPrivacyClick(null);
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("privacy-policy"));
        home.onFbClick(null);
        assertEquals("https://www.facebook.com/SamplePage", shadowOf(home).getNextStartedActivity().getDataString());

        ResolveInfo fbApp = new ResolveInfo();
        fbApp.activityInfo = new ActivityInfo();
        fbApp.activityInfo.packageName = "fb.app";
        fbApp.activityInfo.name = "Page";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000")), fbApp);
        home.onFbClick(null);
        assertEquals("fb", shadowOf(home).getNextStartedActivity().getScheme());
    }

    @Test
    public void adAfterReturnIsReleasedWithHome() throws Exception {
        grant();
        app.getSharedPreferences("pref", 0).edit().putBoolean("agree_checked", true).commit();
        ActivityController<HomeActivity> controller = launch();
        controller.get().onFolderClick(null);
        assertNull(ReflectionHelpers.getStaticField(AppFactory.class, "startAppAd"));
        shadowOf(controller.get()).receiveResult(shadowOf(controller.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertNotNull(ReflectionHelpers.getStaticField(AppFactory.class, "startAppAd"));
        controller.pause().stop().destroy();
        assertNull(ReflectionHelpers.getStaticField(AppFactory.class, "startAppAd"));
    }

    @Test
    public void privacyBannerContinueStoresAndHides() throws Exception {
        HomeActivity home = launch().get();
        RelativeLayout container = new RelativeLayout(home);
        container.setId(View.generateViewId());
        home.addContentView(container, new RelativeLayout.LayoutParams(-1, -1));
        Welcome.init(home, container.getId());
        View banner = container.getChildAt(0);
        assertTrue(((TextView) banner.findViewById(R.id.text_welcome)).getText().toString().endsWith("Privacy Policy"));
        banner.findViewById(R.id.btn_continue).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(app.getSharedPreferences("pref", 0).getBoolean("agree_checked", false));
        Welcome.init(home, container.getId());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void storageAlertOnlyWhenUnmounted() throws Exception {
        HomeActivity home = agreedHome();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommonUtils.checkStorageState(home);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        CommonUtils.checkStorageState(home);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No storage available!!", shadowOf(alert).getMessage());
        click(alert, AlertDialog.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void rateDialogOneTimeInSixAndItsButtons() throws Exception {
        HomeActivity home = agreedHome();
        int shown = 0;
        AlertDialog feedback = null;
        for (int i = 0; i < 300; i++) {
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            CommonUtils.shouldShowRateDialog(home);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != before) {
                shown++;
                if ("Send Feedback".equals(dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString()))
                    feedback = dialog;
            }
        }
        assertTrue(shown > 10 && shown < 100);
        click(feedback, AlertDialog.BUTTON_NEGATIVE);
        assertEquals("message/rfc822", shadowOf(home).getNextStartedActivity().getType());
        click(feedback, AlertDialog.BUTTON_NEUTRAL);
        assertFalse(feedback.isShowing());
    }
}
