package com.dalneza;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dalneza.utils.CommonUtils;
import com.example.photosuit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Capture screen: the photo comes from the file given as "filePath", else from the system camera.
 * It is shown scaled to at most size on its longer side, and Save writes it into the app's folder.
 */
public class BaseCaptureActivity extends BaseActivity {

	/**
	 * The longest side of a saved photo. The home screen sets it from the maximum texture size.
	 */
	public static int size = 1024;

	private static final int CAMERA = 1;

	private ImageView imgPhoto;
	private Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		imgPhoto = (ImageView) findViewById(R.id.photo);

		String filePath = getIntent().getStringExtra("filePath");
		if (filePath != null) {
			showPhoto(filePath);
		} else {
			// The camera writes into a file of the app's own, handed on as a content URI.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", getCameraFile()));
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			startActivityForResult(intent, CAMERA);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CAMERA)
			return;
		if (resultCode == RESULT_OK) {
			showPhoto(getCameraFile().getAbsolutePath());
		} else {
			finish();
		}
	}

	private File getCameraFile() {
		return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "camera.jpg");
	}

	private void showPhoto(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Decodes at the largest power-of-two reduction that keeps the longer side at least size,
		// then scales it down to size.
		int longer = Math.max(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (longer / (options.inSampleSize * 2) >= size)
			options.inSampleSize *= 2;
		Bitmap decoded = BitmapFactory.decodeFile(filePath, options);
		if (decoded == null) {
			Toast.makeText(getApplicationContext(), "Oops!! Can't open this photo", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		float scale = (float) size / Math.max(decoded.getWidth(), decoded.getHeight());
		if (scale < 1)
			decoded = Bitmap.createScaledBitmap(decoded, Math.round(decoded.getWidth() * scale), Math.round(decoded.getHeight() * scale), true);
		bitmap = decoded;
		imgPhoto.setImageBitmap(bitmap);
	}

	public void onSave(View v) {
		File dir = CommonUtils.getOutputMediaDir(this);
		String message = "Oops!! Failed to save photo";
		if (dir != null) {
			File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
			try {
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
				message = "Saved to " + dir.getName();
				setResult(RESULT_OK);
			} catch (IOException e) {
				file.delete();
			}
		}
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		finish();
	}
}
