/*
 * Home screen that starts the ad SDK and splash, measures the GL maximum texture size for
 * captures, and routes the camera, gallery and folder buttons through a runtime permission check.
 * check() calls askablePermission to sort storage and camera permissions into perm (can still be
 * requested) and disabled (only the settings screen can grant them). If either list is non-empty
 * it shows the settings alert or requests permissions, and the button handler stops there.
 * onRequestPermissionsResult sorts again and, once both lists are empty, starts the action the
 * request code stands for. A first-time flag in the default SharedPreferences tells never-asked
 * apart from permanently refused.
 */
package com.dalneza;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLES10;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dalneza.utils.AppFactory;
import com.dalneza.utils.CommonUtils;
import com.dalneza.utils.RealPathUtil;
import com.example.photosuit.R;
import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public abstract class BaseHomeActivity extends BaseActivity {

	/**
	 * Request code for the system image picker; its result is turned into a file path in
	 * onActivityResult.
	 */
	public final int GALLERY_PHOTO = 11;

	/**
	 * Status codes returned by checkPermissionStatus; they are only compared with each other.
	 */
	private static int PERMITTED = 17;
	private static int ASK = 18;
	private static int DENY = 19;
	private static int DISABLE = 20;

	/**
	 * Both lists are refilled from scratch on each askablePermission call.
	 */
	private final List<String> perm = new ArrayList<String>();
	private final List<String> disabled = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		SplashConfig splashConfig = SplashConfig.getDefaultSplashConfig();
		splashConfig.setTheme(SplashConfig.Theme.GLOOMY);
		StartAppSDK.init(BaseHomeActivity.this, getAdId(), false);
		super.onCreate(savedInstanceState);
		StartAppAd.showSplash(this, savedInstanceState, splashConfig);
		setContentView(R.layout.activity_home);
		Welcome.init(BaseHomeActivity.this);

		findViewById(R.id.bottomImage).post(new Runnable() {

			@Override
			public void run() {

				// The array starts at zero, so if the query writes nothing the capture size falls
				// back to 1024.
				int[] size = new int[1];
				// get maximum texture size
				GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, size, 0);
				// use the maximum texture size as the capture size
				BaseCaptureActivity.size = size[0] > 0 ? size[0] : 1024;
			}
		});

	}

	@Override
	protected void onDestroy() {
		AppFactory.destroy();		
		super.onDestroy();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {		
		super.onPostCreate(savedInstanceState);
		CommonUtils.launchedApp(this);
	}

	public void onPrivacyClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://www.facebook.com/notes/sample-page/privacy-policy/1000000000000000"));
			startActivity(intent);
		} catch (Exception e) {
		}

	}

	public void onFbClick(View v) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("fb://page/100000000000000"));

		if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
			intent.setData(Uri.parse("https://www.facebook.com/SamplePage"));

		startActivity(intent);
	}

	public static boolean shouldAskPermission() {
		// Runtime permissions exist only on API 23 and above; below that every permission is
		// treated as PERMITTED.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	private static boolean shouldAskPermission(Activity context, String permission) {
		if (shouldAskPermission()) {
			int permissionResult = context.checkSelfPermission(permission);
			if (permissionResult != PackageManager.PERMISSION_GRANTED) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example: never asked gives no rationale and a true flag, so ASK; refused once gives a
	 * rationale, so DENY; refused for good after the flag was cleared gives no rationale and a
	 * false flag, so DISABLE.
	 */
	public static int checkPermissionStatus(Activity context, String permission) {
		if (shouldAskPermission(context, permission)) {
			if (context.shouldShowRequestPermissionRationale(permission)) {
				return DENY;
			} else {

				if (isFirstTimeAskingPermission(context)) {
					return ASK;
				} else {

					return DISABLE;
				}
			}

		} else {
			return PERMITTED;
		}
	}

	public static void firstTimeAskingPermission(Context context, boolean isFirstTime) {
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		sharedPreference.edit().putBoolean("firsttime", isFirstTime).commit();
	}

	public static boolean isFirstTimeAskingPermission(Context context) {
		SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true until check() stores false just before the first request.
		return sharedPreference.getBoolean("firsttime", true);
	}

	private void askablePermission() {
		perm.clear();
		disabled.clear();
		if (shouldAskPermission()) {
			final String permissions[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
			for (String p : permissions) {
				int state = checkPermissionStatus(BaseHomeActivity.this, p);
				// ASK and DENY can still be requested, DISABLE needs the settings screen, and
				// PERMITTED is left out of both lists.
				if ((state == ASK || state == DENY)) {
					perm.add(p);
				} else if (state == DISABLE)
					disabled.add(p);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Decides from the actual permission state, not grantResults, so a partial grant leaves a
		// list non-empty and nothing starts until the button is tapped again.
		askablePermission();
		if ((perm.size() == 0) && disabled.size() == 0) {

			// 12, 13 and 14 here are the permission request codes passed by onCameraClick,
			// onGalleryClick and onFolderClick, not activity request codes.
			if (requestCode == 14) {
				// folder
				Intent intent = getGalleryIntent();
				intent.putExtra("direct", true);
				startActivityForResult(intent, 12);

			} else if (requestCode == 12) {
				// camera
				startActivityForResult(getCaptureIntent(), 10);

			} else if (requestCode == 13) {
				// gallery
				try {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_PHOTO);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns true whenever anything is still missing, so the caller stops; the action then starts
	 * only from onRequestPermissionsResult or from a later tap.
	 */
	private boolean check(int requestCode) {
		if (askPermission()) {
			if (disabled.size() > 0) {
				showPermissionAlert();
			} else {
				if (perm.size() > 0) {
					// The flag is cleared before the request, so a later refusal with no rationale
					// reads as DISABLE instead of ASK.
					firstTimeAskingPermission(BaseHomeActivity.this, false);
					if (shouldAskPermission())
						requestPermissions(perm.toArray(new String[perm.size()]), requestCode);
				}
			}
			return true;
		} else {
			return false;
		}
	}

	private boolean askPermission() {
		askablePermission();
		return perm.size() > 0 || disabled.size() > 0;
	}

	private void showPermissionAlert() {
		// Permanently refused permissions cannot be requested again, so the alert sends the user
		// to this app's details page in system settings.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("Requires Permission!!")
				.setMessage("This App requires permissions that is only used for save photo,Proceed to allow Permission from Settings.")
				.setPositiveButton("Allow", new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							Intent intent = new Intent();
							intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);

						} catch (Exception e) {
						}
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A picked image goes on to the capture screen; any other returning activity triggers ads.
		if (requestCode == GALLERY_PHOTO) {
			if (resultCode == RESULT_OK) {
				onGallery(RealPathUtil.getPath(this, data));
			} else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(getApplicationContext(), "Canceled", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "Oops!! Failed to pick Image", Toast.LENGTH_SHORT).show();
			}
		} else {
			showAds();
		}

	}

	public void onCameraClick(View v) {
		if (check(12))
			return;
		startActivityForResult(getCaptureIntent(), 10);
	}

	public void onGalleryClick(View v) {
		if (check(13))
			return;
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_PHOTO);
	}

	private void onGallery(String filePath) {
		// A result that cannot be resolved to a path is dropped silently.
		if (filePath == null)
			return;
		Intent captureIntent = getCaptureIntent();
		captureIntent.putExtra("filePath", filePath);
		startActivityForResult(captureIntent, 13);
	}

	public void onFolderClick(View v) {
		if (check(14))
			return;

		Intent intent = getGalleryIntent();
		// The "direct" extra gives the gallery extras, so its onNew will start a capture.
		intent.putExtra("direct", true);
		startActivityForResult(intent, 12);
	}

	public void onShareAppClick(View v) {
		shareApps();
	}

	public abstract String getAdId();

	public abstract Intent getCaptureIntent();

	public abstract Intent getGalleryIntent();

}
