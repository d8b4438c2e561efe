/*
 * Binds entries that carry a name, an address, a number and an image path to list rows, and
 * fetches each picture with Volley's ImageLoader. The constructor sets up a request queue shared
 * by all instances and gives each instance its own BitmapCache. getView fills the text views and
 * asks the loader for the image, with a placeholder icon and an error icon.
 */
package com.dralezo.jbgaj.adapter.news;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.dralezo.jbgaj.beans.news.AboutKobanPsb;
import com.dralezo.jbgaj.utils.BitmapCache;

public class AboutKobanPsbAdapter extends
		BaseListAdapter<AboutKobanPsb.Ja> {

	ListCell listCell;
	/**
	 * Static, so it is created once and then reused by every instance.
	 */
	private static RequestQueue mQueue;
	private ImageLoader mImageLoader;
	
	/**
	 * All instances share one Volley request queue; each has its own BitmapCache, so cached images
	 * are not shared with other adapters.
	 */
	public AboutKobanPsbAdapter(Context context) {
		super(context);
		// The queue is built on the application context, so it does not hold on to the Activity
		// that first creates an adapter.
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and looked up; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			listCell = new ListCell();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_about_koban, null);
			listCell.ivImg = (ImageView) convertView
					.findViewById(R.id.iv_item_about_koban_img);
			listCell.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_about_koban_title);
			listCell.tvAdd = (TextView) convertView
					.findViewById(R.id.tv_item_about_koban_add);
			listCell.tvNum = (TextView) convertView
					.findViewById(R.id.tv_item_about_koban_num);
			listCell.tvBaojing = (TextView) convertView
					.findViewById(R.id.tv_item_about_koban_baojing);
			listCell.tvLiuyan = (TextView) convertView
					.findViewById(R.id.tv_item_about_koban_liuyan);
			convertView.setTag(listCell);
		} else {
			listCell = (ListCell) convertView.getTag();
		}
		AboutKobanPsb.Ja items = (AboutKobanPsb.Ja) getItem(position);
		listCell.tvTitle.setText(items.getName());
		listCell.tvAdd.setText(items.getAddress());
		// Appending "" makes the number text, because an int passed to setText is taken as a
		// string resource id.
		listCell.tvNum.setText(items.getNum()+"");
		// The listener shows the rotate icon until the image arrives and the delete icon on error.
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(listCell.ivImg, android.R.drawable.ic_menu_rotate,
				android.R.drawable.ic_delete);
		// Each bind issues a request for the row's path through this instance's loader and cache.
		mImageLoader.get(items.getPath(), listener);
		
		return convertView;
	}

	private static class ListCell {
		private ImageView ivImg;
		private TextView tvTitle;
		private TextView tvAdd;
		private TextView tvNum;
		private TextView tvBaojing;
		private TextView tvLiuyan;
	}
}
