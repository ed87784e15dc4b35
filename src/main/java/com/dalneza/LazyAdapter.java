/*
 * Grid adapter over a list of file paths that the caller keeps and changes; each cell loads its
 * file with Picasso, resized and center-cropped. Callers change the list and then call
 * notifyDataSetChanged.
 */
package com.dalneza;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.photosuit.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> data;
	private LayoutInflater inflater = null;
	private int targetWidth, targetHeight;

	public LazyAdapter(Activity a, List<String> d) {
		activity = a;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		data = d;
		// Sizes thumbnails from the screen width: 1080 px gives 337 wide and 438 high.
		targetWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels / 3.2F);
		targetHeight = (int) (targetWidth * 1.3F);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the path.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;

		// Reuses a recycled cell when the grid supplies one.
		if (convertView == null)
			vi = inflater.inflate(R.layout.item, parent, false);

		ImageView image = (ImageView) vi.findViewById(R.id.image);
		Picasso.with(activity).load(new File(data.get(position))).resize(targetWidth, targetHeight).centerCrop().into(image);

		return vi;
	}
}
