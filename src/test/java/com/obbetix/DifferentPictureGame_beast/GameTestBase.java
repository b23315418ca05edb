package com.obbetix.DifferentPictureGame_beast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.obbetix.DifferentPictureGame.util.SoundManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Starts the app the way Android does and offers the steps the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

	protected MainActivity main;
	/** The controller of the activity start built last. */
	protected ActivityController<? extends Activity> controller;

	@Before
	public void launchToMainMenu() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		AppManager.getInstance().SetPlayBG(true);
		AppManager.getInstance().SetPlayEffect(true);
		SoundManager.getInstance().SetLoading(true);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity intro = start(launch);
		idle(1700);
		Activity rating = start(next(intro, ShowRatingActivity.class));
		idle(1000);
		main = (MainActivity) start(next(rating, MainActivity.class));
	}

	/** The game from the main menu: Continue at a saved level, or Start for level 0. */
	protected DifferentPictureGame openGame(int savedLevel) {
		if (savedLevel > 0)
			main.getSharedPreferences("DifferentPicture", 0).edit().putInt("Level", savedLevel).commit();
		tap(main, 240, savedLevel > 0 ? 600 : 500);
		return (DifferentPictureGame) start(next(main, DifferentPictureGame.class));
	}

	/** Builds the activity the intent names, through create, start, resume and visible. */
	@SuppressWarnings("unchecked")
	protected Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class
					.forName(intent.getComponent().getClassName());
			controller = Robolectric.buildActivity(type, intent).setup();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that from started, which must be of the given type. */
	protected Intent next(Activity from, Class<?> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** One touch event, dispatched to a view or, given an activity, to its onTouchEvent. */
	protected void touch(Object target, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		if (target instanceof Activity)
			((Activity) target).onTouchEvent(e);
		else
			((View) target).dispatchTouchEvent(e);
		e.recycle();
	}

	/** A tap: down then up at one point. */
	protected void tap(Object target, float x, float y) {
		touch(target, MotionEvent.ACTION_DOWN, x, y);
		touch(target, MotionEvent.ACTION_UP, x, y);
	}

	/** Runs one statement on the copied game.db; selects return their first column as text. */
	protected String sql(String query, Object... args) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getApplicationInfo().dataDir + "/game.db", null,
				SQLiteDatabase.OPEN_READWRITE);
		try {
			if (!query.startsWith("select")) {
				db.execSQL(query, args);
				return null;
			}
			String[] params = new String[args.length];
			for (int i = 0; i < args.length; i++)
				params[i] = String.valueOf(args[i]);
			try (Cursor c = db.rawQuery(query, params)) {
				StringBuilder sb = new StringBuilder();
				while (c.moveToNext())
					sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
				return sb.toString();
			}
		} finally {
			db.close();
		}
	}
}
