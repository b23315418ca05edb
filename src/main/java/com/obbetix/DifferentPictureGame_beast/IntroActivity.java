/*
 * Shows the intro screen: it plays a logo animation and a short sound, makes sure the game
 * database in the app's data directory matches the bundled asset, and then moves to
 * ShowRatingActivity. onCreate either waits for the ARM license callback or, with isARM false as
 * set here, calls ARMSuccess directly. ARMSuccess runs Init, GetDB and PlayBG in that order and
 * schedules the switch for 1700 ms later. A touch or back press while the logo animates switches
 * early, and the isStart flag set in Init lets only the first of these start the next screen.
 * onPause releases the media player.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.obbetix.DifferentPictureGame.util.DatabaseManager;
import com.obbetix.DifferentPictureGame_beast1.R;
import com.kt.olleh.protection.ProtectionService;
import com.skt.arm.ArmListener;
import com.skt.arm.ArmManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IntroActivity extends Activity implements View.OnTouchListener,
    ArmListener{
	
	private Handler mHandler = new Handler();
	// ARM 
	private ArmManager arm;
	/**
	 * Application id passed to ARM_Plugin_ExecuteARM when the license check runs.
	 */
	private final String AID = "YOUR_ARM_APP_ID";
	/**
	 * Text for the dialog with id 0; onArmResult fills it from the ARM result before calling
	 * showDialog.
	 */
	private String Msg;
	private boolean isARM = false;
	
	private ImageView ivLogo;
	private AnimationDrawable mAnimationDrawable;
	/**
	 * True from Init until StartActivity first runs, so the timer, touch and back paths can start
	 * ShowRatingActivity at most once.
	 */
	private boolean isStart;
	private MediaPlayer mMediaPlayer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro);

		// On this path the result arrives later through onArmResult, which calls ARMSuccess on
		// success.
		if(isARM){
			runArmService();
		}else{
			ARMSuccess();
		}
	}

	/**
	 * 앱 보호 서비스로 라이센스 확인
	 * 
	 * @param context
	 * @return 검증 결과 코드 (예외 발생 시 -5)
	 */
	private int verifyApp(Context context) {
		ProtectionService ss = ProtectionService.getProtection();
		int result = 0;
		// Catching Throwable as well as Exception turns errors thrown by the protection library
		// into -5 too, instead of letting them end the app.
		try {
			result = ss.verifyApp(this);
		} catch (Exception e) {
			e.printStackTrace();
			result = -5;
		} catch (Throwable t) {
			t.printStackTrace();
			result = -5;
		}

		return result;

	}
	
	private void ARMSuccess() {
		// Init must come first: it finds ivLogo, which is read below, and sets isStart, without
		// which StartActivity does nothing.
		Init();
		GetDB();
		
		PlayBG();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The animation is the logo's background drawable from the layout; it is started in a post
		// so that it runs once the view is attached.
		mAnimationDrawable = (AnimationDrawable) ivLogo.getBackground();
		ivLogo.post(new Runnable() {
            public void run() {
            	mAnimationDrawable.start();
            }
      });
		
		// After 1700 ms the intro ends by itself if the user has not skipped it.
		mHandler.postDelayed(new Runnable() {
            public void run() {
            	StartActivity();
            }
	}, 1700);
		
	}

	/**
	 * ARM 라이센스 플러그인 사용시 되는 부분
	 */
	private void runArmService() {
		try {
			arm = new ArmManager(this);
			arm.setArmListener(this);
			arm.ARM_Plugin_ExecuteARM(AID);
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ARM 라이센스 리턴
	 */
	public void onArmResult() {

		// State 1 continues into the intro; 3 and 20 show the server message and finish the
		// activity when OK is pressed; any other state leaves the screen as it is.
		switch (arm.nNetState) {
		case 1:   //성공
			ARMSuccess();
			break;
		case 3:
		case 20:
			Msg = arm.sResMsg;
			// onCreateDialog runs only the first time id 0 is shown, so the dialog keeps the Msg
			// held at that moment.
			showDialog(0);
			break;
		default:
			break;
		}

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Not cancelable, and the key listener consumes menu, search and back, so OK, which
		// finishes the activity, is the only way to close it.
		return new AlertDialog.Builder(this).setIcon(R.drawable.alert_dialog_icon)
				.setMessage(Msg).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
			    	public boolean onKey(DialogInterface dialog, int keyCode,
			    		KeyEvent event) {
			    		if (keyCode == KeyEvent.KEYCODE_MENU
			    				|| keyCode == KeyEvent.KEYCODE_SEARCH
			    				|| keyCode == KeyEvent.KEYCODE_BACK) {
			    			return true; 
			    		}
			    		return false;
			    	}
			    }).create();
	}
	
	private void Init() {
		ivLogo = (ImageView)findViewById(R.id.intro_logo);
		isStart = true;
	}

	void GetDB()
	{
		AssetManager am = getAssets();
		
		// An existing file is kept only if it passes the checks below; otherwise it is deleted and
		// copied again from the asset of the same name.
		File file = new File(getApplicationInfo().dataDir + "/" +"game.db");
		if(file.exists())
		{
			DatabaseManager dbm = new DatabaseManager(this);
			Cursor cursor = dbm.executeQuerySelect("select count() from CorrectAnswer;", null);
			Cursor cursor2 = dbm.executeQuerySelect("select  x from CorrectAnswer where IDX = 226 AND Level=10;", null);
			// getInt(0) is read with no moveToFirst call here, so both cursors must already be
			// positioned on their first row.
			int count = cursor.getInt(0);
			// IDX 226 is read only when the row count is right; a short table may lack it.
			int x = count == 1200 ? cursor2.getInt(0) : 0;
			cursor.close();
			cursor2.close();
			dbm.close();
			// Example: 1200 rows with x 233 returns and keeps the file; 1200 rows with any other
			// x, or any other row count, deletes it and falls through to the copy.
			if(count==1200)
			{
				if(x==233)
				{
					return;
				}
				else
				{
					file.delete();
				}
			}
			else
			{
				file.delete();
			}
		}
		
		// mkdirs makes sure the data directory exists before createNewFile.
		file.getParentFile().mkdirs();
        try {
			file.createNewFile();
			InputStream is = am.open("game.db", AssetManager.ACCESS_BUFFER);
			BufferedInputStream bis = new BufferedInputStream(is);
			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			
			int current;
			byte[] buffer = new byte[1024];
			
			// Copies in 1024-byte chunks; read returns -1 at the end of the asset, and only the
			// count actually read is written each time.
			while((current = bis.read(buffer))!=-1)
			{
				bos.write(buffer, 0, current);
				
			}
			bos.flush();
			bos.close();
			bis.close();
		}
        catch (IOException e) {
			Log.d("intro", e.getMessage());
			// A copy that stopped part-way is not kept; the next launch copies again.
			file.delete();
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(KeyEvent.KEYCODE_BACK == keyCode)
		{
			// Back skips ahead only while the logo animates; the method returns false either way.
			if(mAnimationDrawable.isRunning())
				StartActivity();
		}
		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if(mAnimationDrawable.isRunning())
			StartActivity();
		return true;
	}
	
	private void StartActivity()
	{
		// The delayed runnable, a touch and a back press can all reach this point, so the flag
		// lets only the first one through.
		if(isStart)
		{
			isStart = false;
			Intent intent = new Intent(this, ShowRatingActivity.class);
			startActivity(intent);
			// Zero for both animations makes ShowRatingActivity appear with no transition.
			overridePendingTransition(0, 0); 
			finish();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mAnimationDrawable.isRunning())
			StartActivity();
		return true;
	}

	public void PlayBG()
	{
		try {
			mMediaPlayer = new MediaPlayer();
			// The sound is an asset, so it is handed to the player as a file descriptor with the
			// asset's offset and length rather than as a path.
			AssetFileDescriptor asset = getAssets().openFd("intro_logo.ogg");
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
				// The field is set to null after release, so a later call does nothing.
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (IllegalArgumentException e) {
			} catch (IllegalStateException e) {
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StopBG();
	}
	

}
