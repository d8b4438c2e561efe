/*
 * Base activity that wraps every screen in a shared title-bar layout: a title text, a backward
 * button, a forward button and a frame that holds the screen's own content. onCreate sets that
 * layout, then runs findViewById, initViews and initEvents in that order, so the views are bound
 * before anything uses them. Subclasses put their own layout into the frame with setContentView2T
 * rather than setContentView, which would replace the whole title layout. The show*View methods
 * set each button's text, icon and visibility. onClick sends presses on the two buttons to
 * onBackward, which finishes the activity, and to onForward, which does nothing unless overridden.
 */
package com.dralezo.jbgaj;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * activity_title.xml
 */
public abstract class BaseTitleActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mTitleTextView;
	private Button mBackwardButton, mForwardButton;
	private FrameLayout mContentLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title);
		// The layout must be set before this runs, or the lookups return null.
		findViewById();
		initViews();
		initEvents();
	}

	@Override
	protected void findViewById() {
		// The casts assume activity_title.xml declares these ids with these widget types; a
		// mismatch throws ClassCastException.
		mTitleTextView = (TextView)findViewById(R.id.text_title);
		mBackwardButton = (Button)findViewById(R.id.button_backward);
		mForwardButton = (Button)findViewById(R.id.button_forward);
		mContentLayout = (FrameLayout)findViewById(R.id.layout_content);
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void initEvents() {

	}

	protected abstract void findViewById2T();

	protected abstract void initViews2T();

	protected abstract void initEvents2T();

	/**
	 * 设置/显示返回时view
	 * */
	@SuppressLint("NewApi")
	protected void showBackwardView(int backwardResid,int icon, boolean show) {
		if (mBackwardButton != null) {
			if (show) {
				mBackwardButton.setVisibility(View.VISIBLE);
				mBackwardButton.setText(backwardResid);
				// An icon of -1 means no icon, and the text is still set. Setting the bounds to
				// the drawable's minimum size is needed because setCompoundDrawables draws nothing
				// for a drawable with empty bounds.
				if (icon != -1) {
					Drawable img = getResources().getDrawable(icon);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					mBackwardButton.setCompoundDrawables(img, null, null, null);
				}
			} else {
				// INVISIBLE rather than GONE keeps the button's space in the layout.
				mBackwardButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 设置/显示返回时view
	 * */
	@SuppressLint("NewApi")
	protected void showBackwardView(String backwardText,int icon, boolean show) {
		if (mBackwardButton != null) {
			if (show) {
				mBackwardButton.setVisibility(View.VISIBLE);
				mBackwardButton.setText(backwardText);
				if (icon != -1) {
					Drawable img = getResources().getDrawable(icon);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					mBackwardButton.setCompoundDrawables(img, null, null, null);
				}
			} else {
				mBackwardButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 设置/显示前进时view
	 * */
	@SuppressLint("NewApi")
	protected void showForwardView(int forwardResId,int icon, boolean show) {
		if (mForwardButton != null) {
			if (show) {
				mForwardButton.setVisibility(View.VISIBLE);
				mForwardButton.setText(forwardResId);
				if (icon != -1) {
					Drawable img = getResources().getDrawable(icon);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					// The forward icon goes on the right side as the third argument, while the
					// backward icon sits on the left.
					mForwardButton.setCompoundDrawables(null, null, img, null);
				}
			} else {
				mForwardButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * 设置/显示前进时view
	 * */
	@SuppressLint("NewApi")
	protected void showForwardView(String forwardText,int icon, boolean show) {
		if (mForwardButton != null) {
			if (show) {
				mForwardButton.setVisibility(View.VISIBLE);
				mForwardButton.setText(forwardText);
				if (icon != -1) {
					Drawable img = getResources().getDrawable(icon);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					mForwardButton.setCompoundDrawables(null, null, img, null);
				}
			} else {
				mForwardButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * 返回时.
	 * 
	 * @param backwardView
	 *            the backward view
	 */
	protected void onBackward(View backwardView) {
		finish();
	}

	/**
	 * 前进时
	 * */
	protected void onForward(View forwardView) {

	}

	/**
	 * 设置标题
	 * */
	@Override
	public void setTitle(int titleId) {
		// mTitleTextView is bound only in onCreate, so calling setTitle before that throws
		// NullPointerException.
		mTitleTextView.setText(titleId);
	}

	/**
	 * 设置标题
	 * */
	@Override
	public void setTitle(CharSequence title) {
		mTitleTextView.setText(title);
	}
	/**
	 * 设置标题颜色
	 * */
	@Override
	public void setTitleColor(int textColor) {
		mTitleTextView.setTextColor(textColor);
	}

	/**
	 * 设置内容
	 * */
	public void setContentView2T(int layoutResID) {
		// Clearing first makes each call replace the previous content rather than stack on it;
		// inflate with a root attaches the result to the frame.
		mContentLayout.removeAllViews();
		View.inflate(this, layoutResID, mContentLayout);
		// onContentChanged is the Activity hook that setContentView would normally trigger, called
		// here by hand.
		onContentChanged();
	}

	/**
	 * 设置内容
	 * */
	public void setContentView2T(View view) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view);
		onContentChanged();
	}

	/**
	 * 设置内容
	 * */
	public void setContentView2T(View view, ViewGroup.LayoutParams params) {
		mContentLayout.removeAllViews();
		mContentLayout.addView(view, params);
		onContentChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the two title buttons are handled, and any other clicked view is ignored; this runs
		// only for views whose click listener is this activity.
		switch (v.getId()) {
		case R.id.button_backward:
			onBackward(v);
			break;
		case R.id.button_forward:
			onForward(v);
			break;
		default:
			break;
		}
	}
}
