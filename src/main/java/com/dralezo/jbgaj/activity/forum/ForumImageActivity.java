/*
 * Turns the URL list in Swap.forumImages into swipeable full-size pages, and each page loads its
 * image through ImageLoader. The same title helper runs at startup with page 0 and on every page
 * change, so the title follows the selected page.
 */
package com.dralezo.jbgaj.activity.forum;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.config.Swap;

import java.util.List;

/**
 * 查看帖子图片：Swap.forumImages 中的图片逐页显示，标题为 "当前页/总数"
 */
public class ForumImageActivity extends BaseTitleActivity {

	private ViewPager vpPhoto;
	private List<String> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_photo);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		vpPhoto = (ViewPager) findViewById(R.id.viewpager);
	}

	@Override
	protected void initViews2T() {
		// Holds the same list object as Swap.forumImages, not a copy, so that list must be filled
		// before this activity starts. The adapter reads it for both the page count and the URLs.
		mList = Swap.forumImages;
		showTitle(0);
		showBackwardView("", -1, true);
		vpPhoto.setAdapter(new PhotoAdapter());
	}

	@Override
	protected void initEvents2T() {
		vpPhoto.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
	}

	private void showTitle(int position) {
		// Converts the zero-based page to a one-based page. For example, page 0 of 4 images gives
		// "1/4", and an empty list gives "0/0".
		setTitle((mList.isEmpty() ? 0 : position + 1) + "/" + mList.size());
	}

	class PhotoAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a new ImageView that fills the pager. That view is also the object
			// that isViewFromObject compares and destroyItem removes.
			ImageView img = new ImageView(container.getContext());
			ImageLoader.getInstance().displayImage(mList.get(position), img);
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
