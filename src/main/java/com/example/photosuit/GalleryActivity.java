package com.example.photosuit;

import android.content.Intent;

import com.dalneza.BaseCaptureActivity;
import com.dalneza.BaseGalleryViewActivity;

/**
 * The saved-photos grid of this app.
 */
public class GalleryActivity extends BaseGalleryViewActivity {

	@Override
	public void startCapture() {
		startActivity(new Intent(this, BaseCaptureActivity.class));
	}

	@Override
	public Intent getViewIntent() {
		return new Intent(this, PhotoViewerActivity.class);
	}
}
