/*
 * Shows a list of images with a progress bar per row and no titles, loading each picture from its
 * imgs URI through Universal Image Loader's shared instance. getView hides the title view of the
 * shared row layout and starts displayImage with callbacks. The bar is shown at 0 when loading
 * starts, advanced as data arrives, and hidden when the load fails or completes.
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
import com.dralezo.jbgaj.beans.news.MienImage;

/** 民警的图片的Adapter */
public class MienAdapter extends BaseListAdapter<MienImage.Pall> {

	/**
	 * Reassigned on every getView call, so it refers to the row currently being bound.
	 */
	ListCell listCell;
	/**
	 * The launcher icon is shown while loading, for an empty URI and on failure. Images are cached
	 * in memory and on disk, follow EXIF orientation and decode as RGB_565 to halve the memory per
	 * pixel.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_launcher)
			.showImageForEmptyUri(R.drawable.ic_launcher)
			.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public MienAdapter(Context context) {
		super(context);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated; recycled rows reuse the holder from their tag.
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
		MienImage.Pall items = (MienImage.Pall) getItem(position);
		// The callbacks capture this local rather than the listCell field, which the next getView
		// call overwrites.
		final ListCell cell = listCell;
		// The layout is shared with a titled list, so the title is hidden again on every bind.
		listCell.tvTitle.setVisibility(View.GONE);
		ImageLoader.getInstance().displayImage(items.getImgs(),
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
						// Float math turns the bytes into a percentage; for example, 300 of 1200
						// gives 25.
						cell.pbPro.setProgress(Math.round(100.0f * current
								/ total));
					}
				});
		return convertView;
	}

	private static class ListCell {
		private ImageView ivImg;
		private TextView tvTitle;
		private ProgressBar pbPro;
	}
}
