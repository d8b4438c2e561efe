/*
 * Binds news entries to rows showing a title, time, summary and image, and fetches the image with
 * Volley's ImageLoader. The constructor sets up one request queue shared across instances and
 * gives each instance its own BitmapCache. getView fills the texts, substitutes fixed text for a
 * missing summary, and requests the picture with the same drawable for the loading and error
 * states.
 */
package com.dralezo.jbgaj.adapter.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dralezo.jbgaj.BaseListAdapter;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.news.News;
import com.dralezo.jbgaj.utils.BitmapCache;

/** 新闻的Adapter */
public class NewsAdapter extends BaseListAdapter<News.Nall> {
	
	/**
	 * Reassigned on every getView call, so it holds the row being bound.
	 */
	ListCell listCell;
	/**
	 * Static, so it is built once and reused by every instance.
	 */
	private static RequestQueue mQueue;
	private ImageLoader mImageLoader;

	/**
	 * All instances share one request queue; each has its own BitmapCache, so images are not cached
	 * in memory across adapters.
	 */
	public NewsAdapter(Context context) {
		super(context);
		// The queue is made on the application context so that it does not keep the creating
		// Activity alive.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_news, null);
			listCell.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_item_news_img);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_news_title);
			listCell.tvContent = (TextView) convertView
					.findViewById(R.id.tv_item_news_content);
			listCell.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_news_date);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		News.Nall items = (News.Nall) getItem(position);
		listCell.tvTitle.setText(items.getTitle());
		listCell.tvTime.setText(items.getTime());
		// A null or empty summary shows the fixed text 暂无简介 instead.
		if (TextUtils.isEmpty(items.getZhaiyao())) {
			listCell.tvContent.setText("暂无简介");
		} else {
			listCell.tvContent.setText(items.getZhaiyao());
		}
		// The same drawable is used for loading and for error, so a failed load looks like one
		// still in progress.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(listCell.ivImg, R.drawable.ic_loding,
				R.drawable.ic_loding);
		mImageLoader.get(items.getPath(), listener);
		return convertView;
	}

	private static class ListCell {
		private ImageView ivImg;
		private TextView tvTitle;
		private TextView tvContent;
		private TextView tvTime;
	}
}
