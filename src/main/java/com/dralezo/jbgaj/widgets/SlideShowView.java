/*
 * Shows a swipeable banner of images, one page per uri, with a row of dots pinned to the bottom of
 * the frame. The constructor builds the pager and the dot row once. init fills both from the uri
 * array and installs a fresh adapter. On each swipe the page-change listener repaints the dots
 * through selectDot, and pages and dots share the same index.
 */
package com.dralezo.jbgaj.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner: a ViewPager with one image per uri (loaded by Universal Image Loader, http or
 * "drawable://" uris) and a row of dots marking the current page.
 */
public class SlideShowView extends FrameLayout {

	private final ViewPager viewPager;
	private final LinearLayout dotLayout;

	public SlideShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		dotLayout.setGravity(Gravity.CENTER);
		int pad = dp(6);
		dotLayout.setPadding(pad, pad, pad, pad);
		addView(dotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	public void init(String[] uris) {
		final ImageView[] images = new ImageView[uris.length];
		// Old dots are removed first, so a second call to init leaves exactly one dot per new uri.
		// An empty array leaves no pages and no dots.
		dotLayout.removeAllViews();
		for (int i = 0; i < uris.length; i++) {
			images[i] = new ImageView(getContext());
			images[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(uris[i], images[i]);
			View dot = new View(getContext());
			// Each dot gets its own drawable because selectDot recolours them one at a time, and a
			// single shared drawable would turn every dot the same colour.
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			dot.setBackgroundDrawable(shape);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(8), dp(8));
			lp.setMargins(dp(3), 0, dp(3), 0);
			dotLayout.addView(dot, lp);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The page is the ImageView that init built for this index, and returning it as
				// the key lets isViewFromObject match pages by identity.
				container.addView(images[position]);
				return images[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		selectDot(0);
	}

	/**
	 * Whites the dot at position and greys the rest, and a position outside the dot range greys
	 * them all. The cast holds because init gives every dot a GradientDrawable background.
	 */
	private void selectDot(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			((GradientDrawable) dotLayout.getChildAt(i).getBackground())
					.setColor(i == position ? Color.WHITE : Color.GRAY);
		}
	}

	/**
	 * Converts dp to pixels and truncates the result: at density 1.5, dp(3) is 4 pixels, dp(6) is
	 * 9 and dp(8) is 12.
	 */
	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
