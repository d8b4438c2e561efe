/*
 * Shows a swipeable gallery of zoomable images for one record. onCreate binds the views, and
 * initViews2T requests the image list for the id passed in the intent extras. The success callback
 * parses that list, stores it in mList and attaches a TouchImageAdapter. The adapter loads each
 * page's image through ImageLoader with the shared options and drives the single progress bar. The
 * page-change listener copies the selected entry's title into the header. mList, the adapter's
 * list and the pager all use the same parsed list, so titles and pages line up by index.
 */
package com.dralezo.jbgaj.activity.other;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dralezo.jbgaj.BaseTitleActivity;
import com.dralezo.jbgaj.R;
import com.dralezo.jbgaj.beans.news.MienImageDetail;
import com.dralezo.jbgaj.config.Constant;
import com.dralezo.jbgaj.net.NetJson;
import com.dralezo.jbgaj.utils.SharedPreUtils;
import com.dralezo.jbgaj.widgets.ExtendedViewPager;
import com.dralezo.jbgaj.widgets.TouchImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 此类描述的是：查看大图
 */
public class ViewPagerImageActivity extends BaseTitleActivity{

	private ExtendedViewPager mViewPager;
	/**
	 * Set only in the success callback, just before the adapter is attached, so onPageSelected
	 * always indexes a list that matches the pager's pages.
	 */
	private List<MienImageDetail.Oall> mList;
	/**
	 * Static so the static TouchImageAdapter can reach it. One bar is shared by every page, so
	 * whichever page started, progressed or finished loading last decides what it shows.
	 */
	static ProgressBar pbCommon;
	private static TextView tvTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView2T(R.layout.activity_image_pager);
		findViewById2T();
		initViews2T();
		initEvents2T();
	}

	@Override
	protected void findViewById2T() {
		mViewPager = (ExtendedViewPager) findViewById(R.id.pager_common_image);
		pbCommon = (ProgressBar) findViewById(R.id.pb_pager);
		tvTitle = (TextView) findViewById(R.id.tv_pager_title);
	}

	@Override
	protected void initViews2T() {
		setTitle("查看详情");
		showBackwardView("", -1, true);
		// The caller must put an "id" string into the intent extras; without any extras
		// getExtras() returns null and this line throws.
		String id = getIntent().getExtras().getString("id");
		// Always asks for page 1, and getImage requests 50 rows, so at most the first 50 images of
		// the record are shown.
		getImage(1, id);
		
		// Static so the nested adapter can use it. RGB_565 stores two bytes per pixel instead of
		// four, which halves the memory of each decoded bitmap.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	protected void initEvents2T() {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int mPosition) {
				// mPosition is used directly as an index into mList; for example, swiping to the
				// third page shows the title of mList.get(2).
				tvTitle.setText(mList.get(mPosition).getTitle());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}
	
	private void getImage(int num, String id){
		
		Map<String, String> map = new HashMap<String, String>();
		// Falls back to Constant.VUID when no "vuid" preference has been stored.
		map.put("vuid", SharedPreUtils.get(context, "vuid", Constant.VUID).toString());
		map.put("page", num + "");
		map.put("rows", "50");
		map.put("id", id);
		
		showDialog();
		
		new NetJson(context, "http://server.example/admin/imgsAshowAppImgs.do?", map, new NetJson.SuccessCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				stopDialog();
				
				Gson gson = new Gson();
				try {
					boolean flag = response.getBoolean("flag");
					// When flag is false, the dialog is dismissed and nothing else changes.
					if (flag){
						JSONArray arr = response.getJSONArray("oall");
						List<MienImageDetail.Oall> list = gson.fromJson(arr.toString(), new TypeToken<List<MienImageDetail.Oall>>(){}.getType());
						// mList is assigned before list.get(0) below. An empty "oall" array
						// therefore leaves mList empty and throws IndexOutOfBoundsException, which
						// the catch prints, so no adapter is attached.
						mList = list;
						tvTitle.setText(list.get(0).getTitle());
						TouchImageAdapter adapter = new TouchImageAdapter(list);
						mViewPager.setAdapter(adapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}, new NetJson.FailCallback() {
			
			@Override
			public void onFail(String error) {
				stopDialog();
				showToast(error);
			}
		});
		
	}
	
	private static DisplayImageOptions options;
	
	/**
	 * Static nested class, so it touches only the activity's static fields options and pbCommon,
	 * never instance state. It creates one TouchImageView per page and removes it again in
	 * destroyItem.
	 */
	static class TouchImageAdapter extends PagerAdapter {

		private List<MienImageDetail.Oall> list;
		public TouchImageAdapter(List<MienImageDetail.Oall> list){
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			TouchImageView img = new TouchImageView(container.getContext());

			// getCim() supplies the image URI and options sets placeholders and caching. The
			// loading listener resets, shows and hides the bar, and the progress listener fills
			// it.
			ImageLoader.getInstance().displayImage(list.get(position).getCim(), img, options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					pbCommon.setProgress(0);
					pbCommon.setVisibility(View.VISIBLE);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					pbCommon.setVisibility(View.GONE);
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					pbCommon.setVisibility(View.GONE);
				}
						
				
			}, new ImageLoadingProgressListener() {
				
				@Override
				public void onProgressUpdate(String imageUri, View view, int current,
						int total) {
					// Turns bytes loaded into a percentage; for example, current 512 of total 2048
					// gives round(25.0) = 25.
					pbCommon.setProgress(Math.round(100.0f * current / total));
				}
			});
			
			// The view must be added to the container here and also returned, because
			// isViewFromObject matches the page key to the view by identity.
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// object is the view that instantiateItem returned, so it can be cast and removed
			// directly.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
