/*
 * Draws its text one character at a time and starts a new line at each newline. It also wraps when
 * the next character would pass a width taken from the screen width minus the padding and margin
 * attributes. Size, color, padding and margin come from a custom attribute namespace as plain
 * integers with fixed defaults. After drawing, the view sets its height to fit the counted lines.
 */
package com.bm.yinghaoyongjia.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextView2 extends TextView {

	private Paint paint1;
	private String text;
	private float textSize;
	private int textColor;
	private float textShowWidth;
	private float paddingLeft;
	private float paddingRight;
	private float marginLeft;
	private float marginRight;
	private final String namespace="http://www.angellecho.com/";
	
	public MyTextView2(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint1 = new Paint();

		text = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
		textSize = attrs.getAttributeIntValue(namespace, "textSize", 30);
		textColor = attrs.getAttributeIntValue(namespace, "textColor", Color.BLACK);
				
		paddingLeft = attrs.getAttributeIntValue(namespace, "paddingLeft", 40);
		paddingRight = attrs.getAttributeIntValue(namespace, "paddingRight", 20);
		marginLeft = attrs.getAttributeIntValue(namespace, "marginLeft", 20);
		marginRight = attrs.getAttributeIntValue(namespace, "marginRight", 0);
		
		paint1.setTextSize(textSize);
		paint1.setColor(textColor);
		paint1.setAntiAlias(true);
		
		// context must be an Activity; with a 720-pixel screen and default attributes the wrap
		// width is 720 - 40 - 20 - 20 - 0 = 640.
		textShowWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth()
						- paddingLeft - paddingRight - marginLeft - marginRight;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Reread on every draw, so setText changes show up; super.onDraw is never called, so only
		// these glyphs appear.
		text = getText().toString();

		if (text != null) {
			
	        char[] textCharArray = text.toCharArray();
	        
	        float drawedWidth = 0; // 已经画了的文字
	        float charWidth; // 单个文字的宽度
	        // Counts line breaks, so line n has its baseline at textSize * (n + 1): 30, 60, 90
	        // with the default size.
	        int lineCount = 0; // 行数
	        
	        // 循环そして文字を一つ一つつづつ画きだす
	        for (int i = 0; i < textCharArray.length; i ++)
	        {
	            // パントでそして文字の幅を測る
	            charWidth = paint1.measureText(textCharArray, i, 1);
	            
	            // "\n"が現す場合、行数加算そして画きだす位置を初期化する
	            if (textCharArray[i] == '\n')
	            {
	            	lineCount ++;
	            	drawedWidth = 0;
	            	continue;
	            }
	            
	            // もし画きだす位置はもう画く領域の幅を越えたら、行数を加算して、画きだす位置を初期化する
	            if (textShowWidth - drawedWidth < charWidth)
	            {
	            	lineCount ++;
	            	drawedWidth = 0;
	            }
	            
	            // 文字を画きだす
	            canvas.drawText(textCharArray, i, 1, paddingLeft + drawedWidth, textSize * (lineCount + 1), paint1);
	            
	            // 画きだす位置を計算する
	            drawedWidth += charWidth;
	        }
	        
	        // 領域高さを調整する
	        this.setHeight((lineCount + 1) * (int)textSize + 5);
		}
	}
}
