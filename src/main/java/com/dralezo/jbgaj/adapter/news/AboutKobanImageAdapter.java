/*
 * Shows a list of titled images, each row with its own progress bar, and loads every picture
 * through Universal Image Loader's shared instance. getView sets the title and then starts
 * displayImage with callbacks. These show the bar at 0 when loading starts, advance it as data
 * arrives, and hide it when the load fails or completes.
 */
package com.dralezo.jbgaj.adapter.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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
import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.news.AboutKobanImage;

/** 民警的图片的Adapter */
public class AboutKobanImageAdapter extends
		BaseListAdapter<AboutKobanImage.Rll> {

	ListCell listCell;
	/**
	 * One options object serves every row. The launcher icon is shown while loading, for an empty
	 * URI and on failure. Images are cached in memory and on disk, follow their EXIF orientation
	 * and decode as RGB_565, which uses two bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public AboutKobanImageAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_forum_police_image, null);
			listCell.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_item_forum_police_img);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_forum_police_title);
			listCell.pbPro = (ProgressBar) convertView
					.findViewById(R.id.pb_item_forum_police_title);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		AboutKobanImage.Rll items = (AboutKobanImage.Rll) getItem(position);
		listCell.tvTitle.setText(items.getTitle());
		final ListCell cell = listCell; // the row these callbacks belong to
		ImageLoader.getInstance().displayImage(items.getImg(),
				listCell.ivImg, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						cell.pbPro.setProgress(0);
						cell.pbPro.setVisibility(View.VISIBLE);
					}

					// Both failure and completion hide the bar.
					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						cell.pbPro.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						cell.pbPro.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// The float math keeps integer division from giving 0 for every partial
						// load; for example, 512 of 2048 gives round(25.0) = 25.
						cell.pbPro.setProgress(Math.round(100.0f * current
								/ total));
					}
				});
		return convertView;
	}

	/**
	 * Row views, looked up once per inflated row and kept in its tag.
	 */
	private static class ListCell {
		private ImageView ivImg;
		private TextView tvTitle;
		private ProgressBar pbPro;
	}
}
