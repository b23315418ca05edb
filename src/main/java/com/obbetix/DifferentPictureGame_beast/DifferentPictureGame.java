/*
 * Runs one level of a spot-the-difference picture game as an Android activity. It inflates the
 * layout, wires click listeners and hands itself to the shared AppManager, so the GameView added
 * in onResume can read and write its state, timers, counters and answer table through the many
 * getters and setters. Sound comes from MediaPlayer fields opened on asset OGG files and from
 * SoundManager effects, mostly gated by AppManager's background and effect switches. Digits and
 * item slots are drawn by adding a number to a base drawable id, so those drawables must have
 * consecutive resource ids. On clear or failure, LevelClear or LevelFailed shows a result panel;
 * LevelClear also scores the time as stars and writes the Record table.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbetix.DifferentPictureGame.util.Coordinate;
import com.obbetix.DifferentPictureGame.util.DatabaseManager;
import com.obbetix.DifferentPictureGame.util.SoundManager;
import com.obbetix.DifferentPictureGame.util.SpriteAnimation;
import com.obbetix.DifferentPictureGame.view.GameView;
import com.obbetix.DifferentPictureGame_beast1.R;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.uplusad.dmpcontrol.LGUDMPAdView;

/**
 * Implements OnClickListener so that the one onClick method serves every button registered in
 * Init.
 */
public class DifferentPictureGame extends Activity implements View.OnClickListener{
	// Key
	private final int SUCCESS_TEXT = 1;
	/**
	 * Selects the branch in SetResultText: SUCCESS_TEXT fills the success panel, and any other
	 * value fills the failed panel.
	 */
	private final int FAILED_TEXT = 2;

	/**
	 * Set by the back key just before finish. onPause reads it to skip the pause panel during
	 * play, then clears it.
	 */
	private boolean isBackKey;
	/**
	 * True until the first onResume, which adds the GameView exactly once. Later resumes only
	 * re-run Init on the existing view through AppManager.
	 */
	private boolean isFirst = true;

	// Linearlayout
	private LinearLayout llFrame0201;
	private LinearLayout llGameview;

	// Animation
	private AnimationDrawable mAnimationCharge;
	/**
	 * Drain animations for the item slots, one drawable per slot. DecreaseItemCount picks one by
	 * the remaining count, and mAnimationDiCharge serves slot 0.
	 */
	private AnimationDrawable mAnimationDiCharge;
	private AnimationDrawable mAnimationDiCharge1;
	private AnimationDrawable mAnimationDiCharge2;
	private AnimationDrawable mAnimationDiCharge3;
	private AnimationDrawable mAnimationDiCharge4;

	// Media Player
	private MediaPlayer mAlarmPlayer;
	/**
	 * Each sound has its own player, so replaying one sound releases only that sound's previous
	 * player.
	 */
	private MediaPlayer mApplausePlayer;
	private MediaPlayer mLossPlayer;
	private MediaPlayer mResultPlayer;

	/**
	 * Background music player. It is null before PlayBG creates one and after StopBG. PlayBG
	 * leaves it null when background sound is off.
	 */
	private MediaPlayer mMediaPlayer;
	/**
	 * Loading dialog created by StartLoading. EndLoading and onDestroy dismiss it.
	 */
	private ProgressDialog mProgressDialog;

	// 정답 List
	private Hashtable<Integer, Coordinate> mCorrectAnswerList = new Hashtable<Integer, Coordinate>();
	// Image List
	private CopyOnWriteArrayList<SpriteAnimation> mImageList = new CopyOnWriteArrayList<SpriteAnimation>();
	// 랜덤 생성자
	private Random mRandom = new Random();
	private Vibrator mVibrator;

	// Stage
	private int level;

	// Stage Type
	private int type;

	// Base
	private int base = 5;

	// 게임 상태
	private int state = GAME_READY;

	// UI
	private ImageView ivLevel0, ivLevel1;
	/**
	 * Digit images for the found count and the required count, drawn by ResetCount.
	 */
	private ImageView ivFind0, ivFind1;
	private ImageView ivAddOnStage, ivAddOnPrev, ivAddOnView, ivReset;
	private ImageView ivHelp, ivRestart, ivStage, ivBG, ivEffect, ivPlay, ivPause;
	private ImageView ivFailedText, ivBack;
	private RelativeLayout llFrame0100Pause;
	private LinearLayout llFrame0102AddOn, AdView;
	private LinearLayout llFrame0103Failed;
	private FrameLayout flFrame0200;
	private View dpView;
	/**
	 * Six digit images: level tens and ones, then four time digits, filled by SetResultText.
	 * ivFailedTexts below has the same layout for the failed panel.
	 */
	private ImageView[] ivSuccessTexts;
	private ImageView[] ivFailedTexts;
	private ImageView[] ivAddOn01Mark = new ImageView[3];
	/**
	 * Success panel digits in this order: wow count, right count, wrong tens, wrong ones.
	 */
	private ImageView[] ivAddOn02Text = new ImageView[4];
	private ImageView btnFailed04Retry;
	private ImageView btnFailed04Exit;
	/**
	 * Failed panel digits in a different order from ivAddOn02Text: right count, wow count, wrong
	 * tens, wrong ones.
	 */
	private ImageView[] ivFailedCountText = new ImageView[4];

	// Handler
	private Handler mHandler = new Handler();

	// Life
	private ImageView[] lifeImages;

	// 시간 변수
	private long start;
	private long now;

	/**
	 * Time limit of the level in milliseconds, set by SetGameTime from the level band.
	 */
	private float gameTime;

	// Count
	private int wrongCombo, wowCombo, rightCombo;
	/**
	 * Number of hint items held. Slots below this index in lifeImages show as held, and
	 * IncreaseItemCount caps it at 5.
	 */
	private int itemCount;
	private int rightTotal, wrongTotal;
	/**
	 * Star score from 1 to 3, set by SetMarks and stored by UpdateDB.
	 */
	private int mark;
	/**
	 * Elapsed play time in milliseconds, set by SetCalcTimeTotal. It decides the stars and the
	 * minutes and seconds shown on the result panels.
	 */
	private int timeTotal;

	// Animation 재생 여부
	private boolean isPlayAnimation;
	
	// 아이템 사용 여부
	private boolean isUseItem;

	// Game state
	public static final int GAME_READY = 1;
	/**
	 * State codes passed to GameView's ChangeState. onPause, onClick and UseItem branch on the
	 * current value held in state.
	 */
	public static final int GAME_COUNTDOWN = 2;
	public static final int GAME = 4;
	public static final int PAUSE = 5;
	public static final int GAME_SUCCESS_BEFORE = 6;
	public static final int GAME_SUCCESS = 7;
	public static final int GAME_FAILED = 8;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 단말기가 잠들지 않게 한다.
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Level intent 수신
		level = getIntent().getIntExtra("Level", 1);
		// An incoming level of 49 is treated as level 1, matching what NextLevel saves after level
		// 48.
		if (level == 49) {
			level = 1;
		}
		// Layout Inflater로 생성
		if (dpView == null) {
			// Inflated once and kept in dpView, so onResume can set the same view tree again
			// instead of building a new one.
			dpView = getLayoutInflater().inflate(
					R.layout.different_picture, null);
		}
		setContentView(dpView);
		// Singleton 선언
		AppManager.getInstance().SetDp(this);
		// 기본 초기화
		Init();
	}

	/**
	 * Maps a sound code to its asset: 1 alarm, 2 applause, 3 loss, 4 result. Any other code does
	 * nothing. Unlike PlayEffect, these players do not check the effect switch.
	 */
	public void PlayMediaPlayer(int type) {
		switch (type) {
		case 1:
			StartAlarmPlayer("game_alarm.ogg");
			break;
		case 2:
			StartApplausePlayer("game_applause.ogg");
			break;
		case 3:
			StartLossPlayer("game_loss.ogg");
			break;
		case 4:
			StartResultPlayer("game_result.ogg");
			break;
		default:
			break;
		}
	}

	// Asset 파일 재생
	public void StartAlarmPlayer(String path) {
		// Every call releases the previous player and creates a new one. Any failure to open or
		// prepare the asset is ignored, and no sound plays.
		ReleaseAlarmPlayer();
		mAlarmPlayer = new MediaPlayer();
		AssetManager am = getAssets();
		// OGG 파일 read
		try {
			// openFd returns an offset and a length within the packaged file, so all three values
			// go to setDataSource. This only works for assets stored uncompressed.
			AssetFileDescriptor descriptor = am.openFd(path);
			mAlarmPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			// prepare is synchronous, so start can follow at once.
			mAlarmPlayer.prepare();
			mAlarmPlayer.start();
			mAlarmPlayer.setVolume(1, 1);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
		}
	}

	/**
	 * Releases the previous applause player before making a new one. If opening the asset fails,
	 * the new player stays unstarted until the next call releases it.
	 */
	public void StartApplausePlayer(String path) {
		if (mApplausePlayer != null)
			mApplausePlayer.release();
		mApplausePlayer = new MediaPlayer();
		AssetManager am = getAssets();
		// OGG 파일 read
		try {
			AssetFileDescriptor descriptor = am.openFd(path);
			mApplausePlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mApplausePlayer.prepare();
			mApplausePlayer.start();
			mApplausePlayer.setVolume(1, 1);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
		}
	}

	/**
	 * Same pattern for the loss sound. DecreaseItemCount plays it through PlayMediaPlayer(3) half
	 * a second after an item is lost.
	 */
	public void StartLossPlayer(String path) {
		if (mLossPlayer != null)
			mLossPlayer.release();
		mLossPlayer = new MediaPlayer();
		AssetManager am = getAssets();
		// OGG 파일 read
		try {
			AssetFileDescriptor descriptor = am.openFd(path);
			mLossPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mLossPlayer.prepare();
			mLossPlayer.start();
			mLossPlayer.setVolume(1, 1);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
		}
	}

	/**
	 * Same pattern for the result sound. LevelClear plays it one second after clearing level 12,
	 * 24 or 36, and NextLevel stops it before leaving for another screen.
	 */
	public void StartResultPlayer(String path) {
		if (mResultPlayer != null)
			mResultPlayer.release();
		mResultPlayer = new MediaPlayer();
		AssetManager am = getAssets();
		// OGG 파일 read
		try {
			AssetFileDescriptor descriptor = am.openFd(path);
			mResultPlayer.setDataSource(descriptor.getFileDescriptor(),
					descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			mResultPlayer.prepare();
			mResultPlayer.start();
			mResultPlayer.setVolume(1, 1);
		} catch (IllegalArgumentException | IllegalStateException | IOException e) {
		}
	}

	public void AlarmPauseAndResume(int resumePause) {
		// A value of 1 pauses the alarm and any other value resumes it. This happens only while
		// effects are on. An alarm that has already finished is released, so it is not replayed.
		if (mAlarmPlayer != null && AppManager.getInstance().IsPlayEffect()) {
			if (resumePause == 1) {
				if (mAlarmPlayer.isPlaying())
					mAlarmPlayer.pause();
				else
					ReleaseAlarmPlayer();
			} else {
				// start on a paused player resumes playback. A released alarm was set to null, so
				// the outer null check skips it.
				mAlarmPlayer.start();
			}
		}
	}

	/**
	 * Nulls the field after release, so a second call and AlarmPauseAndResume both see no player.
	 */
	public void ReleaseAlarmPlayer() {
		if (mAlarmPlayer != null) {
			mAlarmPlayer.release();
			mAlarmPlayer = null;
		}
	}

	public void ResetImageList() {
		mImageList.clear();
	}

	/**
	 * Returns the live list, not a copy. CopyOnWriteArrayList lets a caller iterate while UseItem
	 * or AddList add sprites.
	 */
	public CopyOnWriteArrayList<SpriteAnimation> GetImageList() {
		synchronized (mImageList) {
			return mImageList;
		}
	}

	public void RemoveImageList(SpriteAnimation sa) {
		mImageList.remove(sa);
	}

	public int GetState() {
		return state;
	}

	public void SetState(int state) {
		this.state = state;
	}

	public void SetWrongCombo(int wrongCombo) {
		this.wrongCombo = wrongCombo;
	}

	public int GetWrongCombo() {
		return wrongCombo;
	}

	public void SetStartTime(long start) {
		this.start = start;
	}

	public long GetStartTime() {
		return this.start;
	}

	public void SetNowTime(long now) {
		this.now = now;
	}

	public long GetNowTime() {
		return this.now;
	}

	public void SetType(int type) {
		this.type = type;
	}

	public int GetType() {
		return this.type;
	}

	/**
	 * Returns the live table keyed by answer id. RemoveList removes found answers from this same
	 * instance, and UseItem picks its hint from what remains.
	 */
	public Hashtable<Integer, Coordinate> GetCorrectAnswerList() {
		return mCorrectAnswerList;
	}

	/**
	 * Replaces the table reference, so later RemoveList and UseItem calls work on the caller's
	 * table.
	 */
	public void SetCorrectAnswerList(Hashtable<Integer, Coordinate> list) {
		mCorrectAnswerList = list;
	}

	public void RemoveList(int key) {
		mCorrectAnswerList.remove(key);
	}

	public void AddList(SpriteAnimation sa) {
		mImageList.add(sa);
	}

	/**
	 * Creates a background player on a random track, only when background sound is on. It does not
	 * release an existing player, so every caller in this class checks mMediaPlayer for null
	 * first.
	 */
	public void PlayBG() {
		if (AppManager.getInstance().IsPlayBG()) {
			mMediaPlayer = new MediaPlayer();
			AssetManager am = getAssets();
			// OGG 파일 read
			try {
				// nextInt(4)+1 gives 1 to 4, and %02d pads it with a zero, so a draw of 2 opens
				// main_bg03.ogg.
				AssetFileDescriptor descriptor = am.openFd(String
						.format("main_bg%02d.ogg", mRandom.nextInt(4) + 1));
				mMediaPlayer.setDataSource(descriptor.getFileDescriptor(),
						descriptor.getStartOffset(), descriptor.getLength());
				descriptor.close();
				mMediaPlayer.prepare();
				mMediaPlayer.start();
				mMediaPlayer.setVolume(1, 1);
			} catch (IllegalArgumentException | IllegalStateException | IOException e) {
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The players and a loading dialog still showing are released. The ad view is destroyed
		// only if the layout contains it.
		StopBG();
		ReleaseAlarmPlayer();
		// The other three players are released without nulling their fields, because the activity
		// is ending.
		for (MediaPlayer player : new MediaPlayer[] { mApplausePlayer, mLossPlayer, mResultPlayer })
			if (player != null)
				player.release();
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		// findViewById returns null when the layout has no view with this id, so the ad is
		// destroyed only when present.
		LGUDMPAdView lguAd = (LGUDMPAdView) findViewById(R.id.ad);
		if (null != lguAd)
			lguAd.destroy();
	}

	// 변수 초기화
	private void Init() {
		// Init looks up every view in dpView and registers this activity as the click listener. It
		// must run before ResetItemList and ResetCount, which draw into these views.
		llGameview = (LinearLayout) dpView.findViewById(R.id.Frame0101Main);
		llFrame0201 = (LinearLayout) dpView.findViewById(R.id.Frame0201);
		llFrame0100Pause = (RelativeLayout) dpView
				.findViewById(R.id.Frame0100Pause);
		ivLevel0 = (ImageView) dpView.findViewById(R.id.ivLevel0);
		ivLevel1 = (ImageView) dpView.findViewById(R.id.ivLevel1);
		ivFind0 = (ImageView) dpView.findViewById(R.id.ivFind0);
		ivFind1 = (ImageView) dpView.findViewById(R.id.ivFind1);
		// Five item slots. Slot i shows as held when i is less than itemCount.
		lifeImages = new ImageView[5];
		lifeImages[0] = (ImageView) dpView.findViewById(R.id.ivLife1);
		lifeImages[1] = (ImageView) dpView.findViewById(R.id.ivLife2);
		lifeImages[2] = (ImageView) dpView.findViewById(R.id.ivLife3);
		lifeImages[3] = (ImageView) dpView.findViewById(R.id.ivLife4);
		lifeImages[4] = (ImageView) dpView.findViewById(R.id.ivLife5);
		ivPause = (ImageView) dpView.findViewById(R.id.ivPause);
		flFrame0200 = (FrameLayout) dpView.findViewById(R.id.Frame0200);
		// Every slot is clickable, but onClick spends an item only when the tapped slot is the
		// last held one, for example ivLife3 when itemCount is 3.
		lifeImages[0].setOnClickListener(this);
		lifeImages[1].setOnClickListener(this);
		lifeImages[2].setOnClickListener(this);
		lifeImages[3].setOnClickListener(this);
		lifeImages[4].setOnClickListener(this);
		ivPause.setOnClickListener(this);
		ivHelp = (ImageView) dpView.findViewById(R.id.Frame0100ivHelp);
		ivRestart = (ImageView) dpView.findViewById(R.id.Frame0100ivReStart);
		ivStage = (ImageView) dpView.findViewById(R.id.Frame0100ivStage);
		ivBG = (ImageView) dpView.findViewById(R.id.Frame0100ivBG);
		ivEffect = (ImageView) dpView.findViewById(R.id.Frame0100ivEffect);
		ivPlay = (ImageView) dpView.findViewById(R.id.Frame0100ivPlay);
		ivHelp.setOnClickListener(this);
		ivPlay.setOnClickListener(this);
		ivRestart.setOnClickListener(this);
		ivStage.setOnClickListener(this);
		ivBG.setOnClickListener(this);
		ivEffect.setOnClickListener(this);

		llFrame0102AddOn = (LinearLayout) dpView
				.findViewById(R.id.Frame0102Addon);
		ivBack = (ImageView) dpView.findViewById(R.id.AddOn0Back);
		ivAddOnStage = (ImageView) dpView.findViewById(R.id.AddOn0Stage);
		ivAddOnPrev = (ImageView) dpView.findViewById(R.id.AddOn0Prev);
		ivAddOnView = (ImageView) dpView.findViewById(R.id.AddOn0View);
		ivAddOn01Mark[0] = (ImageView) dpView.findViewById(R.id.AddOn01Mark01);
		ivAddOn01Mark[1] = (ImageView) dpView.findViewById(R.id.AddOn01Mark02);
		ivAddOn01Mark[2] = (ImageView) dpView.findViewById(R.id.AddOn01Mark03);
		ivAddOn02Text[0] = (ImageView) dpView.findViewById(R.id.AddOn02Text1);
		ivAddOn02Text[1] = (ImageView) dpView.findViewById(R.id.AddOn02Text2);
		ivAddOn02Text[2] = (ImageView) dpView.findViewById(R.id.AddOn02Text30);
		ivAddOn02Text[3] = (ImageView) dpView.findViewById(R.id.AddOn02Text31);
		// Ad container. It is hidden during play and the pause panel, and shown on both result
		// panels.
		AdView = (LinearLayout) dpView.findViewById(R.id.adview);
		ivSuccessTexts = new ImageView[6];
		ivSuccessTexts[0] = (ImageView) dpView.findViewById(R.id.AddOnLevel01);
		ivSuccessTexts[1] = (ImageView) dpView.findViewById(R.id.AddOnLevel02);
		ivSuccessTexts[2] = (ImageView) dpView.findViewById(R.id.AddOnTime01);
		ivSuccessTexts[3] = (ImageView) dpView.findViewById(R.id.AddOnTime02);
		ivSuccessTexts[4] = (ImageView) dpView.findViewById(R.id.AddOnTime03);
		ivSuccessTexts[5] = (ImageView) dpView.findViewById(R.id.AddOnTime04);
		ivFailedCountText[0] = (ImageView) dpView.findViewById(R.id.FailedRight);
		ivFailedCountText[1] = (ImageView) dpView.findViewById(R.id.FailedWow);
		ivFailedCountText[2] = (ImageView) dpView.findViewById(R.id.FailedWrong0);
		ivFailedCountText[3] = (ImageView) dpView.findViewById(R.id.FailedWrong1);
		ivReset = (ImageView) dpView.findViewById(R.id.success_reset);
		ivAddOnStage.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		ivAddOnPrev.setOnClickListener(this);
		ivAddOnView.setOnClickListener(this);
		ivReset.setOnClickListener(this);

		llFrame0103Failed = (LinearLayout) dpView
				.findViewById(R.id.Frame0103Failed);
		btnFailed04Retry = (ImageView) dpView.findViewById(R.id.Failed04Retry);
		btnFailed04Exit = (ImageView) dpView.findViewById(R.id.Failed04Exit);

		ivFailedText = (ImageView) dpView.findViewById(R.id.FailedText);
		ivFailedTexts = new ImageView[6];

		ivFailedTexts[0] = (ImageView) dpView.findViewById(R.id.FailedLevel01);
		ivFailedTexts[1] = (ImageView) dpView.findViewById(R.id.FailedLevel02);
		ivFailedTexts[2] = (ImageView) dpView.findViewById(R.id.FailedTime01);
		ivFailedTexts[3] = (ImageView) dpView.findViewById(R.id.FailedTime02);
		ivFailedTexts[4] = (ImageView) dpView.findViewById(R.id.FailedTime03);
		ivFailedTexts[5] = (ImageView) dpView.findViewById(R.id.FailedTime04);
		btnFailed04Retry.setOnClickListener(this);
		btnFailed04Exit.setOnClickListener(this);

		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// 아이템 초기화
		ResetItemList();
		// Draws the found count and the base, which are still at their initial values 0 and 5.
		ResetCount();

		// Separate drawables let each slot run its own drain animation.
		mAnimationCharge = new AnimationDrawable();
		mAnimationDiCharge = new AnimationDrawable();
		mAnimationDiCharge1 = new AnimationDrawable();
		mAnimationDiCharge2 = new AnimationDrawable();
		mAnimationDiCharge3 = new AnimationDrawable();
		mAnimationDiCharge4 = new AnimationDrawable();

		// The charge animation counts up from dp_c_life01, and each drain animation counts down
		// from dp_c_life11.
		MakeAnimationDrawable(mAnimationCharge, R.drawable.dp_c_life01, 1);
		MakeAnimationDrawable(mAnimationDiCharge, R.drawable.dp_c_life11, 2);
		MakeAnimationDrawable(mAnimationDiCharge1, R.drawable.dp_c_life11, 2);
		MakeAnimationDrawable(mAnimationDiCharge2, R.drawable.dp_c_life11, 2);
		MakeAnimationDrawable(mAnimationDiCharge3, R.drawable.dp_c_life11, 2);
		MakeAnimationDrawable(mAnimationDiCharge4, R.drawable.dp_c_life11, 2);
	}

	/**
	 * Builds an 11-frame one-shot animation at 30 ms a frame, 330 ms in total, from consecutive
	 * drawable ids. Type 1 counts up from resource, and any other type counts down.
	 */
	private void MakeAnimationDrawable(AnimationDrawable ad, int resource,
			int type) {
		if (type == 1) {
			for (int i = 0; i < 11; i++) {
				ad.addFrame(getResources().getDrawable(resource + i), 30);
			}
		} else {
			for (int i = 0; i < 11; i++) {
				ad.addFrame(getResources().getDrawable(resource - i), 30);
			}
		}
		ad.setOneShot(true);
	}

	/**
	 * Copies base and rightTotal on the calling thread, then draws them on the UI thread as single
	 * digits offset from dp_bottom_num0. Each value is expected to be from 0 to 9.
	 */
	public void ResetCount() {
		final int size = base;
		final int count = rightTotal;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ivFind0.setImageResource(count + R.drawable.dp_bottom_num0);
				ivFind1.setImageResource(size + R.drawable.dp_bottom_num0);
			}
		});
	}

	/**
	 * Splits num into tens and ones for the two level images. For example, 37 draws dp_bottom_0+3
	 * and dp_bottom_0+7.
	 */
	public void SetNumber(int num) {
		final int quotient = num / 10;
		final int remainder = num % 10;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ivLevel0.setImageResource(quotient + R.drawable.dp_bottom_0);
				ivLevel1.setImageResource(remainder + R.drawable.dp_bottom_0);
			}
		});
	}

	/**
	 * Sets dpView again on every resume. Only the first resume creates the GameView for this
	 * level, at index 0 of the main frame. Later resumes call Init on the GameView that AppManager
	 * returns.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setContentView(dpView);
		if (isFirst) {
			isFirst = false;
			llGameview.addView(new GameView(this, level), 0);
		} else {
			AppManager.getInstance().GetGameView().Init();
		}
	}

	/**
	 * When the activity leaves during play or the countdown, the game is switched to PAUSE and the
	 * pause panel is shown. In play, the panel is skipped if the exit came from the back key. The
	 * countdown branch always shows it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (state == GAME) {
			AppManager.getInstance().GetGameView().ChangeState(PAUSE);
			if (mMediaPlayer != null) {
				if (AppManager.getInstance().IsPlayBG())
					mMediaPlayer.pause();
			} else {
				// With no player yet, one is created and paused at once, so the Play or resume
				// button can later call start on it.
				PlayBG();
				if (mMediaPlayer != null)
					mMediaPlayer.pause();
			}
			if (!isBackKey) {
				llFrame0100Pause.setVisibility(View.VISIBLE);
				llFrame0102AddOn.setVisibility(View.INVISIBLE);
				llFrame0103Failed.setVisibility(View.GONE);
			}
			AdView.setVisibility(View.GONE);
			ivPause.setImageResource(R.drawable.dp_pause_play1);
		}
		if (state == GAME_COUNTDOWN) {
			AppManager.getInstance().GetGameView().ChangeState(PAUSE);
			if (mMediaPlayer == null) {
				PlayBG();
				// 배경음이 꺼져 있으면 PlayBG가 플레이어를 만들지 않는다.
				if (mMediaPlayer != null && mMediaPlayer.isPlaying())
					mMediaPlayer.pause();
			}
			llFrame0100Pause.setVisibility(View.VISIBLE);
			llFrame0102AddOn.setVisibility(View.INVISIBLE);
			llFrame0103Failed.setVisibility(View.GONE);
			AdView.setVisibility(View.GONE);
			ivPause.setImageResource(R.drawable.dp_pause_play1);
		}
		// Cleared on every pause, so a later pause without the back key shows the panel again.
		isBackKey = false;
	}

	/**
	 * Releases and nulls the background player, so the next PlayBG creates a fresh one.
	 */
	public void StopBG() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Dispatches by view id. Restart, Back and Retry send GameView to GAME_READY. Play and the
	 * resume branch of the pause button return to GAME and restart music and the alarm. The Stage
	 * and Exit buttons open StageActivity and finish this activity.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.Frame0100ivReStart:
			AppManager.getInstance().GetGameView().ChangeState(GAME_READY);
			ivPause.setImageResource(R.drawable.pause_button);
			// The alarm is released rather than paused, so a restarted level does not resume the
			// old alarm.
			ReleaseAlarmPlayer();
			PlayEffect(1);
			UnShowResult();
			break;
		case R.id.Frame0100ivPlay:
			AppManager.getInstance().GetGameView().ChangeState(GAME);
			ivPause.setImageResource(R.drawable.pause_button);
			PlayEffect(1);
			UnShowResult();
			// Redraws the slots and counts after the pause panel closes, from the current
			// itemCount and totals.
			ResetItemList();
			ResetCount();
			if (AppManager.getInstance().IsPlayBG()) {
				if (mMediaPlayer == null)
					PlayBG();
				else
					mMediaPlayer.start();
			}
			// Any value other than 1 resumes the alarm if one is paused and effects are on.
			AlarmPauseAndResume(2);
			break;
		case R.id.Frame0100ivStage:
			PlayEffect(1);
			StartLoading();
			Intent intent = new Intent(this, StageActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.Frame0100ivHelp:
			PlayEffect(1);
			Intent helpintent = new Intent(this, HelpActivity.class);
			startActivity(helpintent);
			break;
		case R.id.Frame0100ivBG:
			PlayEffect(1);
			SetivBG();
			break;
		case R.id.Frame0100ivEffect:
			PlayEffect(1);
			SetivEffect();
			break;
		case R.id.success_reset:
			PlayEffect(1);
			Intent sintent = new Intent(this, ResetActivity.class);
			startActivity(sintent);
			break;
		case R.id.AddOn0Back:
			UnShowResult();
			PlayEffect(1);
			AppManager.getInstance().GetGameView().ChangeState(GAME_READY);
			break;
		case R.id.AddOn0Prev:
			PlayEffect(1);
			NextLevel();
			break;
		case R.id.AddOn0Stage:
			PlayEffect(1);
			StartLoading();
			Intent sintent1 = new Intent(this, StageActivity.class);
			startActivity(sintent1);
			finish();
			break;
		case R.id.AddOn0View:
			PlayEffect(1);
			Intent sintent2 = new Intent(this, ImageActivity.class);
			startActivity(sintent2);
			break;
		case R.id.Failed04Retry:
			UnShowResult();
			PlayEffect(1);
			AppManager.getInstance().GetGameView().ChangeState(GAME_READY);
			break;
		case R.id.Failed04Exit:
			StartLoading();
			PlayEffect(1);
			Intent sintent3 = new Intent(this, StageActivity.class);
			startActivity(sintent3);
			finish();
			break;
		case R.id.ivLife1:
			if (itemCount == 1)
				UseItem();
			break;
		case R.id.ivLife2:
			if (itemCount == 2)
				UseItem();
			break;
		case R.id.ivLife3:
			if (itemCount == 3)
				UseItem();
			break;
		case R.id.ivLife4:
			if (itemCount == 4)
				UseItem();
			break;
		case R.id.ivLife5:
			if (itemCount == 5)
				UseItem();
			break;
		case R.id.ivPause:
			PlayEffect(1);
			// The pause button toggles. In GAME it pauses and sets the settings icons from the
			// current switches, and in PAUSE it resumes. In other states it only plays the click
			// sound.
			if (state == GAME) {
				if (mMediaPlayer != null && AppManager.getInstance().IsPlayBG()) {
					mMediaPlayer.pause();
				}
				AppManager.getInstance().GetGameView().ChangeState(PAUSE);
				if (AppManager.getInstance().IsPlayBG()) {
					ivBG.setImageResource(R.drawable.dp_pause_bg_n);
				} else {
					ivBG.setImageResource(R.drawable.dp_pause_bg_p);
				}
				if (AppManager.getInstance().IsPlayEffect()) {
					ivEffect.setImageResource(R.drawable.dp_pause_effect_n);
				} else {
					ivEffect.setImageResource(R.drawable.dp_pause_effect_p);
				}
				llFrame0100Pause.setVisibility(View.VISIBLE);
				llFrame0102AddOn.setVisibility(View.INVISIBLE);
				llFrame0103Failed.setVisibility(View.GONE);
				AdView.setVisibility(View.GONE);
				ivPause.setImageResource(R.drawable.dp_pause_play1);
			} else if (state == PAUSE) {
				AppManager.getInstance().GetGameView().ChangeState(GAME);
				llFrame0100Pause.setVisibility(View.GONE);
				llGameview.setVisibility(View.VISIBLE);
				llFrame0201.setVisibility(View.VISIBLE);
				ivPause.setImageResource(R.drawable.pause_button);
				ResetItemList();
				ResetCount();
				if (AppManager.getInstance().IsPlayBG()) {
					if (mMediaPlayer == null)
						PlayBG();
					else
						mMediaPlayer.start();
				}
				AlarmPauseAndResume(2);
			}
			break;
		}
	}

	/**
	 * Toggles the shared background switch and its icon. Turning it off pauses the player. Turning
	 * it on starts no music: that happens when play resumes.
	 */
	private void SetivBG() {
		if (AppManager.getInstance().IsPlayBG()) {
			ivBG.setImageResource(R.drawable.dp_pause_bg_p);
			AppManager.getInstance().SetPlayBG(false);
			if (mMediaPlayer != null) {
				mMediaPlayer.pause();
			}
		} else {
			ivBG.setImageResource(R.drawable.dp_pause_bg_n);
			AppManager.getInstance().SetPlayBG(true);
		}
	}

	/**
	 * Toggles the effect switch that PlayEffect and AlarmPauseAndResume check. The icon always
	 * shows the new setting.
	 */
	private void SetivEffect() {
		if (AppManager.getInstance().IsPlayEffect()) {
			ivEffect.setImageResource(R.drawable.dp_pause_effect_p);
			AppManager.getInstance().SetPlayEffect(false);
		} else {
			ivEffect.setImageResource(R.drawable.dp_pause_effect_n);
			AppManager.getInstance().SetPlayEffect(true);
		}
	}

	/**
	 * The background of ivFailedText must be an AnimationDrawable, or the cast throws
	 * ClassCastException. Posting makes start run later on the UI thread, not inside the caller.
	 */
	public void PlayFailedAnimation() {
		final AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivFailedText
				.getBackground();
		ivFailedText.post(new Runnable() {
			@Override
			public void run() {
				mAnimationDrawable.start();
			}
		});
	}

	/**
	 * ProgressDialog.show already displays the dialog. EndLoading then dismisses it 250 ms later
	 * through mHandler.
	 */
	private void StartLoading() {
		mProgressDialog = ProgressDialog.show(this, "",
				"로딩중입니다.....잠시만 기다려 주십시오.");
		mProgressDialog.show();
		EndLoading();
	}

	/**
	 * Dismisses whatever mProgressDialog holds when the delay ends, which is the dialog from the
	 * latest StartLoading call.
	 */
	private void EndLoading() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgressDialog.dismiss();
			}
		}, 250);
	}

	/**
	 * Spends one hint only during play, with an item held and an answer left. It picks a random
	 * remaining answer, scales its point by the GameView ratios and adds a hint sprite centred
	 * there to mImageList.
	 */
	private void UseItem() {
		if (state == GAME && mCorrectAnswerList.size() > 0 && itemCount > 0) {
			PlayEffect(9);
			// isUseItem makes the following DecreaseItemCount skip the loss sound, because this
			// drop was chosen by the player.
			isUseItem = true;
			DecreaseItemCount();
			int index = 0;
			// Walks the keys in the table's iteration order up to position i, and index is reused
			// to hold the key found. For example, with keys 4 and 9 and i = 1, the first key
			// raises index to 1 and the second sets index to 9.
			int i = mRandom.nextInt(mCorrectAnswerList.size());
			for (int j : mCorrectAnswerList.keySet()) {
				if (i == index) {
					index = j;
					break;
				}
				index++;
			}
			int x = (int) (mCorrectAnswerList.get(index).getX() * AppManager
					.getInstance().GetGameView().GetRatioWidth());
			int y = (int) (mCorrectAnswerList.get(index).getY() * AppManager
					.getInstance().GetGameView().GetRatioHeight());
			SpriteAnimation mItemSpriteAnimation = new SpriteAnimation(
					BitmapFactory.decodeResource(getResources(),
							R.drawable.dp_item_ani));
			mItemSpriteAnimation.InitSpriteData(100, 100, 30, 15, false, 1000);
			// Subtracts half of the 100-pixel frame so the sprite is centred on the answer. For
			// example, x 300 gives a left edge of 250.
			mItemSpriteAnimation.SetPosition(x - 50, y - 50);
			mImageList.add(mItemSpriteAnimation);

		}
	}

	/**
	 * Advances the level and saves it under "Level" in the DifferentPicture preferences. At 13, 25
	 * or 37 it opens StageActivity with the new stage. At 49 it finishes. Otherwise it readies the
	 * next level in place.
	 */
	public void NextLevel() {
		if(mApplausePlayer != null)
			mApplausePlayer.stop();
		level++;
		SharedPreferences mSharedPreferences = getSharedPreferences(
				"DifferentPicture", MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mSharedPreferences.edit();
		// 49 is the level just after 48. At 49 the saved level goes back to 1 and the activity
		// finishes instead of loading another stage.
		if (level == 49)
			mEditor.putInt("Level", 1);
		else
			mEditor.putInt("Level", level);
		// commit writes synchronously, so the saved level is stored before this activity may
		// finish below.
		mEditor.commit();
		if (level == 13 || level == 25 || level == 37) {
			if(mResultPlayer != null)
				mResultPlayer.stop();
			Intent intent = new Intent(this, StageActivity.class);
			intent.putExtra("Stage", level);
			startActivity(intent);
			finish();
		} else if (level == 49) {
			if(mResultPlayer != null)
				mResultPlayer.stop();
			finish();
		} else {
			// The in-place path resets GameView to GAME_READY, with level already incremented
			// above.
			AppManager.getInstance().GetGameView().ChangeState(GAME_READY);
			UnShowResult();
		}
	}

	/**
	 * Back sets isBackKey before finish, so onPause skips the pause panel during play.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			isBackKey = true;
			finish();
			break;
		}
		return false;
	}

	/**
	 * Rebuilds every slot on the UI thread. Slots below itemCount get one dp_c_life11 frame and
	 * the rest get one dp_c_life01 frame, so the slots show the count without animating. For
	 * example, itemCount 2 marks slots 0 and 1 as held.
	 */
	public void ResetItemList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < lifeImages.length; i++) {
					if (i < itemCount) {
						AnimationDrawable ad = new AnimationDrawable();
						ad.addFrame(
								getResources()
										.getDrawable(R.drawable.dp_c_life11),
								50);
						lifeImages[i].setBackgroundDrawable(ad);
						ad.setOneShot(true);
						ad.run();
						ad.stop();
					} else {
						AnimationDrawable ad = new AnimationDrawable();
						ad.addFrame(getResources().getDrawable(
								R.drawable.dp_c_life01), 50);
						lifeImages[i].setBackgroundDrawable(ad);
						ad.run();
					}
				}
			}
		});
	}

	/**
	 * Adds one item up to 5. The slot at the old count plays the charge animation, then the count
	 * rises and effect 2 plays. At 5 nothing happens.
	 */
	public void IncreaseItemCount() {
		if (itemCount < 5) {
			lifeImages[itemCount].setBackgroundDrawable(mAnimationCharge);
			AnimationDrawable ani = (AnimationDrawable) lifeImages[itemCount]
					.getBackground();
			ani.setOneShot(true);
			ani.run();
			itemCount++;
			PlayEffect(2);
		}
	}

	/**
	 * Drops one item and drains the slot that was last held. For example, going from 3 to 2 gives
	 * slot 2 mAnimationDiCharge3. At 0 the count goes to -1 and no slot changes. Unless UseItem
	 * caused the drop, the loss sound plays 500 ms later.
	 */
	public void DecreaseItemCount() {
		itemCount--;
		if (itemCount != -1) {
			switch (itemCount) {
			case 0:
				lifeImages[itemCount].setBackgroundDrawable(mAnimationDiCharge);
				break;
			case 1:
				lifeImages[itemCount]
						.setBackgroundDrawable(mAnimationDiCharge4);
				break;
			case 2:
				lifeImages[itemCount]
						.setBackgroundDrawable(mAnimationDiCharge3);
				break;
			case 3:
				lifeImages[itemCount]
						.setBackgroundDrawable(mAnimationDiCharge2);
				break;
			case 4:
				lifeImages[itemCount]
						.setBackgroundDrawable(mAnimationDiCharge1);
				break;
			case 5:
				lifeImages[itemCount].setBackgroundDrawable(mAnimationDiCharge);
				break;
			}
			if(!isUseItem)
				mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PlayMediaPlayer(3);
				}
			}, 500);
			// Cleared here, so only the drop made by UseItem skips the sound.
			isUseItem = false;
			AnimationDrawable ani = (AnimationDrawable) lifeImages[itemCount]
					.getBackground();
			ani.setOneShot(true);
			ani.run();
		}
	}

	/**
	 * Sets the count without redrawing. ResetItemList redraws the slots from it.
	 */
	public void SetItemCount(int item) {
		itemCount = item;
	}

	/**
	 * For levels 12, 24 and 36 the result sound plays one second later. The counters are copied
	 * before posting, so the panel shows their values at the time of the call.
	 */
	public void LevelClear() {
		if(level == 12 || level == 24 || level == 36)
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					PlayMediaPlayer(4);
				}
			}, 1000);
		final int wow = wowCombo;
		final int right = rightTotal;
		final int wrong = wrongTotal;
		final int tempLevel = level;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The reset button is shown only after clearing level 48.
				if(tempLevel == 48)
					ivReset.setVisibility(View.VISIBLE);
				flFrame0200.setBackgroundColor(Color.BLACK);
				AdView.setVisibility(View.VISIBLE);
				AdView.setEnabled(true);
				llFrame0102AddOn.setVisibility(View.VISIBLE);
				llFrame0201.setVisibility(View.GONE);
				SetResultText(SUCCESS_TEXT);
				// Wow and right counts are drawn as single digits, while the wrong count gets two
				// digit images below.
				ivAddOn02Text[0].setImageResource(wow
						+ R.drawable.dp_success_num0);
				ivAddOn02Text[1].setImageResource(right
						+ R.drawable.dp_success_num0);
				// The tens digit is shown only for 10 or more wrong answers. Below that it is blank.
				if (wrong >= 10)
					ivAddOn02Text[2].setImageResource(wrong / 10
							+ R.drawable.dp_success_num0);
				else
					ivAddOn02Text[2].setImageDrawable(null);
				ivAddOn02Text[3].setImageResource(wrong % 10
						+ R.drawable.dp_success_num0);
				SetMarks();
				// The record is written after SetMarks has set mark for this level.
				UpdateDB();
			}
		});
	}

	/**
	 * Shows the failed panel with the same counts as LevelClear, using the failed digit images. It
	 * sets no stars and writes nothing to the database.
	 */
	public void LevelFailed() {
		final int wow = wowCombo;
		final int right = rightTotal;
		final int wrong = wrongTotal;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flFrame0200.setBackgroundColor(Color.BLACK);
				AdView.setVisibility(View.VISIBLE);
				AdView.setEnabled(true);
				llFrame0103Failed.setVisibility(View.VISIBLE);
				llFrame0201.setVisibility(View.GONE);
				SetResultText(FAILED_TEXT);
				ivFailedCountText[0].setImageResource(right
						+ R.drawable.dp_failed_num0);
				ivFailedCountText[1].setImageResource(wow
						+ R.drawable.dp_failed_num0);
				if (wrong >= 10)
					ivFailedCountText[2].setImageResource(wrong / 10
							+ R.drawable.dp_failed_num0);
				else
					ivFailedCountText[2].setImageDrawable(null);
				ivFailedCountText[3].setImageResource(wrong % 10
						+ R.drawable.dp_failed_num0);
			}
		});
	}

	/**
	 * Reads this level's Record row. It writes isSuccess 'Y' and the new mark only when the stored
	 * score is not higher. For example, stored 3 with mark 2 keeps 3, and stored 1 with mark 2
	 * stores 2. Either way, the item count is carried to the next level's row.
	 */
	private void UpdateDB() {
		DatabaseManager mDatabaseManager = new DatabaseManager(this);
		String[] selection = { String.valueOf(level) };
		// The level is bound as a parameter here, while the UPDATE statements below format their
		// numbers into the SQL text.
		String sql = "SELECT * from Record WHERE idx=? ;";
		Cursor mCursor = mDatabaseManager.executeQuerySelect(sql, selection);
		// 2번 컬럼: score
		int score = mCursor.getInt(2);
		if (score > mark) {
			UpdateItemCountDB(mDatabaseManager);
			mCursor.close();
			mDatabaseManager.close();
		} else {
			sql = String
					.format("UPDATE Record SET isSuccess='%s', score=%d WHERE idx=%d",
							"Y", mark, level);
			mDatabaseManager.executeSQL(sql);
			UpdateItemCountDB(mDatabaseManager);
			mCursor.close();
			mDatabaseManager.close();
		}
	}

	/**
	 * Stores the current itemCount as Life of row level+1, so the next level starts with the items
	 * left here. For level 48 and above nothing is written.
	 */
	public void UpdateItemCountDB(DatabaseManager mDatabaseManager) {
		if(level < 48){
			String sql = String.format("UPDATE Record SET Life=%d WHERE idx=%d",
					itemCount, level + 1);
			mDatabaseManager.executeSQL(sql);
		}
	}
	
	/**
	 * First sets isSuccess 'N', score 0 and Life 0 on every row, then gives row 1 five items. The
	 * order matters: the second update overrides row 1 after the blanket reset.
	 */
	public void UpdateResetDB() {
		DatabaseManager mDatabaseManager = new DatabaseManager(this);
		String sql = String.format(
				"UPDATE Record SET isSuccess='%s', score=%d, Life=%d  ", "N",
				0, 0);
		mDatabaseManager.executeSQL(sql);
		sql = String.format(
				"UPDATE Record SET isSuccess='%s', score=%d, Life=%d  WHERE idx=%d ", "N",
				0, 5, 1);
		mDatabaseManager.executeSQL(sql);
		mDatabaseManager.close();
	}

	/**
	 * Loads the items saved in this level's Record row. Levels 13, 25 and 37, which NextLevel
	 * reaches through StageActivity, always start with 5 instead.
	 */
	public void GetItemCountOnDB() {
		DatabaseManager mDatabaseManager = new DatabaseManager(this);
		String[] selection = { String.valueOf(level) };
		String sql = "SELECT Life from Record WHERE idx=? ;";
		Cursor mCursor = mDatabaseManager.executeQuerySelect(sql, selection);
		itemCount = mCursor.getInt(0);
		mCursor.close();
		mDatabaseManager.close();
		if (level == 13 || level == 25 || level == 37)
			itemCount = 5;
	}

	/**
	 * Fills the level digits and the time digits. Time shows as 0, minutes, tens of seconds and
	 * ones of seconds. For example, 83500 ms gives 1 minute 23 seconds, drawn as 0,1,2,3. The
	 * failed branch also starts the fail text animation.
	 */
	public void SetResultText(int type) {
		if (type == SUCCESS_TEXT) {
			ivSuccessTexts[0].setImageResource(level / 10
					+ R.drawable.dp_success_num0);
			ivSuccessTexts[1].setImageResource(level % 10
					+ R.drawable.dp_success_num0);
			int minute = timeTotal / 1000 / 60;
			int second = (timeTotal / 1000) % 60;
			ivSuccessTexts[2]
					.setImageResource(R.drawable.dp_success_num0);
			ivSuccessTexts[3].setImageResource(R.drawable.dp_success_num0
					+ minute);
			ivSuccessTexts[4].setImageResource(second / 10
					+ R.drawable.dp_success_num0);
			ivSuccessTexts[5].setImageResource(second % 10
					+ R.drawable.dp_success_num0);
		} else {
			StartFailAnimation();
			ivFailedTexts[0].setImageResource(R.drawable.dp_failed_level0
					+ level / 10);
			ivFailedTexts[1].setImageResource(R.drawable.dp_failed_level0
					+ level % 10);
			int minute = timeTotal / 1000 / 60;
			int second = (timeTotal / 1000) % 60;
			ivFailedTexts[2]
					.setImageResource(R.drawable.dp_failed_num0);
			ivFailedTexts[3].setImageResource(R.drawable.dp_failed_num0
					+ minute);
			ivFailedTexts[4].setImageResource(second / 10
					+ R.drawable.dp_failed_num0);
			ivFailedTexts[5].setImageResource(second % 10
					+ R.drawable.dp_failed_num0);
		}
	}

	/**
	 * Fades the failed text from 0.1 to full alpha over 700 ms while shrinking it from 3.5 times
	 * to normal size about its centre over 600 ms, with both decelerating.
	 */
	private void StartFailAnimation() {
		AnimationSet as1 = new AnimationSet(true);
		as1.setInterpolator(new DecelerateInterpolator());
		AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
		aa.setDuration(700);
		aa.setRepeatCount(0);
		as1.addAnimation(aa);
		ScaleAnimation scale1 = new ScaleAnimation(3.5f, 1.0f, 3.5f, 1.0f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		scale1.setDuration(600);
		scale1.setFillAfter(true);
		scale1.setRepeatCount(0);
		scale1.initialize(55, 55, 480, 800);
		as1.addAnimation(scale1);
		ivFailedText.setAnimation(as1);
		as1.startNow();
	}

	/**
	 * Scores elapsed time against the level limit, using the same bands as SetGameTime. Under 30
	 * percent of the limit earns 3 stars, under 50 percent earns 2, and otherwise 1. Extra stars
	 * light 700 ms apart. For example, at 60 s per70 is 18000 and per50 is 30000, so 20000 ms
	 * gives 2 stars. Exactly 18000 gives 1 star, because both tests are strict.
	 */
	public void SetMarks() {
		ivAddOn01Mark[0].setImageResource(R.drawable.dp_success_star_n);
		ivAddOn01Mark[1].setImageResource(R.drawable.dp_success_star_n);
		ivAddOn01Mark[2].setImageResource(R.drawable.dp_success_star_n);

		int time;

		if (level < 13)
			time = 60000;
		else if (level > 12 && level < 25)
			time = 45000;
		else
			time = 30000;
		int per70 = (int) (time - (time * 0.7));
		int per50 = (int) (time - (time * 0.5));
		if (per70 > timeTotal) {
			mark = 3;
			ivAddOn01Mark[0].setImageResource(R.drawable.dp_success_star_p);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ivAddOn01Mark[1]
							.setImageResource(R.drawable.dp_success_star_p);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ivAddOn01Mark[2]
									.setImageResource(R.drawable.dp_success_star_p);
						}
					}, 700);
				}
			}, 700);
		} else if (per50 > timeTotal && per70 < timeTotal) {
			mark = 2;
			ivAddOn01Mark[0].setImageResource(R.drawable.dp_success_star_p);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ivAddOn01Mark[1]
							.setImageResource(R.drawable.dp_success_star_p);
				}
			}, 700);
		} else {
			mark = 1;
			ivAddOn01Mark[0].setImageResource(R.drawable.dp_success_star_p);
		}
	}

	/**
	 * Hides every overlay panel and the ad, shows the bottom bar again and restores its
	 * background. This undoes what pausing, LevelClear and LevelFailed set.
	 */
	public void UnShowResult() {
		llFrame0201.setVisibility(View.VISIBLE);
		llFrame0100Pause.setVisibility(View.GONE);
		llFrame0102AddOn.setVisibility(View.GONE);
		llFrame0103Failed.setVisibility(View.GONE);
		AdView.setVisibility(View.GONE);
		flFrame0200.setBackgroundResource(R.drawable.dp_bottom_bg);
	}

	/**
	 * Plays SoundManager sound index only when the effect switch is on.
	 */
	public void PlayEffect(int index) {
		if (AppManager.getInstance().IsPlayEffect())
			SoundManager.getInstance().play(index);
	}

	/**
	 * Same as PlayEffect, but gated by the background switch instead.
	 */
	public void PlayBg(int index) {
		if (AppManager.getInstance().IsPlayBG())
			SoundManager.getInstance().play(index);
	}

	public void Vibrate() {
		// Vibrates for 250 ms.
		mVibrator.vibrate(250);
	}

	public Vibrator GetVibrator() {
		return mVibrator;
	}

	public int GetTimeTotal() {
		return timeTotal;
	}

	public void SetTimeTotal(int timeTotal) {
		this.timeTotal = timeTotal;
	}

	/**
	 * Elapsed milliseconds since the stored start, cast to int. For example, start 1000 and time
	 * 48000 give 47000.
	 */
	public void SetCalcTimeTotal(long time) {
		timeTotal = (int) (time - start);
	}

	public void SetLevel(int level) {
		this.level = level;
	}

	public void SetRightTotal(int rightCount) {
		this.rightTotal = rightCount;
	}

	public int GetWrongTotal() {
		return wrongTotal;
	}

	public void SetWrongTotal(int wrongCount) {
		this.wrongTotal = wrongCount;
	}

	public int GetWowCombo() {
		return wowCombo;
	}

	public void SetWowCombo(int wowCount) {
		this.wowCombo = wowCount;
	}

	public void SetBase(int base) {
		this.base = base;
	}

	public int GetRightTotal() {
		return rightTotal;
	}

	public int GetItemCount() {
		return itemCount;
	}

	public int GetLevel() {
		return level;
	}

	public int GetRightCombo() {
		return this.rightCombo;
	}

	public void SetRightCombo(int rightCombo) {
		this.rightCombo = rightCombo;
	}

	public void SetIsPlayAnimation(boolean isPlay) {
		isPlayAnimation = isPlay;
	}

	public boolean IsPlayAnimation() {
		return isPlayAnimation;
	}

	/**
	 * Sets the limit by level band: 60000 ms below 13, 45000 from 13 to 24 and 30000 from 25.
	 */
	public void SetGameTime() {
		if (level < 13)
			gameTime = 60000;
		else if (level > 12 && level < 25)
			gameTime = 45000;
		else
			gameTime = 30000;
	}

	public float GetGameTime() {
		return gameTime;
	}

	/**
	 * Five seconds less than SetGameTime for each band, for example 55000 for level 5 and 25000
	 * for level 30.
	 */
	public float GetGameTimeForEnd() {
		return level < 13 ? 55000 : level > 12 && level < 25 ? 40000 : 25000;
	}

	// Bundle state
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the default view state is saved. The level and counters here are not put in the
		// bundle.
		super.onSaveInstanceState(outState);
	}
}
