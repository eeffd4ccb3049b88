/*
 * A HorizontalScrollView that adds nothing of its own: each of the three constructors passes its
 * arguments straight to the parent.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class MHorizontalScrollView extends HorizontalScrollView {

	public MHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MHorizontalScrollView(Context context) {
		super(context);
	}

}
