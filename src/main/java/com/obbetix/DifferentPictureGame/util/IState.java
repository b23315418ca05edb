/*
 * Declares the hooks a game state supplies: setup, per-frame update, drawing onto a canvas,
 * teardown, and touch and key input.
 */
package com.obbetix.DifferentPictureGame.util;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * GameState 구조 Interface Class
 * 
 *
 */
public interface IState {
	public void Init();
	public void Update();
	public void Render(Canvas c);
	public void Destroy();
	public boolean OnTouchEvent(MotionEvent event);
	public boolean OnKeyDown(int keyCode, KeyEvent event);
}
