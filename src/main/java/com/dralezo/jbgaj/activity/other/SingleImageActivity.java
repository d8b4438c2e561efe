/*
 * Shows one image, named by the url and title extras of the starting intent, in a TouchImageView
 * under its title. A progress bar follows the download. ImageLoader shows the launcher icon while
 * loading, for an empty uri and on failure, and caches the result in memory and on disk.
 */
package com.dralezo.jbgaj.activity.other;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.widgets.TouchImageView;

/**
 * 图片浏览
 */
public class SingleImageActivity extends BaseTitleActivity {

	private TouchImageView ivImg;// 图片显示
	private TextView tvTitle;// 图片标题
	private ProgressBar pbCommon;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_image_single);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		ivImg = (TouchImageView) findViewById(R.id.iv_common_image);
		pbCommon = (ProgressBar) findViewById(R.id.pb_common);
		tvTitle = (TextView) findViewById(R.id.tv_common_title);
	}

	@Override
	protected void initViews2T() {
		setTitle("查看详情");
		showBackwardView("", -1, true);

		// getExtras() is dereferenced directly, so this activity must be started with extras. A
		// missing url key gives null, which shows the empty-uri image.
		String title = getIntent().getExtras().getString("title");
		String url = getIntent().getExtras().getString("url");
		tvTitle.setText(title);

		// RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving bitmap memory
		// but dropping alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)// 加载时默认的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)// uri空时默认的图片
				.showImageOnFail(R.drawable.ic_launcher)// 加载失败时默认的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)// 考虑exif参数
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// ImageLoader must already be initialised with a configuration, otherwise displayImage
		// throws.
		ImageLoader.getInstance().displayImage(url, ivImg, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						pbCommon.setProgress(0);
						pbCommon.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// The bar is hidden on failure as well as on success, so it does not stay
						// on screen once loading ends.
						pbCommon.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						pbCommon.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,
							int current, int total) {
						// Converts the loaded amount to a percentage; for example, 512 of 2048
						// gives round(25.0), which is 25.
						pbCommon.setProgress(Math.round(100.0f * current
								/ total));
					}
				});
	}

	@Override
	protected void initEvents2T() {

	}

}
