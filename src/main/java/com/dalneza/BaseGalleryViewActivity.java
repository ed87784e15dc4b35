/*
 * Shows the files in the app's output media folder as a grid of thumbnails and lets the user open,
 * delete or share each one. onCreate binds the grid to a LazyAdapter that holds the same
 * mImagePaths list as this activity, then loadImages reads the folder on a background thread. That
 * thread replaces the list contents on the UI thread and notifies the adapter. A tap opens the
 * subclass's viewer with the whole list, and a long press offers a view/delete/share menu.
 * Subclasses supply the capture start and the viewer intent.
 */
package com.dalneza;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewSwitcher;

import com.dalneza.utils.CommonUtils;
import com.example.photosuit.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseGalleryViewActivity extends BaseActivity {

	private GridView myGrid;
	private File mDirectory;

	/**
	 * Shared with the adapter and sent to the viewer, so it is changed only on the UI thread and
	 * never replaced by another list.
	 */
	private List<String> mImagePaths = new ArrayList<String>();
	private LazyAdapter adapter;
	private Thread mThread;
	private ViewSwitcher mSwitcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_gallery);
		mSwitcher = (ViewSwitcher) findViewById(R.id.progressCenter);
		myGrid = (GridView) findViewById(R.id.gridVphoto);
		adapter = new LazyAdapter(this, mImagePaths);
		// While the list is empty the grid shows the switcher in its place; loadImages turns it to
		// child 1 once the folder has been read.
		myGrid.setEmptyView(mSwitcher);
		myGrid.setLongClickable(true);
		myGrid.setAdapter(adapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				viewImage(position);
			}
		});
		myGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				showOption(position);
				// Returning true consumes the long press, so the plain item click does not also
				// open the image.
				return true;
			}
		});
		loadImages();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showAds();
	}

	/**
	 * Starts a new capture only when this screen was opened with extras, such as the "direct" flag
	 * BaseHomeActivity adds; in every case the gallery closes.
	 */
	public void onNew(View v) {
		if(getIntent().getExtras()!=null){
			startCapture();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		try {
			// Interrupts the loader if it is still running when the screen is destroyed.
			if (mThread != null && mThread.isAlive()) {
				mThread.interrupt();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	public void loadImages() {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A missing folder is created first; an unreadable path or one that is not a
					// directory throws, the catch below prints it, and the grid stays empty.
					mDirectory = CommonUtils.getOutputMediaDir(getApplicationContext());

					if (!mDirectory.exists()) {
						mDirectory.mkdirs();
					}
					if (!mDirectory.canRead()) {
						throw new Exception("Can't read this path");
					}

					if (!mDirectory.isDirectory()) {
						throw new Exception("Path is a not a directory");
					}

					File[] files = mDirectory.listFiles();
					// The paths are gathered apart and handed to the adapter's list on the UI thread.
					final List<String> paths = new ArrayList<String>();
					for (int i = 0; i < files.length; i++) {
						paths.add(files[i].getAbsolutePath());
					}

					// Reverses the directory listing's order; the positions that viewImage,
					// deleteFile and shareWall receive index this reversed list.
					Collections.reverse(paths);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Clearing and refilling, rather than assigning a new list, keeps the
							// adapter's reference valid.
							mImagePaths.clear();
							mImagePaths.addAll(paths);
							mSwitcher.setDisplayedChild(1);
							adapter.notifyDataSetChanged();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		mThread.start();
	}

	public void showOption(final int current) {
		// The order of these labels must match the switch cases: 0 view, 1 delete, 2 share.
		String items[] = new String[] { "View", "Delete", "Share" };
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppTheme));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					viewImage(current);
					break;
				case 1:
					deleteFile(current);
					break;
				case 2:
					shareWall(current);
					break;
				default:
					break;
				}
			}
		});
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	private void viewImage(int id) {
		Intent intent = getViewIntent();
		intent.putExtra("index", id);
		// The cast holds because mImagePaths is the ArrayList created at the field.
		intent.putStringArrayListExtra("images", (ArrayList<String>) mImagePaths);
		// When the viewer returns, onActivityResult shows ads.
		startActivityForResult(intent, 300);
	}

	public void deleteFile(int id) {
		if (adapter == null)
			return;

		// The list entry is removed only if the file was deleted, keeping grid and disk in step;
		// later items each move down one position.
		File file = new File(mImagePaths.get(id));
		if (file.delete()) {
			mImagePaths.remove(id);
			adapter.notifyDataSetChanged();
		}
	}

	public void shareWall(int id) {
		try {
			CommonUtils.onSharePicture(this, mImagePaths.get(id));
		} catch (Exception e) {
		}
	}

	public abstract void startCapture();

	public abstract Intent getViewIntent();

}
