/*
 * Zooms by composing scale and translate steps into mMatrix and tracks the total scale in mScale,
 * kept between 1 and 4. At scale 1 FIT_CENTER lays the image out; the first zoom copies that
 * layout into mMatrix and switches to MATRIX, and getting back to 1 switches back. Pinches, double
 * taps and drags all change mMatrix.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放、双击放大或还原、放大后拖动；单击仍交给OnClickListener，
 * 未放大时横向滑动交给ViewPager
 */
public class ZoomImageView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix mMatrix = new Matrix();
	private float mScale = 1f;
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps the step so mScale stays within 1..4; e.g. at mScale 3 a pinch factor of
				// 2 is cut to 4/3.
				float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
				zoom(factor, detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// When zoomed, a factor of 1/mScale returns to scale 1; otherwise the image
				// doubles around the tap.
				zoom(mScale > 1f ? 1f / mScale : 2f, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mScale > 1f) {
					mMatrix.postTranslate(-dx, -dy);
					setImageMatrix(mMatrix);
				}
				// At scale 1 the scroll is left unconsumed.
				return mScale > 1f;
			}
		});
	}

	private void zoom(float factor, float x, float y) {
		if (mScale == 1f) {
			// 从FIT_CENTER的显示位置开始缩放
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
		mScale *= factor;
		mMatrix.postScale(factor, factor, x, y);
		// Repeated float products can miss 1 by rounding, so anything up to 1.01 snaps to 1 and
		// FIT_CENTER lays the image out afresh.
		if (mScale <= 1.01f) {
			mScale = 1f;
			setScaleType(ScaleType.FIT_CENTER);
		} else {
			setImageMatrix(mMatrix);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// 放大时不让ViewPager拦截拖动
		getParent().requestDisallowInterceptTouchEvent(mScale > 1f);
		return true;
	}
}
