/*
 * Draws a list of strings as a vertical wheel with the selected item centred and larger, and
 * tracks finger drags in offset. Each time a drag passes half an item height, the selection steps
 * and offset is shifted back by whole items, so the same row stays under the finger. The listener
 * hears selecting on each step and endSelect when the finger lifts, after which the wheel snaps to
 * the selection.
 */
package com.bm.yinghaoyongjia.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滑动选择滚轮：上下拖动，松手停在最近的一项，并回调选中项的序号和文字
 */
public class ScrollerNumberPicker extends View {

	/** 可见行数 **/
	private static final int ITEM_NUMBER = 5;

	private ArrayList<String> data = new ArrayList<String>();
	private int selected = 0;
	/**
	 * Pixel shift of the drawn rows from their rest position, positive when dragged down; reset to
	 * 0 on release and by setDefault.
	 */
	private float offset = 0;
	private float lastY;
	private OnSelectListener onSelectListener;
	private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		normalPaint.setColor(Color.GRAY);
		normalPaint.setTextSize(14 * density);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint.setColor(Color.BLACK);
		selectedPaint.setTextSize(16 * density);
		selectedPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(ArrayList<String> data) {
		this.data = new ArrayList<String>(data);
		invalidate();
	}

	public ArrayList<String> getData() {
		return data;
	}

	public void setDefault(int index) {
		// Clamps into the list, e.g. index 9 on 5 items gives 4; with empty data min gives -1 and
		// max brings it back to 0.
		selected = Math.max(0, Math.min(index, data.size() - 1));
		offset = 0;
		invalidate();
	}

	public String getSelectedText() {
		// With empty data selected stays 0, so this returns an empty string rather than reading
		// past the list.
		return selected < data.size() ? data.get(selected) : "";
	}

	public void setOnSelectListener(OnSelectListener listener) {
		onSelectListener = listener;
	}

	private float itemHeight() {
		// One fifth of the view height, or 1 before layout so later divisions never divide by
		// zero.
		return getHeight() > 0 ? (float) getHeight() / ITEM_NUMBER : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = itemHeight();
		float center = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			// Rows sit one item height apart around the centre line; e.g. height 500 gives h 100,
			// so item selected+1 is drawn at y 350 plus offset.
			float y = center + (i - selected) * h + offset;
			// Rows lying more than one item beyond either edge are skipped.
			if (y < -h || y > getHeight() + h) {
				continue;
			}
			Paint paint = i == selected ? selectedPaint : normalPaint;
			// Subtracting the mean of descent and ascent centres the glyphs on y instead of
			// putting the baseline there.
			canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging up makes offset negative, so moved is positive and the selection moves to
			// later items; e.g. offset -160 with h 100 rounds to 2.
			int moved = Math.round(-offset / itemHeight());
			if (moved != 0) {
				int target = Math.max(0, Math.min(selected + moved, data.size() - 1));
				// Adds back only the steps actually taken, so after clamping at an end the excess
				// drag stays in offset; in the example offset becomes 40.
				offset += (target - selected) * itemHeight();
				selected = target;
				if (onSelectListener != null) {
					onSelectListener.selecting(selected, getSelectedText());
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Dropping the leftover offset snaps the wheel onto the selected row.
			offset = 0;
			invalidate();
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		default:
			break;
		}
		return true;
	}

	/** 选择回调，id为选中项的序号 **/
	public interface OnSelectListener {

		void selecting(int id, String text);

		void endSelect(int id, String text);
	}
}
