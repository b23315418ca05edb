package com.obbetix.DifferentPictureGame.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Sprite animation Class: the bitmap is a sheet of frames laid side by side, drawn one frame at a
 * time at frameWidth x frameHeight.
 */
public class SpriteAnimation extends GraphicObject {
	
	private Rect mSRectangle;
	private Rect mDRectangle;
	private int mFrameWidth;
	private int mFrameHeight;
	private int mFramePeriod;
	private int mNoOfFrames;
	private int mCurrentFrame;
	private long mFrameTimer;
	private long mStartTime;
	private boolean mLoop;
	private int mDuration;
	
	// true once the duration has run out; a duration of -1 never ends
	public boolean isDead;
	
	public SpriteAnimation(Bitmap bitmap) {
		super(bitmap);
		mSRectangle = new Rect();
		mDRectangle = new Rect();
	}
	
	/**
	 * fps frames a second from a sheet of frameCount frames. A sprite that does not loop stays on
	 * its last frame. duration is in ms from now; -1 keeps the sprite for good.
	 */
	public void InitSpriteData(int frameWidth, int frameHeight, int fps, int frameCount, boolean loop, int duration) {
		mFrameWidth = frameWidth;
		mFrameHeight = frameHeight;
		mFramePeriod = 1000 / fps;
		mNoOfFrames = frameCount;
		mLoop = loop;
		mDuration = duration;
		mCurrentFrame = 0;
		mStartTime = mFrameTimer = System.currentTimeMillis();
	}
	
	private void Update(long now) {
		while (now - mFrameTimer >= mFramePeriod) {
			mFrameTimer += mFramePeriod;
			if (mCurrentFrame < mNoOfFrames - 1)
				mCurrentFrame++;
			else if (mLoop)
				mCurrentFrame = 0;
			else
				break;
		}
		if (mDuration >= 0 && now - mStartTime >= mDuration)
			isDead = true;
	}
	
	@Override
	public void Draw(Canvas canvas) {
		Update(System.currentTimeMillis());
		// The sheet's own frame width, so a sheet scaled for the screen density still cuts right.
		int sheetFrameWidth = mBitmap.getWidth() / mNoOfFrames;
		mSRectangle.set(mCurrentFrame * sheetFrameWidth, 0, (mCurrentFrame + 1) * sheetFrameWidth, mBitmap.getHeight());
		mDRectangle.set(mX, mY, mX + mFrameWidth, mY + mFrameHeight);
		canvas.drawBitmap(mBitmap, mSRectangle, mDRectangle, null);
	}
}
