/*
 * An ImageView that both constructors set to FIT_CENTER, so the whole picture always fits inside
 * the view without cropping.
 */
package com.dralezo.jbgaj.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the picture viewers; shows the whole picture fitted to the view.
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
