package com.dralezo.jbgaj.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class DensityUtils {

	/**
	 * 应用区域大小(屏幕减去状态栏)
	 */
	public static Dimension getAreaOne(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		Rect outRect = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect);
		Dimension dimen = new Dimension();
		dimen.mWidth = dm.widthPixels;
		dimen.mHeight = dm.heightPixels - outRect.top;
		return dimen;
	}

	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static class Dimension {
		private int mWidth;
		private int mHeight;

		public int getmWidth() {
			return mWidth;
		}

		public int getmHeight() {
			return mHeight;
		}
	}
}
