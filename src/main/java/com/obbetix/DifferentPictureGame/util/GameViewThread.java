/*
 * Runs the drawing loop for a GameView on its own thread. Each pass locks the surface canvas, lets
 * the view draw while holding the holder's lock, and posts the frame.
 */
package com.obbetix.DifferentPictureGame.util;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.obbetix.DifferentPictureGame.view.GameView;

/**
 * GameView 렌더링을 위한 Thread 클래스
 * 
 *
 */
public class GameViewThread extends Thread {
	/**
	 * Volatile so a setRun(false) from another thread reaches the loop. setRun(true) must come
	 * before start, or run exits at once.
	 */
	private volatile boolean isRun = false;
	private SurfaceHolder mSurfaceHolder;
	private GameView mGameView;
	
	public GameViewThread(SurfaceHolder sh, GameView gv)
	{
		mSurfaceHolder = sh;
		mGameView = gv;
	}
	
	public void run()
	{
		while(isRun)
		{
			Canvas mCanvas = null;
			try
			{
				mCanvas = mSurfaceHolder.lockCanvas(null);
				
				synchronized (mSurfaceHolder) { 
					mGameView.onDraw(mCanvas);
				}
			}
			finally
			{
				if(mCanvas!=null)
				{
					mSurfaceHolder.unlockCanvasAndPost(mCanvas);
				}
			}
		}
	}
	
	public void setRun(boolean run)
	{
		this.isRun = run;
	}
	
	public boolean getRun()
	{
		return this.isRun;
	}
}
