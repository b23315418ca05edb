/*
 * Robolectric tests of the screens around the game: help and info, the answer picture, the reset
 * prompt and the stage-clear clip. Each test builds a screen from the intent that the screen
 * before it started, clicks or taps its buttons, and checks what it finishes, starts, stores or
 * shows. The clip timing rests on GameTestBase giving every MediaPlayer a 1000 ms length.
 */
package com.obbetix.DifferentPictureGame_beast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.DifferentPictureGame_beast1.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

public class ScreensTest extends GameTestBase {

	@Test
	public void helpOpensInfoWhoseBackAndHomeWork() {
		main.findViewById(R.id.main_help).performClick();
		Intent helpIntent = next(main, HelpActivity.class);
		Activity closed = start(helpIntent);
		closed.findViewById(R.id.help_back).performClick();
		assertTrue(closed.isFinishing());
		Activity help = start(helpIntent);
		help.findViewById(R.id.help_info).performClick();
		Intent info = next(help, InfoActivity.class);
		assertTrue(help.isFinishing());
		Activity first = start(info);
		first.findViewById(R.id.info_back).performClick();
		assertTrue(first.isFinishing());
		Activity second = start(info);
		second.findViewById(R.id.info_home).performClick();
		// Home opens the main menu with flags set on the intent.
		assertTrue(next(second, MainActivity.class).getFlags() != 0);
		assertTrue(second.isFinishing());
	}

	@Test
	public void answerPictureShowsTheLevelAndMovesOn() throws Exception {
		DifferentPictureGame dp = openGame(7);
		dp.findViewById(R.id.AddOn0View).performClick();
		Activity image = start(next(dp, ImageActivity.class));
		Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.image_ivPicture)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeStream(image.getAssets().open("Picture/Level07_0.jpg"))));
		image.findViewById(R.id.image_ivPicture).performClick();
		for (int id : new int[] { R.id.image_ivBack, R.id.image_ivNext, R.id.image_ivGallery, R.id.image_ivWallpaper })
			assertEquals(View.GONE, image.findViewById(id).getVisibility());
		image.findViewById(R.id.image_ivPicture).performClick();
		assertEquals(View.VISIBLE, image.findViewById(R.id.image_ivNext).getVisibility());
		image.findViewById(R.id.image_ivNext).performClick();
		assertEquals(8, dp.GetLevel());
		assertTrue(image.isFinishing());
	}

	@Test
	public void answerPictureSavesToTheGalleryAndSetsTheWallpaper() {
		DifferentPictureGame dp = openGame(7);
		dp.findViewById(R.id.AddOn0View).performClick();
		Activity image = start(next(dp, ImageActivity.class));
		// Deleted first so the size check proves a new write. The finally block deletes it again
		// so no test starts with it.
		File saved = new File("/sdcard/DifferentPicture/Level07_0.jpg");
		saved.delete();
		// tap sends a real down and up to the button, not a click.
		tap(image.findViewById(R.id.image_ivGallery), 5, 5);
		try {
			assertEquals("사진이 저장되었습니다.", ShadowToast.getTextOfLatestToast());
			assertTrue(saved.length() > 0);
			// The media store row is found by title, and its size must match the saved file.
			try (Cursor row = image.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null, MediaStore.Images.Media.TITLE + " = ?", new String[] { "Level07_0" }, null)) {
				assertTrue(row.moveToFirst());
				assertEquals(saved.length(), row.getLong(row.getColumnIndex(MediaStore.Images.Media.SIZE)));
			}
		} finally {
			saved.delete();
		}
		tap(image.findViewById(R.id.image_ivWallpaper), 5, 5);
		assertEquals("배경화면으로  저장되었습니다.", ShadowToast.getTextOfLatestToast());
		// Setting the wallpaper leaves a system wallpaper bitmap, and 600 ms later the gallery
		// button is back to its normal image.
		assertNotNull(shadowOf(WallpaperManager.getInstance(image)).getBitmap(WallpaperManager.FLAG_SYSTEM));
		idle(600);
		assertEquals(R.drawable.image_save_gallery_n,
				shadowOf(((ImageView) image.findViewById(R.id.image_ivGallery)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void resetNoKeepsRecordsAndYesStartsOver() {
		// Every record starts as cleared with score 3 and Life 2. No closes the prompt and keeps
		// all 48 cleared.
		sql("update Record set isSuccess = 'Y', score = 3, Life = 2");
		DifferentPictureGame dp = openGame(30);
		dp.findViewById(R.id.success_reset).performClick();
		Intent reset = next(dp, ResetActivity.class);
		Activity no = start(reset);
		no.findViewById(R.id.popup_no).performClick();
		assertTrue(no.isFinishing());
		assertEquals("48", sql("select count() from Record where isSuccess = 'Y'"));
		Activity yes = start(reset);
		// Yes saves Level 1, clears every success and score, and closes both the game and the
		// prompt.
		yes.findViewById(R.id.popup_yes).performClick();
		assertEquals(1, dp.getSharedPreferences("DifferentPicture", 0).getInt("Level", 0));
		assertEquals("0", sql("select count() from Record where isSuccess = 'Y' or score > 0"));
		// Life comes back as only 5 and 0, with 5 at the lower idx.
		assertEquals("5,0", sql("select distinct Life from Record order by idx"));
		assertTrue(dp.isFinishing());
		assertTrue(yes.isFinishing());
	}

	/**
	 * A stage-clear screen for the given level, passed as the Level extra.
	 */
	private VideoActivity video(int level) {
		return (VideoActivity) start(new Intent(main, VideoActivity.class).putExtra("Level", level));
	}

	@Test
	public void stageClearScreenPlaysItsClipAndGoesOnToTheGame() {
		// The title depends on the level: 25, 7 and 13 each get a different line.
		assertEquals("Challenge Stage Clear!!", ((TextView) video(25).findViewById(R.id.video_text)).getText().toString());
		assertEquals("Extreme Stage Clear!!", ((TextView) video(7).findViewById(R.id.video_text)).getText().toString());
		VideoActivity video = video(13);
		assertEquals("Beginning Stage Clear!!", ((TextView) video.findViewById(R.id.video_text)).getText().toString());
		// The surface is reported by hand so the clip starts playing.
		video.surfaceCreated(((SurfaceView) video.findViewById(R.id.video)).getHolder());
		View replay = video.findViewById(R.id.video_restart);
		assertEquals(View.GONE, replay.getVisibility());
		// The clip lasts 1000 ms, so after 1100 ms it has ended and the replay button shows. A
		// click on it replays the clip and hides the button.
		idle(1100);
		assertEquals(View.VISIBLE, replay.getVisibility());
		replay.performClick();
		assertEquals(View.GONE, replay.getVisibility());
		// The button opens the game at the clip's level and closes this screen. Destroying it then
		// releases its player.
		video.findViewById(R.id.video_btn).performClick();
		assertEquals(13, next(video, DifferentPictureGame.class).getIntExtra("Level", 0));
		assertTrue(video.isFinishing());
		controller.pause().stop().destroy();
		MediaPlayer player = ReflectionHelpers.getField(video, "mMediaPlayer");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}

	@Test
	public void stageClearScreenAtThirtySevenClosesTheGame() {
		// After level 37's clip the button closes the running game as well, but not the menu.
		DifferentPictureGame dp = openGame(36);
		VideoActivity video = video(37);
		video.findViewById(R.id.video_btn).performClick();
		assertTrue(dp.isFinishing());
		assertTrue(video.isFinishing());
		assertFalse(main.isFinishing());
	}
}
