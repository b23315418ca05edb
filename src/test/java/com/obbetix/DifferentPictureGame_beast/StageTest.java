/*
 * Robolectric tests of the stage screen, reached from the menu's band at y 700. Records written
 * with sql before the screen opens decide which levels and stages open, the stars and totals
 * drawn, and the item count that the game gets. Levels are picked by taps on the grid in design
 * coordinates, and stages by header clicks or by a down and up pair that swipes across the
 * flipper.
 */
package com.obbetix.DifferentPictureGame_beast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obbetix.DifferentPictureGame_beast1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StageTest extends GameTestBase {

	private Activity stage;

	private void openStage() {
		tap(main, 240, 700);
		stage = start(next(main, StageActivity.class));
	}

	/** A tap on cell 0..11 of the grid, in the 480x800 design coordinates StageActivity hit-tests. */
	private void tapCell(int cell) {
		// Columns land at x 120, 255 and 390, and rows at y 60, 175, 360 and 495. Cell 4 is tapped
		// at (255, 175).
		tap(stage.findViewById(R.id.viewFlipper), 120 + 135 * (cell % 3), 60 + new int[] { 0, 115, 300, 435 }[cell / 3]);
	}

	private void swipe(float fromX, float toX) {
		View flipper = stage.findViewById(R.id.viewFlipper);
		// A down at fromX and an up at toX, both at y 300. Going left to right shows the stage
		// before, and right to left the one after.
		touch(flipper, MotionEvent.ACTION_DOWN, fromX, 300);
		touch(flipper, MotionEvent.ACTION_UP, toX, 300);
	}

	private int drawn(int id) {
		return shadowOf(((ImageView) stage.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private int header(int id) {
		return shadowOf(stage.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void freshGameOpensOnlyLevelOne() {
		openStage();
		// On a fresh game the first cell holds one child and the second holds two.
		assertEquals(1, ((FrameLayout) stage.findViewById(R.id.stage_p01)).getChildCount());
		assertEquals(2, ((FrameLayout) stage.findViewById(R.id.stage_p02)).getChildCount());
		// A locked cell shows a message and starts nothing. Cell 0 opens level 1 and closes the
		// screen.
		tapCell(1);
		assertEquals("전 레벨을 클리어하세요.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stage).getNextStartedActivity());
		tapCell(0);
		assertEquals(1, next(stage, DifferentPictureGame.class).getIntExtra("Level", 0));
		assertTrue(stage.isFinishing());
	}

	@Test
	public void recordsGiveStarsTotalsAndOpenTheNextStage() {
		// Levels 1 to 12 have three stars, 13 is cleared with two stars and Life 3, and 14 has
		// Life 4.
		sql("update Record set isSuccess = 'Y', score = 3 where idx <= 12");
		sql("update Record set isSuccess = 'Y', score = 2, Life = 3 where idx = 13");
		sql("update Record set Life = 4 where idx = 14");
		openStage();
		assertEquals(R.drawable.stage_full_star, drawn(R.id.stage_star12_2));
		assertEquals(R.drawable.stage_top1_3, drawn(R.id.stage_top11));
		assertEquals(R.drawable.stage_top1_6, drawn(R.id.stage_top12));
		// Stage 3 is refused with a message and header 1 stays pressed. Stage 2 opens with its
		// stars and totals drawn.
		stage.findViewById(R.id.stage_top_3).performClick();
		assertEquals("전 스테이지을 클리어하세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.stage_top1_p, header(R.id.stage_top_1));
		stage.findViewById(R.id.stage_top_2).performClick();
		assertEquals(R.drawable.stage_top2_p, header(R.id.stage_top_2));
		assertEquals(R.drawable.stage_full_star, drawn(R.id.stage_star01_1));
		assertEquals(R.drawable.stage_empty_star, drawn(R.id.stage_star01_2));
		assertEquals(R.drawable.stage_top2_2, drawn(R.id.stage_top22));
		// Swiping right then left returns to stage 2.
		swipe(100, 300);
		assertEquals(R.drawable.stage_top1_p, header(R.id.stage_top_1));
		swipe(300, 100);
		assertEquals(R.drawable.stage_top2_p, header(R.id.stage_top_2));
		// Cell 1 of stage 2 opens level 14 with ItemCount 4, taken from that record's Life.
		tapCell(1);
		Intent game = next(stage, DifferentPictureGame.class);
		assertEquals(14, game.getIntExtra("Level", 0));
		assertEquals(4, game.getIntExtra("ItemCount", 0));
	}

	@Test
	public void rightSwipeFromTheFirstStageNeedsTheThirdStageCleared() {
		// A right swipe from stage 1 stays put while only 24 levels are cleared. With 36 cleared,
		// it goes round to stage 4.
		sql("update Record set isSuccess = 'Y' where idx <= 24");
		openStage();
		swipe(100, 300);
		assertEquals(R.drawable.stage_top1_p, header(R.id.stage_top_1));
		sql("update Record set isSuccess = 'Y' where idx <= 36");
		openStage();
		swipe(100, 300);
		assertEquals(R.drawable.stage_top4_p, header(R.id.stage_top_4));
	}

	@Test
	public void homeAndBackCloseTheStageScreen() {
		openStage();
		// Home and Back each close the screen.
		stage.findViewById(R.id.stage_home).performClick();
		assertTrue(stage.isFinishing());
		openStage();
		stage.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(stage.isFinishing());
	}
}
