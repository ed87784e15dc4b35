/*
 * Full-screen pager over the image paths passed in the "images" extra, starting at "index", with a
 * top bar and a bottom switcher that hide and show together. A Handler runnable hides them after a
 * delay; single taps toggle them; and the system UI visibility listener keeps them matched with
 * the low-profile flag. The prev and next buttons wrap around the ends, and cIndex follows the
 * selected page so onShare sends the picture on screen.
 */
package com.dalneza;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalneza.utils.CommonUtils;
import com.dalneza.views.ExtendedViewPager;
import com.dalneza.views.TouchImageView;
import com.example.photosuit.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BasePhotoViewerActivity extends BaseActivity implements GestureDetector.OnDoubleTapListener {

	private ViewSwitcher linBottom;
	private RelativeLayout relTop;
	private ExtendedViewPager pager;
	private MyPagerAdapter adapter;
	private ImageButton imgNext, imgPrev;
	private List<String> items = new ArrayList<String>();
	private int cIndex = 0;
	private TextView tvCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		// Expects the list and index that BaseGalleryViewActivity.viewImage puts in the intent.
		items = getIntent().getStringArrayListExtra("images");
		cIndex = getIntent().getIntExtra("index", 0);
		pager = (ExtendedViewPager) findViewById(R.id.pager);
		linBottom = (ViewSwitcher) findViewById(R.id.linFullViewBottom);
		relTop = (RelativeLayout) findViewById(R.id.relFullViewTop);
		imgNext = (ImageButton) findViewById(R.id.imgNext);
		imgPrev = (ImageButton) findViewById(R.id.imgPrev);
		tvCount = (TextView) findViewById(R.id.textCount);
		adapter = new MyPagerAdapter();
		pager.setAdapter(adapter);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				cIndex = position;
				// Counter is 1-based: the third of ten images shows "3/10".
				tvCount.setText((position + 1) + "/" + adapter.getCount());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		tvCount.setText(cIndex + 1 + "/" + adapter.getCount());
		pager.setCurrentItem(cIndex);
		imgPrev.setOnClickListener(clicked);
		imgNext.setOnClickListener(clicked);

		View decorView = getWindow().getDecorView();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			hideNavigationBar();
			// Bars hide on their own 3 seconds after opening.
			mHandler.postDelayed(mRunnable, 3000);
			decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

				@Override
				public void onSystemUiVisibilityChange(int visibility) {
					// A cleared low-profile flag shows the bars and restarts a 2-second hide
					// timer; a set flag hides them, cancels the timer and applies low profile
					// again.
					if ((visibility & View.SYSTEM_UI_FLAG_LOW_PROFILE) == 0) {
						linBottom.setDisplayedChild(0);
						relTop.setVisibility(View.VISIBLE);
						mHandler.removeCallbacks(mRunnable);
						mHandler.postDelayed(mRunnable, 2000);
					} else {
						mHandler.removeCallbacks(mRunnable);
						linBottom.setDisplayedChild(1);
						relTop.setVisibility(View.GONE);
						hideNavigationBar();
					}
				}
			});
		}
	}

	private class MyPagerAdapter extends PagerAdapter {

		public MyPagerAdapter() {
			super();
		}

		@Override
		public Object instantiateItem(ViewGroup collection, int position) {

			View v = getLayoutInflater().inflate(R.layout.layout_image, collection, false);

			// Child 1 shows while Picasso loads and child 0 after success; on error the page stays
			// on child 1.
			final ViewSwitcher mvSwitcher = (ViewSwitcher) v.findViewById(R.id.viewSwicher);
			TouchImageView mjSlideView = (TouchImageView) v.findViewById(R.id.imgZoomView);
			// Single taps on the image reach onSingleTapConfirmed, which toggles the bars.
			mjSlideView.setOnDoubleTapListener(BasePhotoViewerActivity.this);
			mvSwitcher.setDisplayedChild(1);
			Picasso.with(BasePhotoViewerActivity.this).load(new File(items.get(position))).into(mjSlideView, new Callback() {
				@Override
				public void onSuccess() {
					mvSwitcher.setDisplayedChild(0);
				}

				@Override
				public void onError() {
				}
			});

			collection.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page view itself is the key instantiateItem returns, which is why
			// isViewFromObject compares by identity.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public int getCount() {
			return items.size();
		}
	}

	public void onBack(View v) {
		finish();
	}

	private View.OnClickListener clicked = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imgNext) {
				// Wraps at both ends: with 5 images, next from index 4 gives 5, which is not below
				// 5, so 0; prev from 0 gives -1, so 4.
				int c = pager.getCurrentItem() + 1;
				if (c >= adapter.getCount()) {
					c = 0;
				}
				pager.setCurrentItem(c, true);
			} else if (v.getId() == R.id.imgPrev) {
				int c = pager.getCurrentItem() - 1;
				if (c < 0) {
					c = adapter.getCount() - 1;
				}
				pager.setCurrentItem(c, true);
			}
			// Any button press restarts the 2-second hide timer.
			mHandler.removeCallbacks(mRunnable);
			mHandler.postDelayed(mRunnable, 2000);
		}
	};

	public void onShare(View v) {
		String path = items.get(cIndex);
		Log.e("path" + cIndex, path);
		CommonUtils.onSharePicture(this, path);
	}

	Handler mHandler = new Handler();

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// Hides only when the bars are showing, so a delayed run after the user hid them
			// changes nothing.
			if (relTop.getVisibility() == View.VISIBLE) {
				linBottom.setDisplayedChild(1);
				relTop.setVisibility(View.GONE);
			}
		}
	};

	private void hideNavigationBar() {
		try {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} catch (Exception e) {
		}

	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (relTop.getVisibility() == View.VISIBLE) {
			linBottom.setDisplayedChild(1);
			relTop.setVisibility(View.GONE);
			mHandler.removeCallbacks(mRunnable);
		} else {
			mHandler.removeCallbacks(mRunnable);
			linBottom.setDisplayedChild(0);
			relTop.setVisibility(View.VISIBLE);
			// Bars shown by a tap stay 3 seconds before hiding.
			mHandler.postDelayed(mRunnable, 3000);
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {		
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
