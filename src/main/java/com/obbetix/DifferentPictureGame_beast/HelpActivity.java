/*
 * Shows the help screen with two image buttons. Back plays effect sound 1 and closes the screen.
 * Info plays the same sound, opens InfoActivity and closes this one, so leaving the info screen
 * does not return here.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.obbetix.DifferentPictureGame.util.SoundManager;
import com.obbetix.DifferentPictureGame_beast1.R;

public class HelpActivity extends Activity implements OnClickListener {
	
	private ImageView ivBack, ivInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		Init();
	}
	
	// 생성 및 바인딩
	private void Init() {
		ivBack = (ImageView) findViewById(R.id.help_back);
		ivInfo = (ImageView) findViewById(R.id.help_info);
		
		ivBack.setOnClickListener(this);
		ivInfo.setOnClickListener(this);
	}

	// 버튼 클릭 이벤트
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_back:
			PlayEffect(1);
			finish();
			break;
		case R.id.help_info:
			PlayEffect(1);
			Intent intent = new Intent(this, InfoActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 이펙트음 플레이
	 */
	public void PlayEffect(int index) {				
		// Plays only when effect sounds are switched on in the shared AppManager. The index is the
		// key the sound was registered under in SoundManager.
		if(AppManager.getInstance().IsPlayEffect()) {
			SoundManager.getInstance().play(index);
		}
	}

	/**
	 * 배경음 플레이
	 */
	public void PlayBg(int index) {				
		// Checks the background-music flag, yet still calls the one-shot play rather than a
		// looping one.
		if(AppManager.getInstance().IsPlayBG()) {
			SoundManager.getInstance().play(index);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
