/*
 * Runs the main menu. Three hotspots drawn in the background image (Start, Continue, Stage) are
 * hit-tested by touch coordinates scaled from a 480x800 layout. Image buttons open help, two SNS
 * links and a settings panel that toggles sound effects and background music through AppManager.
 * onCreate inflates the layout once into mMainView, wires the views in Init and starts
 * LoadingThread to register effect sounds with SoundManager off the UI thread. A circle animation
 * moves to a random spot every second through mHandler, which onDestroy clears. onResume reapplies
 * the settings icons and starts or stops music, and onPause stops it.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obbetix.DifferentPictureGame.util.SoundManager;
import com.obbetix.DifferentPictureGame_beast1.R;

import java.io.IOException;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener{
	private RelativeLayout rlMainBg;
	private ImageView ivMainCircle;
	
	private AnimationDrawable mAnimationDrawableLogo;
	private AnimationDrawable mAnimationDrawableCircle;
	
	/**
	 * True while the SNS panel is open; onClick keeps at most one of this and isClickSetting true
	 * by closing the other panel first.
	 */
	private boolean isClickSNS;
	private boolean isClickSetting;
	
	private LinearLayout llSetting;
	private LinearLayout llSNS;
	
	private MediaPlayer mMediaPlayer;
	
	//Animation
	Animation mMenuAnimation; 
    /**
     * Direction codes for StartPushAnimation; the IN codes show the panel and the OUT codes hide
     * it.
     */
    private final int LEFT_IN = 1;
	private final int LEFT_OUT = 2;
    private final int RIGHT_IN = 3;
	private final int RIGHT_OUT = 4;
	
	private ImageView ivHelp;
	private ImageView ivMainLogo;
	private ImageView ivSetting;
	private ImageView ivSNS;
	private ImageView ivNewIcon;
	
	/**
	 * Index 0 toggles sound effects and index 1 toggles background music.
	 */
	private ImageView[] ivSettingList = new ImageView[2];
	private ImageView[] ivSNSList = new ImageView[2];

	/**
	 * Screen size divided by the 480x800 reference; ApplyToRatio uses these to map hotspot
	 * coordinates onto the device.
	 */
	private float ratioX;
	private float ratioY;
	
	private Handler mHandler = new Handler();
	/**
	 * Inflated once and reused; onResume sets it as the content view again.
	 */
	private View mMainView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(mMainView == null )
		{
			mMainView = getLayoutInflater().inflate(R.layout.main, null);		
		}
		setContentView(mMainView);
		Init();		
		// Sound registration runs on a separate thread so that loading does not hold up the menu.
		LoadingThread thread = new LoadingThread();
		thread.start();
	}
	
	public void SetPlayList()
	{
		 // The ids added here are the ones PlayEffect is called with in this file: 1 for button
		 // clicks and 18 for menu choices.
		 SoundManager mSoundManager = SoundManager.getInstance(); 
		  if(mSoundManager.IsLoading())
		  {
			  mSoundManager.SetLoading(true);
			  mSoundManager.init(getApplicationContext());
			  mSoundManager.addSound(1, R.raw.all_click);	  
			  mSoundManager.addSound(2, R.raw.game_charge);
			  mSoundManager.addSound(5, R.raw.game_end_explosion);
			  mSoundManager.addSound(9, R.raw.game_preview);  
			  mSoundManager.addSound(11, R.raw.game_right1);
			  mSoundManager.addSound(12, R.raw.game_right2);
			  mSoundManager.addSound(13, R.raw.game_right3);
			  mSoundManager.addSound(15, R.raw.game_wrong1);
			  mSoundManager.addSound(16, R.raw.game_wrong2);
			  mSoundManager.addSound(17, R.raw.game_wrong3);
			  mSoundManager.addSound(18, R.raw.main_menu);	  
			  mSoundManager.addSound(20, R.raw.stage_locked);
			  mSoundManager.addSound(21, R.raw.stage_stage);
			  mSoundManager.addSound(22, R.raw.game_countdown0);
			  mSoundManager.addSound(23, R.raw.game_countdown1);
			  mSoundManager.addSound(24, R.raw.game_countdown2);
		  }
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The new badge is hidden on leaving and only Init can show it, so it appears at most
		// during the visit in which it was first set visible.
		ivNewIcon.setVisibility(View.INVISIBLE);
		StopBG();
	}

	public void PlayBG()
	{
		try {
			mMediaPlayer = new MediaPlayer();
			AssetFileDescriptor asset = getAssets().openFd("main_bg.ogg");
			mMediaPlayer.setDataSource(asset.getFileDescriptor(),
					asset.getStartOffset(), asset.getLength());		
			asset.close();
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setVolume(1.0f,1.0f); 
		} catch (IllegalArgumentException e) { 
			Log.e("MediaPlayer Error", e.getMessage());
		} catch (IllegalStateException e) { 
			Log.e("MediaPlayer Error", e.getMessage());
		} catch (IOException e) { 
		}
	}
	
	public void StopBG()
	{
		if(mMediaPlayer != null)
		{
			try {
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (IllegalArgumentException e) { 
			} catch (IllegalStateException e) { }
		}
	}
	
	public void Init()
	{
		
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		int mWidth = mWindowManager.getDefaultDisplay().getWidth();
		int mHeight = mWindowManager.getDefaultDisplay().getHeight();
		// Example: a 720x1280 screen gives ratioX 1.5 and ratioY 1.6.
		ratioX = (float)mWidth / 480;
		ratioY = (float)mHeight / 800;
		rlMainBg = (RelativeLayout)findViewById(R.id.main_bg);
		ivHelp = (ImageView)mMainView.findViewById(R.id.main_help);
		ivMainLogo = (ImageView)findViewById(R.id.main_logo);
		
		llSetting = (LinearLayout)mMainView.findViewById(R.id.main_setting);
		ivSetting = (ImageView)mMainView.findViewById(R.id.main_setting_0);
		ivSettingList[0] = (ImageView)mMainView.findViewById(R.id.main_setting_1);
		ivSettingList[1] = (ImageView)mMainView.findViewById(R.id.main_setting_2);
		
		llSNS = (LinearLayout)mMainView.findViewById(R.id.main_sns);
		ivSNS = (ImageView)mMainView.findViewById(R.id.main_sns_0);
		ivSNSList[0] = (ImageView)mMainView.findViewById(R.id.main_sns_1);
		ivSNSList[1] = (ImageView)mMainView.findViewById(R.id.main_sns_2);
		
		ivNewIcon = (ImageView)mMainView.findViewById(R.id.main_new_icon);
		
		ivHelp.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		ivSNS.setOnClickListener(this);
		
		ivSNSList[0].setOnClickListener(this);
		ivSNSList[1].setOnClickListener(this);
		
		ivSettingList[0].setOnClickListener(this);
		ivSettingList[1].setOnClickListener(this);
		
		// Created in code, not from the layout; AddCircleAnimation adds it to rlMainBg.
		ivMainCircle = new ImageView(this);
		
		ivMainLogo.setBackgroundResource(R.drawable.main_logo);
		mAnimationDrawableLogo = (AnimationDrawable) ivMainLogo.getBackground();
		ivMainLogo.post(new Runnable() {
            public void run() {
                mAnimationDrawableLogo.start();
            }
      });
		
		AddCircleAnimation();
		
		// The newIcon preference is written on the first run, so the badge is visible only while
		// this flag was still false.
		if(!getSharedPreferences("DifferentPicture", MODE_PRIVATE).getBoolean("newIcon", false))
		{
			ivNewIcon.setVisibility(View.VISIBLE);
			getSharedPreferences("DifferentPicture", MODE_PRIVATE).edit().putBoolean("newIcon", true).commit();
		}
		else
			ivNewIcon.setVisibility(View.INVISIBLE);
		
	}
	
	private void AddCircleAnimation()
	{
		ivMainCircle.setBackgroundResource(R.drawable.main_circle);
		// Adding the view here pairs with the removeViewAt in the delayed runnable, so only one
		// circle is in the layout at a time.
		rlMainBg.addView(ivMainCircle);
		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		Random mRandom = new Random();
		Display mDisplay = getWindowManager().getDefaultDisplay();
		// leftMargin falls in [0, width-80) and topMargin in [0, width/3+50); on a 480-wide screen
		// that is 0-399 and 0-209. nextInt needs a positive bound, so the width must be above 80.
		imageParams.leftMargin = mRandom.nextInt(mDisplay.getWidth()-80);
		imageParams.topMargin = mRandom.nextInt((mDisplay.getWidth()/3)+50);
		
		ivMainCircle.setLayoutParams(imageParams);
		mAnimationDrawableCircle = (AnimationDrawable) ivMainCircle.getBackground();
		ivMainCircle.post(new Runnable() {
            public void run() {
                mAnimationDrawableCircle.start();
            }
      });
		
		// 1초 뒤 원을 제거하고 새 위치에 다시 추가
		mHandler.postDelayed(new Runnable() {
            public void run() {
	            runOnUiThread(new Runnable() {
				    public void run() {
	            	 mAnimationDrawableCircle.stop();
	            	 mAnimationDrawableCircle.start();
	            	 // The child at index 4 is taken to be the circle from the previous call; the
	            	 // recursive AddCircleAnimation then schedules the next move, which keeps the
	            	 // loop going until onDestroy clears mHandler.
	            	 rlMainBg.removeViewAt(4);
	            	 AddCircleAnimation();
	            	 
				    }
				});
            	
            }
		}, 1000);
	}
	
	private void PlayEffect(int effectId)
	{
		// Effects play only while the setting is on; SoundManager is not touched otherwise.
		if(AppManager.getInstance().IsPlayEffect())
		{
			SoundManager.getInstance().play(effectId);
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		
		// event
		Log.e("", "ㅇ X : " + event.getX() + ", Y : " + event.getY() + ", ratio X : " + ApplyToRatio(480, false) );
		// ACTION_DOWN only swaps in a pressed background image; the action itself runs on
		// ACTION_UP inside the same box.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//Start
			if (
				inBounds(event, ApplyToRatio(37, true), ApplyToRatio(480, false), ApplyToRatio(700, true), ApplyToRatio(80, false)) ) {
				rlMainBg.setBackgroundResource(R.drawable.main_bg_start_p);
				Log.e("", "ㅇ   Start  ");
			}
			//Continue
			if( inBounds(event, ApplyToRatio(37, true), ApplyToRatio(580, false), ApplyToRatio(700, true), ApplyToRatio(80, false)) ) {
				rlMainBg.setBackgroundResource(R.drawable.main_bg_continue_p);
				Log.e("", "ㅇ   Continue  ");
			}
			//Stage
			if( inBounds(event, ApplyToRatio(37, true), ApplyToRatio(670, false), ApplyToRatio(700, true), ApplyToRatio(80, false))) {
				rlMainBg.setBackgroundResource(R.drawable.main_bg_stage_p);
				Log.e("", "ㅇ   Stage  ");
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// Restores the normal background 150 ms after release, whichever box was pressed.
			mHandler.postDelayed(new Runnable() {
	            public void run() {
	            	rlMainBg.setBackgroundResource(R.drawable.main_bg);
	            }
			}, 150);
			
			//Start
			if (
					inBounds(event, ApplyToRatio(37, true), ApplyToRatio(480, false), ApplyToRatio(700, true), ApplyToRatio(80, false)) ) {
				PlayEffect(18);
				StartActivity(DifferentPictureGame.class);
			}
			//Continue
			if(
					inBounds(event, ApplyToRatio(37, true), ApplyToRatio(580, false), ApplyToRatio(700, true), ApplyToRatio(80, false)) ) {
				PlayEffect(18);
				// Continue starts the game at the saved Level, 1 when none is stored; Start passes
				// no Level extra at all.
				int level = getSharedPreferences("DifferentPicture", MODE_PRIVATE).getInt("Level", 1);
				Intent intent = new Intent(this, DifferentPictureGame.class); 
				intent.putExtra("Level", level);
				
				startActivity(intent);
			}
			//Stage
			if(
					inBounds(event, ApplyToRatio(37, true), ApplyToRatio(670, false), ApplyToRatio(700, true), ApplyToRatio(80, false))) {
				PlayEffect(18);
				StartActivity(StageActivity.class);
			}
		}
		
		return true;
	}
	
	/**
	 * If isWidth is true, the value is scaled by ratioX, otherwise by ratioY. The result is
	 * truncated toward zero, so 37 * 1.5 gives 55.
	 */
	private int ApplyToRatio(int position, boolean isWidth)
	{
		int ratioResult = 0;
		if(isWidth)
		{
			ratioResult = (int) (position*ratioX);
			
		}
		else ratioResult = (int) (position*ratioY);
		
		return ratioResult;
	}
			
	private boolean inBounds(MotionEvent e, int x, int y, int w, int h) {
		// Both comparisons are strict and the far edge is x + w - 1; with x 55 and w 1050, only X
		// values strictly between 55 and 1104 count.
		if (e.getX() > x && e.getX() < x + w - 1 &&
			e.getY() > y && e.getY() < y + h - 1) {
			return true;
		}
		return false;
	}
	
	
	@Override
	protected void onDestroy() {
		StopBG();
		// Stops the circle that moves itself every second.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}



	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.main_help :
			PlayEffect(1);
			Intent intent = new Intent(this, HelpActivity.class);
			startActivity(intent);
			break; 
		case R.id.main_sns_0 :
			PlayEffect(1);
			// Opening SNS first closes an open settings panel so that only one panel shows; the
			// icon switches to its on image while the panel is open.
			if(isClickSNS)
			{
				StartPushAnimation(llSNS, LEFT_OUT);
				isClickSNS = false;
				ivSNS.setImageResource(R.drawable.main_sns);
			}
			else 
			{
				if(isClickSetting)
				{
					StartPushAnimation(llSetting, RIGHT_OUT);
					isClickSetting = false;
					ivSetting.setImageResource(R.drawable.main_setting);
				}
				ivSNS.setImageResource(R.drawable.main_sns_on);
				StartPushAnimation(llSNS, RIGHT_IN);
				isClickSNS = true;
			}
			
			break;
		case R.id.main_setting_0 :
			PlayEffect(1);
			// Mirror of the SNS case: settings uses the LEFT codes, and an open SNS panel is
			// closed first.
			if(isClickSetting)
			{
				StartPushAnimation(llSetting, RIGHT_OUT);
				isClickSetting = false;
				ivSetting.setImageResource(R.drawable.main_setting);
			}
			else 
			{
				if(isClickSNS)
				{
					StartPushAnimation(llSNS, LEFT_OUT);
					isClickSNS = false;
					ivSNS.setImageResource(R.drawable.main_sns);
				}
				ivSetting.setImageResource(R.drawable.main_setting_on);
				StartPushAnimation(llSetting, LEFT_IN);
				isClickSetting = true;
			}
			
			break;
		case R.id.main_setting_1 :
			// Turning effects off shows image 12; turning them on shows 11 and plays a click,
			// which PlayEffect allows because the flag is set just before.
			if(AppManager.getInstance().IsPlayEffect())
			{
				ivSettingList[0].setImageResource(R.drawable.main_setting_12);
				AppManager.getInstance().SetPlayEffect(false);
			}
			else
			{
				ivSettingList[0].setImageResource(R.drawable.main_setting_11);
				AppManager.getInstance().SetPlayEffect(true);
				PlayEffect(1);
			}				
			break;
		case R.id.main_setting_2 :
			// Turning music off releases the player at once; turning it on builds and starts a new
			// one through PlayBG.
			if(AppManager.getInstance().IsPlayBG())
			{
				ivSettingList[1].setImageResource(R.drawable.main_setting_22);
				AppManager.getInstance().SetPlayBG(false);
				StopBG();
			}
			else
			{
				ivSettingList[1].setImageResource(R.drawable.main_setting_21);
				AppManager.getInstance().SetPlayBG(true);
				PlayBG();
			}
			break;
		case R.id.main_sns_1 :
			PlayEffect(1);
			StartWeb("http://www.facebook.com/ExampleStudio");		
			break;
		case R.id.main_sns_2 :
			PlayEffect(1);
			StartWeb("http://twitter.com/#!/examplestudio");
			break;
		}

	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks for confirmation: exit releases the sound pool, finishes and ends the process
		// with System.exit(-1), while cancel just closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder alertDialog;
			alertDialog = new AlertDialog.Builder(this);
			alertDialog.setMessage("종료하시겠습니까?");    
			alertDialog.setPositiveButton("종료", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface a, int b) {
				 SoundManager.getInstance().ReleaseSoundPool();
				 finish();
				 System.exit(-1);
			}
			});
			alertDialog.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface a, int b) {         

			}
			});
			alertDialog.show();
			
		}

		return false;
	}
	
	/**	
	 * 웹을 시작한다
	 * */	  
	public void StartWeb(String address)
	{  	
		// Opens the address with ACTION_VIEW in whatever app handles it; startActivity throws
		// ActivityNotFoundException if no app does.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(address)); 
		startActivity(i);
	}
	
	/**	
	 * 액티비티 이동
	 * */	 
	
	public void StartActivity(Class destination)
	{
		// Plain start with no extras; Start uses it for DifferentPictureGame and Stage uses it for
		// StageActivity.
		Intent intent = new Intent(this, destination);
		startActivity(intent);
	}
	
	/**
	 * 메뉴 애니메이션
	 * LinearLayout 이동
	 * 
	 * 방향(type), 나타나는 View.
	 * */
	public void StartPushAnimation(LinearLayout llContainer, int type){
		
		// Clearing first stops any animation still running on the panel, so the new one starts
		// from its beginning.
		llContainer.clearAnimation();
		
		switch(type){
		case LEFT_IN:
		    llContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in));
		    llContainer.setVisibility(View.VISIBLE);
			break;
		case LEFT_OUT:
		    llContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out));
		    llContainer.setVisibility(View.INVISIBLE);
			break;			
		case RIGHT_IN:
		    llContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in));
		    llContainer.setVisibility(View.VISIBLE);
			break;
		case RIGHT_OUT:
		    llContainer.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out));
		    llContainer.setVisibility(View.INVISIBLE);
			break;
		
		}
	

	}
	
	public void Play()			{StopBG();}
	public void Continue()		{StopBG();}
	public void Stage()			{}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Music follows the saved setting here; onPause releases the player, so each resume builds
		// a new one.
		setContentView(mMainView);
		if(AppManager.getInstance().IsPlayEffect())
			ivSettingList[0].setImageResource(R.drawable.main_setting_11);
		else
			ivSettingList[0].setImageResource(R.drawable.main_setting_12);
		
		if(AppManager.getInstance().IsPlayBG())
		{
			ivSettingList[1].setImageResource(R.drawable.main_setting_21);
			PlayBG();
		}
		else
		{
			ivSettingList[1].setImageResource(R.drawable.main_setting_22);
			StopBG();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	class LoadingThread extends Thread{
		@Override
		public void run() {
			super.run();
			SetPlayList();
		}
	}
	
	

	
}
