/*
 * Runs one round of a spot-the-difference game on a SurfaceView: a reference picture on top, an
 * altered one below, and a time bar along the bottom edge. The round's state lives in the
 * DifferentPictureGame object reached through AppManager; ChangeState writes it and runs its side
 * effects, while onDraw and onTouchEvent read it to pick a handler. A round goes from ready, where
 * answers and pictures load and counters reset, through a countdown that steps once per second, to
 * play, where sprites and the shrinking bar are drawn and each frame checks for a win or a loss.
 * In play a touch is matched against answer spots scaled from a 480 by 708 layout; hits add hearts
 * and combos, and misses on the bottom picture add a mark and cost an item. surfaceChanged must
 * run before the ready frame, because the picture height, scales and width it sets drive the
 * loading and the bar.
 */
package com.obbetix.DifferentPictureGame.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.obbetix.DifferentPictureGame.util.Coordinate;
import com.obbetix.DifferentPictureGame.util.DatabaseManager;
import com.obbetix.DifferentPictureGame.util.GameViewThread;
import com.obbetix.DifferentPictureGame.util.GraphicObject;
import com.obbetix.DifferentPictureGame.util.SoundManager;
import com.obbetix.DifferentPictureGame.util.SpriteAnimation;
import com.obbetix.DifferentPictureGame_beast.AppManager;
import com.obbetix.DifferentPictureGame_beast.DifferentPictureGame;
import com.obbetix.DifferentPictureGame_beast1.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

public class GameView extends SurfaceView implements SurfaceHolder.Callback{
	
	
	/**
	 * Stroke width in pixels of the time bar; bars are drawn at height minus TIME_HEIGHT / 2, i.e.
	 * 4 pixels up, so the whole stroke stays on screen, and surfaceChanged leaves these pixels out
	 * of ratioHeight.
	 */
	private final int TIME_HEIGHT = 8;
	/**
	 * Height of each picture and the y at which the bottom picture starts; a surface 800 high
	 * gives 396, so the pictures are scaled to width by 396 and answer y values are shifted down
	 * by 396.
	 */
	private float half;
	
	/**
	 * Time of the last countdown tick or time-bar step.
	 */
	private long beforeTime;
	/**
	 * Right end of the coloured time bar; OnDrawReady sets it to the full canvas width and
	 * DrawTimeBar shrinks it.
	 */
	private float timeX;
	/**
	 * Frame time set by OnDrawCountDown and DrawTimeBar; OnDrawGame passes the value DrawTimeBar
	 * just took to SetCalcTimeTotal.
	 */
	private long now;
	/**
	 * Pixels the bar loses per elapsed millisecond, WIDTH divided by GetGameTime(); with WIDTH 480
	 * and a game time of 60000, a 100 ms step removes 0.8 pixels.
	 */
	private float moveOnDefaultTime;
	/**
	 * Flips on each bar step, so once past GetGameTimeForEnd() the bar alternates between red and
	 * white about every 100 ms.
	 */
	private boolean isFlicker;
	
	private Paint paint;
	private Paint grayPaint;
	
	/**
	 * Holds a sprite found dead during one pass over the image list so it can be removed after the
	 * loop; if several die in the same frame, only the last one is removed and the others are
	 * found again on later frames.
	 */
	private SpriteAnimation deadSprite;	
	
	/**
	 * Scale from the 480 by 708 layout of the stored answer coordinates to this surface; a width
	 * of 720 gives ratioWidth 1.5.
	 */
	private float ratioWidth;
	private float ratioHeight;
	private float WIDTH;
	
	/**
	 * Keeps the alarm from restarting on every red flash; OnDrawReady clears it for each new
	 * round.
	 */
	private boolean isPlayAlarmEffect;
	
	Bitmap mBitmapCount1;
	Bitmap mBitmapCount2;
	Bitmap mBitmapCount3;
	/**
	 * Countdown value; each second lowers it, and reaching -1 begins play.
	 */
	private int startCount = 3;
	
	/**
	 * Top picture (asset variant 0) and bottom picture (the randomly chosen variant), both built
	 * by SetImage.
	 */
	private GraphicObject rightImage;
	private GraphicObject wrongImage;
	
	/**
	 * Drawing thread for this holder; surfaceCreated starts or replaces it and surfaceDestroyed
	 * stops and joins it.
	 */
	private GameViewThread mThread;
	public GameView(Context context, int level) {
		super(context);
		Init();
	}
	
	public void  Init() {
		// The view and resources are registered first because the count bitmaps below are decoded
		// through AppManager's GetResources().
		AppManager.getInstance().SetGameView(this);
		AppManager.getInstance().SetResources(getResources());
		this.mBitmapCount3 = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_count3);
		this.mBitmapCount2 = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_count2);
		this.mBitmapCount1 = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_count1);
		getHolder().addCallback(this);
		// A resume that kept its surface keeps its drawing thread; surfaceCreated replaces a
		// finished one.
		if(mThread == null)
			mThread = new GameViewThread(getHolder(), this);
		
		this.paint = new Paint();
		this.grayPaint = new Paint();
		setFocusable(true);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		//위 아래 2개의 화면으로 나누어져있고, 선으로 구분할 수 있게 하기 위해 4를 뺀다.
		this.half = (height / 2) - 4;
		
		// Answer coordinates are stored for a 480-wide, 708-high layout; a width of 720 gives 1.5,
		// and a view 716 high gives (716 - 8) / 708 = 1.0.
		this.ratioWidth = (width / 480f);
		this.ratioHeight = ((getHeight() - (TIME_HEIGHT)) / 708f);
		
		this.WIDTH = width;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A thread ends when its surface is destroyed and cannot run again, so a new one draws on
		// the new surface.
		if(mThread.getState() == Thread.State.TERMINATED)
			mThread = new GameViewThread(holder, this);
		// The run flag is set before start; start is called only while the thread is NEW, since
		// Thread.start on a thread already started throws IllegalThreadStateException.
		mThread.setRun(true);
		if(mThread.getState() == Thread.State.NEW) {
			mThread.start();
		}
	}
	/**
	 * Each state is set first, then its side effects run.
	 */
	public void ChangeState(int state) {
		// Every case writes the state to the shared game object, so onDraw and onTouchEvent use
		// the new handlers on their next call.
		switch(state) {
			case DifferentPictureGame.GAME_READY:
				AppManager.getInstance().GetDp().SetState(DifferentPictureGame.GAME_READY);
				break;
			case DifferentPictureGame.GAME_COUNTDOWN:	
				startCount = 3;
				AppManager.getInstance().GetDp().SetState(DifferentPictureGame.GAME_COUNTDOWN);
				break;
			case DifferentPictureGame.GAME:
				AppManager.getInstance().GetDp().SetState(DifferentPictureGame.GAME);
				// beforeTime is reset so the first bar step measures from the start of play and
				// not from the last countdown tick. The start time is then set GetTimeTotal()
				// milliseconds in the past; after OnDrawReady has set the total to 0, that is the
				// current moment.
				beforeTime = System.currentTimeMillis();
				
				//오래해서 timebar가 짧아진 경우 
				AppManager.getInstance().GetDp().SetStartTime(System.currentTimeMillis() - AppManager.getInstance().GetDp().GetTimeTotal());
				break;
			case DifferentPictureGame.PAUSE:
				AppManager.getInstance().GetDp().SetState(DifferentPictureGame.PAUSE);
				AppManager.getInstance().GetDp().AlarmPauseAndResume(1);
				break;
			case DifferentPictureGame.GAME_SUCCESS_BEFORE:
				AppManager.getInstance().GetDp().SetState(DifferentPictureGame.GAME_SUCCESS_BEFORE);
				break;
			case DifferentPictureGame.GAME_SUCCESS:
				AppManager.getInstance().GetDp().SetState(DifferentPictureGame.GAME_SUCCESS);
				
				// Both end states pause the alarm, stop the background music and release the alarm
				// player in that order, then record the finishing time before calling the level's
				// clear or fail handler.
				AppManager.getInstance().GetDp().AlarmPauseAndResume(1);
				
				AppManager.getInstance().GetDp().StopBG();
				AppManager.getInstance().GetDp().ReleaseAlarmPlayer();
				
				if(AppManager.getInstance().IsPlayEffect())
					AppManager.getInstance().GetDp().PlayMediaPlayer(2);
				
				AppManager.getInstance().GetDp().SetCalcTimeTotal(System.currentTimeMillis());
				
				AppManager.getInstance().GetDp().LevelClear();
				
				break;
			// Reached from CheckFailed; as the last case it needs no break.
			case DifferentPictureGame.GAME_FAILED:
				AppManager.getInstance().GetDp().SetState(DifferentPictureGame.GAME_FAILED);

				AppManager.getInstance().GetDp().AlarmPauseAndResume(1);
				
				if(AppManager.getInstance().IsPlayEffect())
				    SoundManager.getInstance().play(5);
				
				AppManager.getInstance().GetDp().StopBG();
				AppManager.getInstance().GetDp().ReleaseAlarmPlayer();
				
				AppManager.getInstance().GetDp().SetCalcTimeTotal(System.currentTimeMillis());
				
				AppManager.getInstance().GetDp().LevelFailed();
				AppManager.getInstance().GetDp().PlayFailedAnimation();
				
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The state read from the shared game object selects this frame's drawing; a
		// NullPointerException from any drawer, such as one hitting a picture that has not loaded
		// yet, ends the frame with whatever was already drawn.
		try {
		switch(AppManager.getInstance().GetDp().GetState()) {
			case DifferentPictureGame.GAME_READY:
				OnDrawReady(canvas);
				break;
			case DifferentPictureGame.GAME_COUNTDOWN:
				OnDrawCountDown(canvas);
				break;
			case DifferentPictureGame.GAME:
				OnDrawGame(canvas);
				break;
			case DifferentPictureGame.PAUSE:
				OnDrawPause(canvas);
				break;
			case DifferentPictureGame.GAME_SUCCESS_BEFORE:
				OnDrawSuccessBefore(canvas);
				break;
			case DifferentPictureGame.GAME_SUCCESS:
				OnDrawSuccess(canvas);
				break;
			case DifferentPictureGame.GAME_FAILED:
				OnDrawFailed(canvas);
				break;
		}
		}catch(NullPointerException e) {
			
		}
	}
	/**
	 * Runs on the first frame in GAME_READY and switches to the countdown, so its setup happens
	 * once per round.
	 */
	private void OnDrawReady(Canvas canvas) {
		try {
			isPlayAlarmEffect = false;
			this.timeX = canvas.getWidth();
			Random mRandom = new Random();
			// The variant is drawn from 1 to 5 and set before the answers and pictures load, so
			// both use the same variant.
			AppManager.getInstance().GetDp().SetType( mRandom.nextInt(5) + 1);
			LoadCorrectAnswerList();
			
			int level = AppManager.getInstance().GetDp().GetLevel();
			if(level == 13 || level == 25 || level == 1){
				AppManager.getInstance().GetDp().SetItemCount(5);
			}
			
			// Time and combo counters restart at 0; a total of 0 also makes ChangeState(GAME)
			// place the start time at the moment play begins.
			AppManager.getInstance().GetDp().SetTimeTotal(0);
			
			AppManager.getInstance().GetDp().SetRightCombo(0);
			AppManager.getInstance().GetDp().SetRightTotal(0);
			AppManager.getInstance().GetDp().SetWowCombo(0);
			AppManager.getInstance().GetDp().SetWrongCombo(0);
			AppManager.getInstance().GetDp().SetWrongTotal(0);
			
			
			// The game time is set before the bar speed is computed from it below, and WIDTH must
			// already hold the surface width from surfaceChanged.
			AppManager.getInstance().GetDp().SetGameTime();
			AppManager.getInstance().GetDp().SetBase(AppManager.getInstance().GetDp().GetCorrectAnswerList().size());
			
			//아이템 갯수 가져오기
			AppManager.getInstance().GetDp().GetItemCountOnDB();
			AppManager.getInstance().GetDp().ResetImageList();
			AppManager.getInstance().GetDp().ResetCount();
			AppManager.getInstance().GetDp().SetNumber(AppManager.getInstance().GetDp().GetLevel());
			AppManager.getInstance().GetDp().ResetItemList();
			
			//Time bar move distance
			this.moveOnDefaultTime = this.WIDTH / AppManager.getInstance().GetDp().GetGameTime();
			
			ChangeState(DifferentPictureGame.GAME_COUNTDOWN);
		}finally {
			// The pictures load in finally, after the switch to countdown, so they are built even
			// when setup throws, and the countdown frames draw them.
			SetImage(canvas.getWidth(), (int) (canvas.getHeight() * ratioHeight), canvas);
			
		}
	}
	/**
	 * Level 7 with variant 3 reads Picture/Level07_0.jpg for the top and Picture/Level07_3.jpg for
	 * the bottom, each scaled to width by half.
	 */
	public void SetImage(int width, int height, Canvas canvas) {
		int level = AppManager.getInstance().GetDp().GetLevel();
		int type = AppManager.getInstance().GetDp().GetType();
		String downImagePath = "Level"+String.format("%02d",level)+"_"+type;
		
		AssetManager am = AppManager.getInstance().GetDp().getAssets();
		try {
			//Make Right Image
			InputStream is = am.open("Picture/"+String.format("Level%02d_0", level)+".jpg");
			Bitmap temp = BitmapFactory.decodeStream(is);
			is.close();
			rightImage = new GraphicObject(Bitmap.createScaledBitmap(temp, width, (int)half, true));
			temp.recycle();
			
			//Make Wrong Image
			is = am.open("Picture/"+downImagePath+".jpg");
			temp = BitmapFactory.decodeStream(is);
			is.close();
			wrongImage = new GraphicObject(Bitmap.createScaledBitmap(temp, width, (int)half, true));
			temp.recycle();
			
			
		} catch (IOException ie) {
			// On an IOException the message is logged, and any picture not yet replaced keeps its
			// previous object, or null in the first round.
			Log.e("Bitmp Error", ""+ie.getMessage());
		}

	}
	/**
	 * Reads the answer spots for the current level and variant into a Hashtable keyed 0, 1, 2 and
	 * so on in row order; OnTouchGame removes entries by these keys, so the keys that remain keep
	 * their numbers.
	 */
	public void LoadCorrectAnswerList(){
		AppManager.getInstance().GetDp().GetCorrectAnswerList();
		int level = AppManager.getInstance().GetDp().GetLevel();
		int type = AppManager.getInstance().GetDp().GetType();
		
		
		Hashtable<Integer, Coordinate> mCorrectAnswerList = new Hashtable<Integer, Coordinate>();
		
		DatabaseManager mDatabaseManager = new DatabaseManager(AppManager.getInstance().GetDp());
		String sql = "select type, x, y from CorrectAnswer where Type="+type+" AND Level="+level+" ; ";
		
		Cursor cursor = mDatabaseManager.executeQuerySelect(sql, null);
		int count = -1;
		// The loop reads the current row before advancing, so it depends on executeQuerySelect
		// returning the cursor already on its first row; count starting at -1 makes the first key
		// 0.
		do{
			Coordinate mCoordinate = new Coordinate();
			count++;
			mCoordinate.setType(cursor.getInt(0));
			mCoordinate.setX(cursor.getInt(1));
			mCoordinate.setY(cursor.getInt(2));
			mCorrectAnswerList.put(count, mCoordinate);
		}while(cursor.moveToNext());
		cursor.close();
		mDatabaseManager.close();
		
		AppManager.getInstance().GetDp().SetBase(mCorrectAnswerList.size());
		AppManager.getInstance().GetDp().SetCorrectAnswerList(mCorrectAnswerList);
	
		
	}
	/**
	 * startCount 3 shows no digit, 2, 1 and 0 show the three count images in turn, and -1 restarts
	 * the background music and enters GAME.
	 */
	private void OnDrawCountDown(Canvas canvas) {
		DrawBackgroundImage(canvas);
		now = System.currentTimeMillis();
		paint.setColor(Color.WHITE);
		//Count down
		if(now - beforeTime > 1000) {
			beforeTime = now;
			// Each tick before the end plays effect 24 - startCount, which gives 22, 23 and 24 as
			// the count reaches 2, 1 and 0.
			startCount--;
			if(startCount == -1) {
				AppManager.getInstance().GetDp().StopBG();
				AppManager.getInstance().GetDp().PlayBG();
				
				// The rest of this frame still draws the countdown screen; play frames begin on
				// the next call.
				AppManager.getInstance().GetGameView().ChangeState(DifferentPictureGame.GAME);
			}else
				AppManager.getInstance().GetDp().PlayEffect(24 - startCount);		
		}

		
		try {
		if(startCount == 2) {
			canvas.drawBitmap(mBitmapCount3, (canvas.getWidth() / 2) - 60, (canvas.getHeight() / 2) - 80, paint);
		}
		if(startCount == 1) {
			canvas.drawBitmap(mBitmapCount2, (canvas.getWidth() / 2) - 60, (canvas.getHeight() / 2) - 80, paint);
		}
		if(startCount == 0) {
			canvas.drawBitmap(mBitmapCount1, (canvas.getWidth() / 2) - 60, (canvas.getHeight() / 2) - 80, paint);
		}
		
		}catch(NullPointerException e){
			//Load Image 중 ..? 다시 돌아오는 경우 
			AppManager.getInstance().GetDp().finish();
		}
		// During the countdown the bar is drawn full width in white.
		paint.setStrokeWidth(TIME_HEIGHT);
		canvas.drawLine(0, canvas.getHeight() - (TIME_HEIGHT / 2), canvas.getWidth(), canvas.getHeight() - (TIME_HEIGHT / 2), paint);
	}
	/**
	 * The bottom picture is placed right under the top one, at the top picture's height, the same
	 * offset OnTouchGame adds to answer y values; a missing picture throws NullPointerException to
	 * the caller.
	 */
	public void DrawBackgroundImage(Canvas canvas) throws NullPointerException {
		//Draw Right Image
		rightImage.SetPosition(0, 0);
		rightImage.Draw(canvas);
		
		//Draw Wrong Image
		wrongImage.SetPosition(0, rightImage.GetHeight());
		wrongImage.Draw(canvas); 
	}
	
	/**
	 * The bar is drawn before the checks so now holds this frame's time, which also goes to
	 * SetCalcTimeTotal; a state set by the checks is drawn from the next frame.
	 */
	private void OnDrawGame(Canvas canvas) {
		DrawBackgroundImage(canvas);
		DrawImageList(canvas);
		DrawTimeBar(canvas);
		
		CheckSuccess();
		CheckFailed();
		
		AppManager.getInstance().GetDp().SetCalcTimeTotal(now);
		
	}
	private void DrawImageList(Canvas canvas) {
		// Holds the list's monitor while drawing, and a dead sprite is removed only after the
		// loop, so the list does not change while it is iterated.
		synchronized (AppManager.getInstance().GetDp().GetImageList()) {
			
			for(SpriteAnimation sa : AppManager.getInstance().GetDp().GetImageList()) {
				sa.Draw(canvas); 
				if(sa.isDead) {
					deadSprite = sa;
				}
			}
			if(deadSprite != null) {
				AppManager.getInstance().GetDp().RemoveImageList(deadSprite);
				deadSprite = null;
			}
		}
	}
	
	private void DrawTimeBar(Canvas canvas) {
		// The white track is drawn full width first, then the remaining time from 0 to timeX on
		// top of it.
		now = System.currentTimeMillis();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(TIME_HEIGHT);
		canvas.drawLine(0, canvas.getHeight() - (TIME_HEIGHT / 2), canvas.getWidth(), canvas.getHeight() - (TIME_HEIGHT / 2), paint);
		paint.setColor(Color.GREEN);
		// Past GetGameTimeForEnd() the bar is red on steps where isFlicker is true and white
		// otherwise, and the first red frame starts the alarm.
		if(AppManager.getInstance().GetDp().GetTimeTotal() > AppManager.getInstance().GetDp().GetGameTimeForEnd()) {
			if(isFlicker) {
				paint.setColor(Color.RED); 
				PlayAlarmEffect();
			}
			else
				paint.setColor(Color.WHITE);
		}
		// The bar moves only after more than 100 ms and by the real elapsed time, so slow frames
		// lose no time; 150 ms at 0.008 per ms moves timeX left by 1.2 pixels.
		if(now - beforeTime > 100) { 
			timeX = timeX - (moveOnDefaultTime * (now - beforeTime));
			beforeTime = now;
			isFlicker = !isFlicker;
		}
		canvas.drawLine(0, canvas.getHeight() - (TIME_HEIGHT / 2), timeX, canvas.getHeight() - (TIME_HEIGHT / 2), paint);
	}
	private void PlayAlarmEffect() {
		if(!isPlayAlarmEffect) {
			isPlayAlarmEffect = true;
			AppManager.getInstance().GetDp().PlayMediaPlayer(1);
		}
	}
	public void CheckSuccess() {
		// Each hit removes an answer, so an empty list means every spot was found; SUCCESS_BEFORE
		// lets running sprites finish before GAME_SUCCESS.
		if(AppManager.getInstance().GetDp().GetCorrectAnswerList().size() == 0) {
			ChangeState(DifferentPictureGame.GAME_SUCCESS_BEFORE);
			Log.e("", "ㅇ CheckSuccess");
		}
	}
	public void CheckFailed() {
		// Misses lower the item count, so the round fails on the miss that takes it below 0 or
		// once the total time passes the game time; the item check comes first.
		if(AppManager.getInstance().GetDp().GetItemCount() < 0) { 
			ChangeState(DifferentPictureGame.GAME_FAILED);
		}
		else if(AppManager.getInstance().GetDp().GetTimeTotal() > AppManager.getInstance().GetDp().GetGameTime()) {
			ChangeState(DifferentPictureGame.GAME_FAILED);
		}
	}
	private void OnDrawPause(Canvas canvas) throws NullPointerException {
		DrawBackgroundImage(canvas);
		
		DrawImageList(canvas);
		// Pause draws the bar at the stored timeX in the paint's last colour and does not advance
		// it.
		canvas.drawLine(0, canvas.getHeight() - (TIME_HEIGHT / 2), timeX, canvas.getHeight() - (TIME_HEIGHT / 2), paint);
	}
	private void OnDrawSuccessBefore(Canvas canvas) {
		DrawBackgroundImage(canvas);
		
		DrawImageListSuccessBefore(canvas);
		paint.setColor(Color.GREEN);
		canvas.drawLine(0, canvas.getHeight() - (TIME_HEIGHT / 2), timeX, canvas.getHeight() - (TIME_HEIGHT / 2), paint);
	}
	private void DrawImageListSuccessBefore(Canvas canvas) {
		synchronized (AppManager.getInstance().GetDp().GetImageList()) {
			for(SpriteAnimation sa : AppManager.getInstance().GetDp().GetImageList()) {
				sa.Draw(canvas); 
				if(sa.isDead) {
					deadSprite = sa;
				}
			}
			// Once a sprite finishes and no answers remain, the round moves to GAME_SUCCESS, so
			// the success screen waits for an animation to end.
			if(deadSprite != null) {
				AppManager.getInstance().GetDp().RemoveImageList(deadSprite);
				if(AppManager.getInstance().GetDp().GetCorrectAnswerList().size() == 0) {
					ChangeState(DifferentPictureGame.GAME_SUCCESS);
					Log.e("", "ㅇ GAME_SUCCESS");
				}
				deadSprite = null;
			}
		}
	}

	private void OnDrawSuccess(Canvas canvas) {
		DrawBackgroundImage(canvas);
	}

	private void OnDrawFailed(Canvas canvas) {
		DrawBackgroundImageFailed(canvas);
	}
	public void DrawBackgroundImageFailed(Canvas canvas) {
		// Each of the red, green and blue rows gives 0.299 R + 0.587 G + 0.114 B, the usual luma
		// weights, so all three channels get the same gray; the fourth row keeps alpha and the
		// last column adds no offset.
		float[] cmArray = { 0.299f, 0.587f, 0.114f, 0, 0,
							0.299f, 0.587f, 0.114f, 0, 0,
							0.299f, 0.587f, 0.114f, 0, 0,
							0,       	0,       0, 1f, 0  };

		ColorMatrix cm = new ColorMatrix(cmArray);
		// Only the top picture goes through the gray filter; the bottom one is drawn in colour.
		this.grayPaint.setColorFilter(new ColorMatrixColorFilter(cm));

		//Draw Right Image
		canvas.drawBitmap(rightImage.GetBitmap(), 0, 0, this.grayPaint);
		
		//Draw Wrong Image
		wrongImage.SetPosition(0, rightImage.GetHeight());
		wrongImage.Draw(canvas);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// GAME_SUCCESS_BEFORE has no case, so touches then do nothing; the result of the View's
		// own handler is returned.
		switch(AppManager.getInstance().GetDp().GetState()) {
			case DifferentPictureGame.GAME_READY:
				OnTouchReady(event);
				break;
			case DifferentPictureGame.GAME_COUNTDOWN:
				OnTouchCountDown(event);
				break;
			case DifferentPictureGame.GAME:
				OnTouchGame(event);
				break;
			case DifferentPictureGame.PAUSE:
				OnTouchPause(event);
				break;
			case DifferentPictureGame.GAME_SUCCESS:
				OnTouchSuccess(event);
				break;
			case DifferentPictureGame.GAME_FAILED:
				OnTouchFailed(event);
				break;
		}
		return super.onTouchEvent(event);
	}

	public void OnTouchReady(MotionEvent event) {
	}
	public void OnTouchCountDown(MotionEvent event) {
	}
	
	
	public void OnTouchGame(MotionEvent event) {
		//half ; 화면 아래 시작부분이 화면의 위에서부터 얼마나 떨어져있는가?
		boolean isCheck = false;
		// Counters are copied into locals, changed, and written back through the setters below.
		Hashtable<Integer, Coordinate> mCorrectAnswerList = AppManager.getInstance().GetDp().GetCorrectAnswerList();
		int rightCombo = AppManager.getInstance().GetDp().GetRightCombo();
		int rightTotal = AppManager.getInstance().GetDp().GetRightTotal();
		int wrongTotal = AppManager.getInstance().GetDp().GetWrongTotal();
		int wowCombo = AppManager.getInstance().GetDp().GetWowCombo();
		int wrongCombo = AppManager.getInstance().GetDp().GetWrongCombo();
		
		
		int x = (int)event.getX();
		int y = (int)event.getY(); 
		
		for(Integer i : mCorrectAnswerList.keySet()) {
			int _x = (int)((mCorrectAnswerList.get(i).getX() * ratioWidth));
			// Spots are scaled from the layout and shifted into the bottom picture: spot (100,
			// 200) with ratios 1.5 and 1.0 and half 396 lands at (150, 596).
			int _y = (int) (mCorrectAnswerList.get(i).getY() * ratioHeight) + (int)half;
			// A touch within 50 pixels counts, e.g. (170, 610) is about 24.4 from (150, 596); the
			// break takes only the first spot found, in Hashtable order when spots overlap.
			if(Distance(x, y, _x, _y) < 50) {
				rightCombo++;
				rightTotal++;
				
				//bonus
				AppManager.getInstance().GetDp().SetRightCombo(rightCombo);
				AppManager.getInstance().GetDp().SetRightTotal(rightTotal);
				
				//Draw Image ..
				_x = (int) (_x - (25 * ratioWidth));
				// The heart is moved 25 layout units up and left of the spot, scaled to the
				// screen.
				_y = (int) (_y - (25 * ratioHeight));
				AppManager.getInstance().GetDp().AddList(
						DrawSpriteImage(BitmapFactory.decodeResource(
								AppManager.getInstance().GetResources(), R.drawable.dp_heart), _x, _y, 
								false, -1));
				
				// AddEmoticon runs before the combo wraps, so on the third hit in a row it sees 3,
				// and 3 % 3 = 0 picks the third animation.
				AddEmoticon(1);
				
				// The found spot is removed by its key; once the last one goes, CheckSuccess sees
				// an empty list.
				AppManager.getInstance().GetDp().RemoveList(i);
				AppManager.getInstance().GetDp().ResetCount();
				
				if(AppManager.getInstance().IsPlayEffect()) {
					//Play Effect
					if(rightCombo == 1)
						AppManager.getInstance().GetDp().PlayEffect(11);
					if(rightCombo == 2)
						AppManager.getInstance().GetDp().PlayEffect(12);
					if(rightCombo == 3)
						AppManager.getInstance().GetDp().PlayEffect(13);					
				}

				// Three hits in a row reset the combo, raise the wow count and add an item.
				if(rightCombo == 3){
					rightCombo = 0;
					wowCombo++;
					AppManager.getInstance().GetDp().SetWowCombo(wowCombo);
					AppManager.getInstance().GetDp().SetRightCombo(rightCombo);
					AppManager.getInstance().GetDp().IncreaseItemCount();
				}

				isCheck = true;
				break;
			}
		}
		if(!isCheck) {
			// A miss counts only below half - 20, i.e. in the bottom picture or the 20 pixels
			// above it; touches higher on the top picture do nothing.
			if((int)event.getY() > half - 20) {
				//Draw Image ..
				AppManager.getInstance().GetDp().AddList(
						DrawSpriteImage(BitmapFactory.decodeResource(
								AppManager.getInstance().GetResources(), R.drawable.dp_x), event.getX(), event.getY(), 
								false, 500));
				
				wrongCombo++;
				wrongTotal++;
				rightCombo = 0; //wrong가 되면 combo 초기화
				
				//bonus
				AppManager.getInstance().GetDp().SetRightCombo(rightCombo);
				
				AppManager.getInstance().GetDp().SetWrongTotal(wrongTotal);
				AppManager.getInstance().GetDp().SetWrongCombo(wrongCombo);
				
				if(AppManager.getInstance().IsPlayEffect()) {
					//Play Effect
					if(wrongCombo == 1)
						AppManager.getInstance().GetDp().PlayEffect(15);
					if(wrongCombo == 2)
						AppManager.getInstance().GetDp().PlayEffect(16);
					// The wrap back to 0 at three only happens when effects are on. Either way
					// AddEmoticon(2) sees a count that is 0 modulo 3 on the third miss.
					if(wrongCombo == 3) {
						wrongCombo = 0;
						AppManager.getInstance().GetDp().SetWrongCombo(wrongCombo);
						AppManager.getInstance().GetDp().PlayEffect(17);
					}
				}
				
				AppManager.getInstance().GetDp().DecreaseItemCount();
				AddEmoticon(2);
				
				AppManager.getInstance().GetDp().Vibrate();
			}
		}
	}
	
	public float Distance(int x1, int y1, int x2, int y2) {
		// Euclidean distance in pixels between the touch and a scaled answer point.
		return (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}
	
	
	public SpriteAnimation DrawSpriteImage(Bitmap mBitmap, float x, float y, boolean isLoop, int duration) {
		// Frames are 50 pixels square, or 70 on a display at least 720 wide; callers pass -1 as
		// duration for hearts and 500 for miss marks.
		int width = 50;
		int height = 50;
		WindowManager wm = (WindowManager)AppManager.getInstance().GetDp().getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();
		if(mDisplay.getWidth() >= 720) {
			width = 70;
			height = 70;
		}
		SpriteAnimation sa = new SpriteAnimation(mBitmap);
		sa.InitSpriteData(width, height, 60, 12, isLoop, duration);
		sa.SetPosition((int)x, (int)y);
		return sa;
	}
	public void AddEmoticon(int type) {
		int WIDTH = getWidth();
		Bitmap temp ;
		SpriteAnimation mEmoticonSpriteAnimation = null;
		
		// Each emoticon is a 100-pixel frame at x = width / 2 - 50 and y = half / 2 - 8; a width
		// of 720 and half 396 give (310, 190).
		int width = 100; int height = 100;
		
		// Hits choose by rightCombo % 3 and misses by wrongCombo % 3, so a run of three goes
		// through all three animations of its set.
		switch(type) {
			case 1:
				switch(AppManager.getInstance().GetDp().GetRightCombo() % 3) {
					case 0: //와
						temp = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_smile3_wow_ani);
						mEmoticonSpriteAnimation = new SpriteAnimation(temp);
						mEmoticonSpriteAnimation.InitSpriteData(width, height, 30, 15, false, 1000);
						mEmoticonSpriteAnimation.SetPosition((WIDTH / 2) - 50, ((int)half / 2) - 8);
						break;
					case 1: //최고야!!
						temp = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_smile1_ani);
						mEmoticonSpriteAnimation = new SpriteAnimation(temp);
						mEmoticonSpriteAnimation.InitSpriteData(width, height, 30, 15, false, 1000);
						mEmoticonSpriteAnimation.SetPosition((WIDTH / 2) - 50, ((int)half / 2) - 8);
						break;
					case 2:	//좋아
						temp = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_smile2_ani);
						mEmoticonSpriteAnimation = new SpriteAnimation(temp);
						mEmoticonSpriteAnimation.InitSpriteData(width, height, 30, 15, false, 1000);
						mEmoticonSpriteAnimation.SetPosition((WIDTH / 2) - 50, ((int)half / 2) - 8);
						break;
				}
				break;
			case 2:
				switch(AppManager.getInstance().GetDp().GetWrongCombo() % 3) {
					case 0:
						temp = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_wrong3_ani);
						mEmoticonSpriteAnimation = new SpriteAnimation(temp);
						mEmoticonSpriteAnimation.InitSpriteData(width, height, 30, 15, false, 1000);
						mEmoticonSpriteAnimation.SetPosition((WIDTH / 2) - 50, ((int)half / 2) - 8);
						break;
					case 1:
						temp = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_wrong1_ani);
						mEmoticonSpriteAnimation = new SpriteAnimation(temp);
						mEmoticonSpriteAnimation.InitSpriteData(width, height, 30, 15, false, 1000);
						mEmoticonSpriteAnimation.SetPosition((WIDTH / 2) - 50, ((int)half / 2) - 8);
						break;
					case 2:
						temp = BitmapFactory.decodeResource(AppManager.getInstance().GetResources(), R.drawable.dp_wrong2_ani);
						mEmoticonSpriteAnimation = new SpriteAnimation(temp);
						mEmoticonSpriteAnimation.InitSpriteData(width, height, 30, 15, false, 1000);
						mEmoticonSpriteAnimation.SetPosition((WIDTH / 2) - 50, ((int)half / 2) - 8);
						break;
				}
				break;
		}
		// The emoticon joins the same list that DrawImageList draws and prunes.
		AppManager.getInstance().GetDp().AddList(mEmoticonSpriteAnimation);
	}
	public void OnTouchPause(MotionEvent event) {
		
	}
	public void OnTouchSuccess(MotionEvent event) {
	}
	public void OnTouchFailed(MotionEvent event) {
	}
	/**
	 * Return the scales set by surfaceChanged; both are 0 before its first call.
	 */
	public float GetRatioWidth(){
		return ratioWidth;
	}
	public float GetRatioHeight(){
		return ratioHeight;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The run flag is cleared, then join is retried after each interruption until the thread
		// has ended, which leaves it TERMINATED for surfaceCreated to replace.
		boolean retry = true;
		mThread.setRun(false); 
		while(retry) {
			try {
				mThread.join(); 
				retry = false;

			} catch (InterruptedException ioe) {
				Log.e("Thread Error", ""+ioe.getMessage());
			}
		}
	}
	
	
	public void SetSharedPreference(String key, Object value, int type) {
		SharedPreferences sp = AppManager.getInstance().GetDp().getSharedPreferences("DifferentPicture", Context.MODE_PRIVATE); 
		SharedPreferences.Editor editor = sp.edit();
		// Writes one value into the private DifferentPicture preferences file: type 1 casts the
		// value to Integer, type 2 stores String.valueOf(value), and any other type commits with
		// no change.
		switch(type) {
		case 1: //int 값
			editor.putInt(key, (Integer)value);
			break;
		case 2: //String 값
			editor.putString(key, String.valueOf(value));
			break;
		}
		editor.commit();
	}

}
