/*
 * Tests of the launch path and the main menu. GameTestBase has already gone from the launcher
 * through the intro and rating screens, so main is live and game.db has been copied. Touches go to
 * the menu in design coordinates at x 240, where bands of y pick the Start, Continue and stage
 * entries. The panels are driven by clicks and checked through visibility, drawable resource ids,
 * AppManager's settings and the intents started.
 */
package com.obbetix.DifferentPictureGame_beast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obbetix.DifferentPictureGame_beast1.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class LaunchTest extends GameTestBase {

	/**
	 * Starts the intro screen again, and with it the check of the copied database.
	 */
	private Activity intro() {
		return start(new Intent(main, IntroActivity.class));
	}

	@Test
	public void launcherCopiesTheDatabaseAndReachesTheMainMenu() {
		assertFalse(main.isFinishing());
		// A fresh copy holds 1200 answer rows, and record 1 starts with Life 5.
		assertEquals("1200", sql("select count() from CorrectAnswer"));
		assertEquals("5", sql("select Life from Record where idx = 1"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_new_icon).getVisibility());
	}

	@Test
	public void introKeepsAnIntactDatabaseAndReplacesADamagedOne() {
		// A progress change survives a relaunch. Changing one answer row makes the next intro
		// replace the whole file: the row comes back as 233 and record 1's score drops back to 0.
		sql("update Record set score = 3 where idx = 1");
		intro();
		assertEquals("3", sql("select score from Record where idx = 1"));
		sql("update CorrectAnswer set x = 1 where IDX = 226");
		intro();
		assertEquals("233", sql("select x from CorrectAnswer where IDX = 226"));
		assertEquals("0", sql("select score from Record where idx = 1"));
	}

	@Test
	public void touchOrBackSkipsTheLogoOnlyOnce() {
		Activity intro = intro();
		idle(100);
		// A tap 100 ms in skips to the rating screen. Back and the full 1700 ms that follow start
		// nothing more, so the logo is skipped only once.
		tap(intro, 10, 10);
		next(intro, ShowRatingActivity.class);
		intro.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		idle(1700);
		assertNull(shadowOf(intro).getNextStartedActivity());
	}

	@Test
	public void menuBandsOpenTheGameTheSavedLevelAndTheStageScreen() {
		// y 500 is Start, with no Level extra. y 600 and 650 continue at the saved Level, here 7.
		// y 700 opens the stage screen.
		tap(main, 240, 500);
		assertFalse(next(main, DifferentPictureGame.class).hasExtra("Level"));
		main.getSharedPreferences("DifferentPicture", 0).edit().putInt("Level", 7).commit();
		tap(main, 240, 600);
		assertEquals(7, next(main, DifferentPictureGame.class).getIntExtra("Level", 0));
		tap(main, 240, 650);
		assertEquals(7, next(main, DifferentPictureGame.class).getIntExtra("Level", 0));
		tap(main, 240, 700);
		next(main, StageActivity.class);
		main.findViewById(R.id.main_help).performClick();
		next(main, HelpActivity.class);
	}

	@Test
	@Config(qualifiers = "w480dp-h1000dp-mdpi")
	public void menuBandsGrowWithATallerScreen() {
		// On a 1000 dp tall mdpi screen the bands move down: y 690 opens the game and y 930 the
		// stage screen.
		tap(main, 240, 690);
		next(main, DifferentPictureGame.class);
		tap(main, 240, 930);
		next(main, StageActivity.class);
	}

	@Test
	public void circleMovesEverySecondUntilTheMenuCloses() {
		int[] moves = { 0 };
		((ViewGroup) main.findViewById(R.id.main_bg)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				moves[0]++;
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		idle(1000);
		assertEquals(1, moves[0]);
		// No move comes in the 2 s after destroy, so the timer ends with the activity.
		controller.pause().stop().destroy();
		idle(2000);
		assertEquals(1, moves[0]);
	}

	@Test
	public void pressedBandShowsItsBackgroundUntilRelease() {
		View bg = main.findViewById(R.id.main_bg);
		// Pressing the stage band shows its pressed background. A release anywhere, here at y 10,
		// brings the plain one back within 200 ms.
		touch(main, MotionEvent.ACTION_DOWN, 240, 700);
		assertEquals(R.drawable.main_bg_stage_p, shadowOf(bg.getBackground()).getCreatedFromResId());
		touch(main, MotionEvent.ACTION_UP, 240, 10);
		idle(200);
		assertEquals(R.drawable.main_bg, shadowOf(bg.getBackground()).getCreatedFromResId());
	}

	@Test
	public void settingsPanelTogglesEffectsAndMusic() {
		// The settings button shows the panel. Its first two buttons turn effects and music off,
		// and pressing the first again turns effects back on. Each button's image follows its
		// state.
		main.findViewById(R.id.main_setting_0).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_setting).getVisibility());
		main.findViewById(R.id.main_setting_1).performClick();
		main.findViewById(R.id.main_setting_2).performClick();
		assertFalse(AppManager.getInstance().IsPlayEffect());
		assertFalse(AppManager.getInstance().IsPlayBG());
		assertEquals(R.drawable.main_setting_22, image(R.id.main_setting_2));
		main.findViewById(R.id.main_setting_1).performClick();
		assertTrue(AppManager.getInstance().IsPlayEffect());
		assertEquals(R.drawable.main_setting_11, image(R.id.main_setting_1));
	}

	@Test
	public void snsPanelClosesSettingsAndOpensThePages() {
		main.findViewById(R.id.main_setting_0).performClick();
		// Opening the sns panel hides settings as INVISIBLE, not GONE, and puts back the settings
		// button's image. Each sns button starts an ACTION_VIEW intent for a web page.
		main.findViewById(R.id.main_sns_0).performClick();
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_setting).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_sns).getVisibility());
		assertEquals(R.drawable.main_setting, image(R.id.main_setting_0));
		main.findViewById(R.id.main_sns_1).performClick();
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://www.facebook.com/ExampleStudio"), web.getData());
		main.findViewById(R.id.main_sns_2).performClick();
		assertEquals("twitter.com", shadowOf(main).getNextStartedActivity().getData().getHost());
	}

	@Test
	public void backAsksToQuitAndCancelKeepsTheApp() {
		// Back asks with an AlertDialog. Its negative button keeps the activity open.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(10);
		assertFalse(main.isFinishing());
	}

	private int image(int id) {
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
