/*
 * MarqueeView subtype that adds only the two AttributeSet constructors, each passing its arguments
 * straight to the superclass.
 */
package com.velrotro.tpms.view;

import android.content.Context;
import android.util.AttributeSet;

import com.velrotro.tpms.customview.view.MarqueeView;

public class TPMSMarqueeView extends MarqueeView {
	public TPMSMarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TPMSMarqueeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
