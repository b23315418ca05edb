package com.obbetix.DifferentPictureGame_beast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.obbetix.DifferentPictureGame.util.Coordinate;
import com.obbetix.DifferentPictureGame.view.GameView;
import com.obbetix.DifferentPictureGame_beast1.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class GameTest extends GameTestBase {

	private DifferentPictureGame dp;
	private GameView view;
	private Canvas canvas;

	private void startFromMenu(float y) {
		tap(main, 240, y);
		dp = (DifferentPictureGame) start(next(main, DifferentPictureGame.class));
		view = AppManager.getInstance().GetGameView();
		System.out.println("SIZE " + view.getWidth() + "x" + view.getHeight());
		view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
		canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
	}

	/** Draws frames as the render thread does until the game reaches the state, or fails. */
	private void drawUntil(int state, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (dp.GetState() != state && System.currentTimeMillis() < end) {
			view.onDraw(canvas);
			idle(20);
			Thread.sleep(20);
		}
		assertEquals(state, dp.GetState());
	}

	private void touchGame(float x, float y) {
		long t = android.os.SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	@Test
	public void startPlaysLevelOneToTheClearPanel() throws Exception {
		startFromMenu(500);
		drawUntil(DifferentPictureGame.GAME, 5000);
		List<Coordinate> answers = new ArrayList<>(dp.GetCorrectAnswerList().values());
		assertEquals(5, answers.size());
		for (Coordinate c : answers)
			touchGame(c.getX() * view.GetRatioWidth(), c.getY() * view.GetRatioHeight() + view.getHeight() / 2 - 4);
		assertEquals(5, dp.GetRightTotal());
		drawUntil(DifferentPictureGame.GAME_SUCCESS, 3000);
		idle(100);
		assertEquals(View.VISIBLE, dp.findViewById(R.id.Frame0102Addon).getVisibility());
		assertEquals("Y", sql("select isSuccess from Record where idx = 1"));
		assertEquals("3", sql("select score from Record where idx = 1"));
		assertEquals("5", sql("select Life from Record where idx = 2"));
	}
}
