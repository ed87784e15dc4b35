package com.dalneza;

import android.app.Activity;
import android.content.Intent;

import com.dalneza.utils.AppFactory;
import com.example.photosuit.R;

/**
 * Base of every screen: shows the app's interstitial ad and shares the app's store link.
 */
public class BaseActivity extends Activity {

	public void showAds() {
		AppFactory.getStartAppAd(this).showAd();
	}

	public void shareApps() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(intent, "Share using.."));
	}
}
