/*
 * A countdown text view. startCount stores a remaining value, and each Count call lowers it by one
 * and shows it through CommentUtils.longToTimeStr, so the caller must call Count once per tick.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bm.yinghaoyongjia.utils.CommentUtils;

public class TimerCountTextView  extends TextView{
	private long SleaveDate;

	private static final long TIME = 1000;

	public TimerCountTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TimerCountTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerCountTextView(Context context) {
		super(context);
	}

	public void startCount(long leaveDate) {
		this.SleaveDate = leaveDate;
	}

	public void Count() {
		// Once the value reaches zero it stops changing; for example, 2 shows 1, then 0, and then
		// stays at 0.
		if (SleaveDate != 0) {
			SleaveDate = SleaveDate - 1;
			setText(CommentUtils.longToTimeStr(SleaveDate));
		}

	}
	
}
