/*
 * Resizes a view after its first layout pass by adding a global layout listener that rewrites the
 * view's LayoutParams. One overload sets the width to a fraction of the screen width and scales
 * the height to keep the measured aspect ratio; the other sets fixed pixel sizes.
 */
package com.dralezo.jbgaj.utils;

import android.app.Activity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ViewUtils {
	
	
	//设置view的wh
	public static void setViewHW(Activity activity,final View view,final float size){
		// 获取屏幕宽高
		Display currentDisplay = activity.getWindowManager()
										.getDefaultDisplay();
		final int displayWidth = currentDisplay.getWidth();
		final int displayHeigh = currentDisplay.getHeight();
		
		// 计算view的宽高
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener first makes the resize run only once, because
				// setLayoutParams starts another layout pass that would call this listener again.
				view.getViewTreeObserver()
					  .removeGlobalOnLayoutListener(this);
				// view的宽高 
				int viewWidth = view.getWidth();
				int viewHeigh = view.getHeight();
				
				// 新的宽高
				ViewGroup.LayoutParams para = view.getLayoutParams();
				para.width = (int) (displayWidth * size);
				if (viewWidth > 0) { // a view not measured yet keeps its height
					// For example, a 1080-wide screen and size 0.5 give width 540; a view measured
					// at 200x100 then gets height 540*100/200 = 270.
					para.height = (para.width * viewHeigh) / viewWidth;
				}
				
				view.setLayoutParams(para);
			}
		});
	}

	
	//设置view的wh值
	public static void setViewHW(final View view,final int hsize,final int wsize){
		ViewTreeObserver vto = view.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				view.getViewTreeObserver()
					  .removeGlobalOnLayoutListener(this);
				//设置宽高
				ViewGroup.LayoutParams para = view.getLayoutParams();
				para.width = wsize;
				para.height = hsize;
				//生效
				view.setLayoutParams(para);
			}
		});
	}
}
