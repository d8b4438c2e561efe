/*
 * Supplies pager pages, one for each MienImageDetail.Oall in the list, and has the universal image
 * loader fill each page's image from the item's getCim value. The ViewGroup form of
 * instantiateItem builds a fresh page through the View form and adds it to the pager. destroyItem
 * removes that same view, and isViewFromObject matches by identity because the page view is its
 * own key. A progress bar on each page follows the load: it is reset and shown when loading
 * starts, moved by progress updates, and hidden on success or failure.
 */
package com.dralezo.jbgaj.adapter.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.news.MienImageDetail;

import java.util.List;

public class TouchImageAdapter extends PagerAdapter {
	ListCell listCell;
	private List<MienImageDetail.Oall> list;
	private Context context;
	/**
	 * Static, so every instance of this adapter shares one options object, and each constructor
	 * rebuilds it with the same settings.
	 */
	private static DisplayImageOptions options;

	public TouchImageAdapter(List<MienImageDetail.Oall> list, Context context) {
		this.list = list;
		// The launcher icon shows while loading, for an empty URI and on failure; images are
		// cached in memory and on disk, and RGB_565 decodes at two bytes per pixel instead of
		// four.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		this.context = context;
	}

	@Override
	public int getCount() {
		// The page count follows the list size directly, so the list must not be null.
		return list.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// the pager hands in itself, not a page to reuse: each page is a new view added to it
		View page = (View) instantiateItem((View) null, position);
		container.addView(page);
		return page;
	}

	/**
	 * Called with null by the ViewGroup overload, so that path always inflates a new page and
	 * caches its image, title and progress views in a ListCell tag; a non-null view has its tag
	 * read back instead.
	 */
	@Override
	public Object instantiateItem(View convertView, final int position) {
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_image_pager, null);
			listCell.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_item_common_image);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_pager_title);
			listCell.pbPro = (ProgressBar) convertView
					.findViewById(R.id.pb_item_pager);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		final ListCell cell = listCell; // the page these callbacks belong to
		ImageLoader.getInstance().displayImage(list.get(position).getCim(),
				listCell.ivImg, options, new SimpleImageLoadingListener() {
					// 开始加载回调
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						cell.pbPro.setProgress(0);
						cell.pbPro.setVisibility(View.VISIBLE);
					}

					// 加载失败回调
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						cell.pbPro.setVisibility(View.GONE);
					}

					// 加载完成回调
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						cell.pbPro.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					// 进度更新回调
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Converts loaded bytes to a percent for the bar; for example, 150 of 600
						// gives round(100.0f * 150 / 600) = 25.
						cell.pbPro.setProgress(Math
								.round(100.0f * current / total));
					}
				});
		return convertView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private static class ListCell {
		private ImageView ivImg;
		private TextView tvTitle;
		private ProgressBar pbPro;
	}

}
