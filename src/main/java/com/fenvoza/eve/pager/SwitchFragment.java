/*
 * Builds the start-page pager. It scans five fixed file names, turns each file that exists into a
 * stretched ImageView, and pages those views with a PagerAdapter that adds and removes the stored
 * views.
 */
package com.fenvoza.eve.pager;

import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvoza.eve.R;
import com.fenvoza.eve.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The page MyPagerActivity switches in: the start pages swiped one by one. They are the images
 * LoginActivity downloads as start1.png to start5.png into RecordFolder; only those present are
 * shown.
 */
public class SwitchFragment extends Fragment {

	private List<View> views = new ArrayList<View>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_switch, container, false);
		ViewPager vp_switch = (ViewPager) mainView.findViewById(R.id.vp_switch);
		// Missing files are skipped, so the page count is the number found, for example 3 if only
		// start1, start2 and start4 exist, and 0 if none do.
		for (int i = 1; i <= 5; i++) {
			File file = new File(FileUtils.RecordFolder + "/" + "start" + i + ".png");
			if (file.exists()) {
				ImageView imageView = new ImageView(getActivity());
				// FIT_XY stretches the image to fill the page, ignoring its aspect ratio.
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
				views.add(imageView);
			}
		}
		vp_switch.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Each page's key object is its own view, so identity is enough to match them.
				return arg0 == arg1;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				// The stored view is both added and returned as the key, and destroyItem removes
				// that same view. The view stays in the list for when the page comes back.
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		return mainView;
	}
}
