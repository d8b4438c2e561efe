package com.dralezo.jbgaj.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Clickable container of the login screen's buttons.
 */
public class RippleView extends RelativeLayout {

	public RippleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
