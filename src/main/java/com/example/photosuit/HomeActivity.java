package com.example.photosuit;

import android.content.Intent;

import com.dalneza.BaseCaptureActivity;
import com.dalneza.BaseHomeActivity;

/**
 * The launcher: the home screen of this app.
 */
public class HomeActivity extends BaseHomeActivity {

	@Override
	public String getAdId() {
		return getString(R.string.ad_id);
	}

	@Override
	public Intent getCaptureIntent() {
		return new Intent(this, BaseCaptureActivity.class);
	}

	@Override
	public Intent getGalleryIntent() {
		return new Intent(this, GalleryActivity.class);
	}
}
