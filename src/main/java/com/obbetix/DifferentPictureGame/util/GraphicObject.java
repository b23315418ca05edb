/*
 * Holds a bitmap with a top-left position that starts at (0, 0). SetPosition moves it, and Draw
 * paints the bitmap there with no paint. Draw and GetHeight read the bitmap, so it must not be
 * null.
 */
package com.obbetix.DifferentPictureGame.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * Draw 처리를 위한 Graphic Class
 * 
 *
 */
public class GraphicObject {
    protected Bitmap mBitmap;
    protected int mX;
    protected int mY;

    public GraphicObject(Bitmap bitmap) {
        mBitmap = bitmap;
        mX = 0;
        mY = 0;
    }

    // 화면에 그린다
    public void Draw(Canvas canvas) throws NullPointerException {
    	canvas.drawBitmap(mBitmap,mX,mY,null);
    }
    
    public void SetPosition(int x, int y) {
    	mX = x;
    	mY = y;
    }
    
    public int GetmX() {
    	return mX;
    }
    
    public int GetmY() {
    	return mY;
    }
    
    public int GetHeight() {
    	return mBitmap.getHeight();
    }
    
    public Bitmap GetBitmap() {
    	 return mBitmap;
    }
}
