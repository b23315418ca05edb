/*
 * Extends the platform ImageView only to change how it draws. Each draw turns on bitmap filtering
 * and anti-aliasing for the canvas, so a scaled or rotated image comes out smoother. The three
 * constructors only pass through to the platform ones.
 */
package com.obbetix.DifferentPictureGame.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomRotateImageView extends ImageView {
	
	public CustomRotateImageView(Context context, AttributeSet attrs,int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public CustomRotateImageView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public CustomRotateImageView(Context context) 
	{
		super(context);
	}
	
	@Override
    protected void onDraw(Canvas canvas) {
		canvas.save();
	    canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
	            Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG)); 

	    super.onDraw(canvas);
	    canvas.restore();
    }
	
	
}
