/*
 * Robolectric tests that play DifferentPictureGame after GameTestBase has opened the main menu.
 * play opens the game through the menu, takes the GameView from AppManager, reports its size with
 * surfaceChanged and draws one frame on a canvas backed by a bitmap. playNow then jumps past the
 * countdown. Touches go straight to the view's onTouchEvent, at screen points scaled from answer
 * coordinates. Results are read through the activity's getters, view visibility, drawable resource
 * ids and the copied database.
 */
package com.obbetix.DifferentPictureGame_beast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.obbetix.DifferentPictureGame.util.Coordinate;
import com.obbetix.DifferentPictureGame.util.GameViewThread;
import com.obbetix.DifferentPictureGame.util.SpriteAnimation;
import com.obbetix.DifferentPictureGame.view.GameView;
import com.obbetix.DifferentPictureGame_beast1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

public class GameTest extends GameTestBase {

	/**
	 * Set by play, so every test calls play or playNow before it uses them.
	 */
	private DifferentPictureGame dp;
	private GameView view;
	private Canvas canvas;

	/** The game opened from the menu, then the system's part for the view. */
	private void play(int savedLevel) {
		dp = openGame(savedLevel);
		view = AppManager.getInstance().GetGameView();
		view.surfaceChanged(view.getHolder(), 0, view.getWidth(), view.getHeight());
		// A canvas backed by a bitmap of the view's size lets onDraw run with no real surface.
		canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
		view.onDraw(canvas);
	}

	/** Ready is drawn; skip the countdown the way the pause panel's Play does. */
	private void playNow(int savedLevel) {
		play(savedLevel);
		view.ChangeState(DifferentPictureGame.GAME);
	}

	/** Draws frames off the main thread, as the render thread does, until the game is in state. */
	private void drawUntil(int state, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		// Each frame runs on a new thread that is joined at once, so drawing stays off the main
		// thread but never overlaps. idle moves only the main looper's clock, so the sleep lets
		// real time pass as well.
		while (dp.GetState() != state && System.currentTimeMillis() < end) {
			Thread frame = new Thread(() -> view.onDraw(canvas));
			frame.start();
			frame.join();
			idle(20);
			Thread.sleep(20);
		}
		// On timeout this fails and shows the expected state next to the actual one.
		assertEquals(state, dp.GetState());
	}

	private void touchGame(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent; the tests count a touch as done on down alone.
		MotionEvent e = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
	}

	private List<Coordinate> answers() {
		return new ArrayList<>(dp.GetCorrectAnswerList().values());
	}

	private void hit(Coordinate c) {
		// Scales an answer from the 480x708 grid, then moves it down by half the view height, less
		// 4 px. With ratios of 1 and a height of 800, the answer (100, 200) is touched at (100,
		// 596).
		touchGame(c.getX() * view.GetRatioWidth(), c.getY() * view.GetRatioHeight() + view.getHeight() / 2 - 4);
	}

	/** A point on the lower picture more than 50 px from every answer. */
	private void miss() {
		// Scans the lower half in 20 px steps, starting 10 px in. It takes the first point more
		// than 60 px from every answer's screen point, found the same way as in hit.
		for (int x = 10; x < view.getWidth(); x += 20)
			for (int y = view.getHeight() / 2 + 10; y < view.getHeight(); y += 20) {
				boolean far = true;
				for (Coordinate c : answers())
					far &= Math.hypot(x - c.getX() * view.GetRatioWidth(),
							y - (c.getY() * view.GetRatioHeight() + view.getHeight() / 2 - 4)) > 60;
				if (far) {
					touchGame(x, y);
					return;
				}
			}
		// Reached only when every grid point lies near some answer.
		throw new AssertionError("no free point");
	}

	private MediaPlayer player(String name) {
		// Reads a private MediaPlayer field of the activity by name.
		return ReflectionHelpers.getField(dp, name);
	}

	private static boolean renderThreadRuns() {
		// A render thread is running while any live thread is a GameViewThread.
		return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t instanceof GameViewThread);
	}

	private int visibility(int id) {
		return dp.findViewById(id).getVisibility();
	}

	private int image(int id) {
		return shadowOf(((ImageView) dp.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * A level started with Start has five answers. Hitting each one gives five right answers and
	 * the clear panel. Record 1 becomes cleared with score 3, and record 2's Life becomes 5.
	 */
	@Test
	public void startPlaysLevelOneToTheClearPanel() throws Exception {
		play(0);
		drawUntil(DifferentPictureGame.GAME, 5000);
		assertEquals(5, answers().size());
		for (Coordinate c : answers())
			hit(c);
		assertEquals(5, dp.GetRightTotal());
		drawUntil(DifferentPictureGame.GAME_SUCCESS, 3000);
		// Gives the main thread time to show the panel that the render thread asked for.
		idle(100);
		assertEquals(View.VISIBLE, visibility(R.id.Frame0102Addon));
		assertEquals(R.drawable.dp_success_num5, image(R.id.AddOn02Text2));
		assertEquals("Y", sql("select isSuccess from Record where idx = 1"));
		assertEquals("3", sql("select score from Record where idx = 1"));
		assertEquals("5", sql("select Life from Record where idx = 2"));
	}

	@Test
	public void missesPastTheItemsFailTheLevelAndRetryReplays() {
		playNow(0);
		miss();
		idle(500);
		// The loss player from the first miss is kept so the test can check, later on, that it has
		// been released.
		MediaPlayer firstLoss = player("mLossPlayer");
		for (int i = 1; i < 6; i++)
			miss();
		// Six misses bring the items of a fresh start down to -1. That fails the level on the next
		// frame.
		assertEquals(-1, dp.GetItemCount());
		assertTrue(shadowOf(dp.GetVibrator()).isVibrating());
		idle(500);
		// A newer miss has released the first loss player by now.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(firstLoss).getState());
		view.onDraw(canvas);
		idle(100);
		assertEquals(DifferentPictureGame.GAME_FAILED, dp.GetState());
		assertEquals(View.VISIBLE, visibility(R.id.Frame0103Failed));
		assertEquals(R.drawable.dp_failed_num6, image(R.id.FailedWrong1));
		assertEquals("N", sql("select isSuccess from Record where idx = 1"));
		// Retry goes back to the countdown and hides the failed panel. Destroying the activity
		// then releases the current loss player.
		dp.findViewById(R.id.Failed04Retry).performClick();
		assertEquals(DifferentPictureGame.GAME_READY, dp.GetState());
		assertEquals(View.GONE, visibility(R.id.Frame0103Failed));
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player("mLossPlayer")).getState());
	}

	@Test
	public void timeRunningOutFailsTheLevelAndExitOpensTheStageScreen() {
		playNow(0);
		// With a time total of 61000 ms and the state set to GAME again, the very next frame fails
		// the level.
		dp.SetTimeTotal(61000);
		view.ChangeState(DifferentPictureGame.GAME);
		view.onDraw(canvas);
		idle(100);
		assertEquals(DifferentPictureGame.GAME_FAILED, dp.GetState());
		assertEquals(View.VISIBLE, visibility(R.id.Frame0103Failed));
		// Exit opens the stage screen and closes the game.
		dp.findViewById(R.id.Failed04Exit).performClick();
		next(dp, StageActivity.class);
		assertTrue(dp.isFinishing());
	}

	@Test
	public void threeHitsInARowGiveAnItemAndUsingItMarksAnAnswer() {
		// Record 2's Life of 2 becomes the item count of saved level 2.
		sql("update Record set Life = 2 where idx = 2");
		playNow(2);
		assertEquals(2, dp.GetItemCount());
		List<Coordinate> answers = answers();
		// One hit then a miss costs an item, taking 2 to 1. Three hits in a row then give one
		// back, 1 to 2, and count one combo.
		hit(answers.get(0));
		miss();
		assertEquals(1, dp.GetItemCount());
		for (int i = 1; i < 4; i++)
			hit(answers.get(i));
		assertEquals(2, dp.GetItemCount());
		assertEquals(1, dp.GetWowCombo());
		// In this state, ivLife1's click spends nothing and ivLife2's click spends one item.
		dp.findViewById(R.id.ivLife1).performClick();
		assertEquals(2, dp.GetItemCount());
		dp.findViewById(R.id.ivLife2).performClick();
		assertEquals(1, dp.GetItemCount());
		// The item's sprite, last in the image list, sits 50 px up and left of the first answer
		// left. With a ratio of 1, x 100 gives a sprite x of 50.
		Coordinate left = answers().get(0);
		SpriteAnimation item = dp.GetImageList().get(dp.GetImageList().size() - 1);
		assertEquals((int) (left.getX() * view.GetRatioWidth()) - 50, item.GetmX());
		assertEquals((int) (left.getY() * view.GetRatioHeight()) - 50, item.GetmY());
	}

	@Test
	public void pausePanelResumesAndRestartsAndLeavingPauses() {
		playNow(0);
		// The pause button pauses the game and Play resumes it. The activity's own onPause also
		// pauses the game and shows the panel.
		dp.findViewById(R.id.ivPause).performClick();
		assertEquals(DifferentPictureGame.PAUSE, dp.GetState());
		assertEquals(View.VISIBLE, visibility(R.id.Frame0100Pause));
		dp.findViewById(R.id.Frame0100ivPlay).performClick();
		assertEquals(DifferentPictureGame.GAME, dp.GetState());
		assertEquals(View.GONE, visibility(R.id.Frame0100Pause));
		controller.pause();
		assertEquals(DifferentPictureGame.PAUSE, dp.GetState());
		assertEquals(View.VISIBLE, visibility(R.id.Frame0100Pause));
		// From the panel, the effect button turns effects off and Restart goes back to the
		// countdown. Help opens the help screen, and Stage opens the stage screen and closes the
		// game.
		dp.findViewById(R.id.Frame0100ivEffect).performClick();
		assertEquals(false, AppManager.getInstance().IsPlayEffect());
		dp.findViewById(R.id.Frame0100ivReStart).performClick();
		assertEquals(DifferentPictureGame.GAME_READY, dp.GetState());
		assertEquals(View.GONE, visibility(R.id.Frame0100Pause));
		dp.findViewById(R.id.Frame0100ivHelp).performClick();
		next(dp, HelpActivity.class);
		dp.findViewById(R.id.Frame0100ivStage).performClick();
		next(dp, StageActivity.class);
		assertTrue(dp.isFinishing());
		// After destroy, no dialog is left showing. The idle lets any posted main-thread work run
		// inside the test.
		controller.pause().stop().destroy();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		idle(300);
	}

	@Test
	public void renderThreadStopsWithItsSurfaceAndComesBackWithIt() {
		play(0);
		SurfaceHolder holder = view.getHolder();
		// surfaceCreated starts a render thread. A pause and resume that keep the surface must not
		// leave a second one behind.
		view.surfaceCreated(holder);
		// The reset panel, a dialog, came and went: the game resumed with its surface kept.
		controller.pause().resume();
		// surfaceDestroyed must stop it. After a full stop and restart, a new surface brings a
		// thread back, and the last destroy leaves none running past the test.
		view.surfaceDestroyed(holder);
		assertFalse(renderThreadRuns());
		controller.pause().stop().restart().start().resume();
		view.surfaceCreated(holder);
		assertTrue(renderThreadRuns());
		view.surfaceDestroyed(holder);
	}

	@Test
	public void nextGoesOnAndLeavesForTheStageScreenAfterTwelve() {
		playNow(0);
		// From a fresh start, this button goes to level 2 and saves it as Level in the
		// "DifferentPicture" preferences.
		dp.findViewById(R.id.AddOn0Prev).performClick();
		assertEquals(2, dp.GetLevel());
		assertEquals(DifferentPictureGame.GAME_READY, dp.GetState());
		assertEquals(2, dp.getSharedPreferences("DifferentPicture", 0).getInt("Level", 0));
		// At level 12 the same button leaves for the stage screen with Stage 13, saves 13 and
		// closes the game.
		dp.SetLevel(12);
		dp.findViewById(R.id.AddOn0Prev).performClick();
		assertEquals(13, next(dp, StageActivity.class).getIntExtra("Stage", 0));
		assertEquals(13, dp.getSharedPreferences("DifferentPicture", 0).getInt("Level", 0));
		assertTrue(dp.isFinishing());
	}

	@Test
	public void clearingLevelFortyEightOffersResetAndNextClosesTheGame() {
		playNow(48);
		assertEquals(View.GONE, visibility(R.id.success_reset));
		// Clearing level 48 marks record 48 and shows the reset button. Back returns to the
		// countdown, and the next button saves Level 1 and closes the game.
		view.ChangeState(DifferentPictureGame.GAME_SUCCESS);
		idle(100);
		assertEquals(View.VISIBLE, visibility(R.id.success_reset));
		assertEquals("Y", sql("select isSuccess from Record where idx = 48"));
		dp.findViewById(R.id.AddOn0Back).performClick();
		assertEquals(DifferentPictureGame.GAME_READY, dp.GetState());
		assertEquals(View.GONE, visibility(R.id.Frame0102Addon));
		dp.findViewById(R.id.AddOn0Prev).performClick();
		assertEquals(1, dp.getSharedPreferences("DifferentPicture", 0).getInt("Level", 0));
		assertTrue(dp.isFinishing());
	}
}
