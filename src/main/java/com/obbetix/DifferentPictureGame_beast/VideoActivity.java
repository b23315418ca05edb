/*
 * Stage-clear screen that reads the cleared level from the launching Intent, picks a caption from
 * it, and plays stage_clear.mp4 from the assets onto a SurfaceView once its surface exists. When
 * playback completes, the restart image appears, and tapping it replays the video from the start.
 * The continue image either ends the run at level 37 or opens DifferentPictureGame with the same
 * level value. The MediaPlayer lives in a field and is released in onDestroy.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetix.DifferentPictureGame_beast1.R;

import java.io.FileDescriptor;
import java.io.IOException;

public class VideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener, MediaPlayer.OnCompletionListener {

	private ImageView ivRestart;
	private ImageView ivBtn;
	private TextView tvText;
    private MediaPlayer mMediaPlayer;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView vvVideo;
	private int level;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null)
			mMediaPlayer.release();
	}	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.video);
		
		Intent intent = getIntent();
		// Defaults to 1 when no "Level" extra is sent, which falls through to the "Extreme"
		// caption below.
		level = intent.getIntExtra("Level", 1);
		
		Init();
	}

	private void Init() {
		
		tvText = (TextView)findViewById(R.id.video_text);
		ivRestart = (ImageView)findViewById(R.id.video_restart);
		ivBtn = (ImageView)findViewById(R.id.video_btn);
		vvVideo = (SurfaceView) findViewById(R.id.video);	
		
		ivBtn.setOnClickListener(this);
		ivRestart.setOnClickListener(this);
		
        mSurfaceHolder = vvVideo.getHolder();  
        mSurfaceHolder.addCallback(this);  
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);  
        
        tvText.setTextSize(15);
        tvText.setTextColor(Color.RED);
        
        // Only 13 and 25 get their own captions; any other value, such as 37, shows the extreme
        // text.
        if(level == 13){
        	tvText.setText("Beginning Stage Clear!!");
        }
        else if(level == 25){
        	tvText.setText("Challenge Stage Clear!!");
        }
        else{
        	tvText.setText("Extreme Stage Clear!!");
        }
        
	}

	@Override
	public void onClick(View v) 
	{
		if (v.getId() == R.id.video_btn)
		{
			// Level 37 ends the run by finishing the GetDp object and this screen; any other level
			// is passed on unchanged, so 13 starts DifferentPictureGame with Level 13.
			if(level == 37){
				AppManager.getInstance().GetDp().finish();
				finish();
			}else{
				 Intent intent = new Intent(VideoActivity.this, DifferentPictureGame.class);
				 intent.putExtra("Level", level);
				 startActivity(intent);
				 finish();
			}
		}
		else if (v.getId() == R.id.video_restart)
		{  
			// Only onCompletion shows the restart image, so this replays a finished video from
			// position 0.
			ivRestart.setVisibility(View.GONE);
			mMediaPlayer.seekTo(0);
			mMediaPlayer.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Playback waits for this callback because setDisplay needs a live surface.
		playVideo();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

    private void playVideo() {
        AssetFileDescriptor aFD = null;
        try {
        	aFD = getAssets().openFd("stage_clear.mp4");
        } catch (IOException e) {
        	// A missing asset just skips playback, and no player is created.
        	return;
        }

        FileDescriptor mFD = aFD.getFileDescriptor();
        // The player is created once and reused if the surface is created again. reset() puts it
        // back in the idle state setDataSource expects. Without a data source nothing can play.
        if (mMediaPlayer == null)
        {
            mMediaPlayer = new MediaPlayer();
        }
        mMediaPlayer.reset();
        
        try {
        	mMediaPlayer.setDataSource(mFD, aFD.getStartOffset(), aFD.getLength());
        	// The descriptor can be closed once setDataSource has taken the offset and length.
        	aFD.close();
        } catch (IllegalArgumentException e) {
        	return;
        } catch (IllegalStateException e) {
        	return;
        } catch (IOException e) {
        	return;
        }
        
        mMediaPlayer.setDisplay(mSurfaceHolder);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
        	mMediaPlayer.setVolume(0.3f, 0.3f);
        	// prepare() blocks until the file is ready, so start() can follow directly.
        	mMediaPlayer.prepare();
        	mMediaPlayer.start();
        }catch (IllegalStateException e) {
        } catch (IOException e) {
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because super.onKeyDown is not called, the Back key does not close this screen, and the
		// player leaves through the continue image.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
        ivRestart.setVisibility(View.VISIBLE);						
	}	
}
