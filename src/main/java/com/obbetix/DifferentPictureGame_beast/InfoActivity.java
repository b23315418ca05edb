/*
 * A plain screen with two image buttons. onCreate inflates the layout before Init looks the
 * buttons up and makes this activity their click listener. Back plays effect 1 and closes the
 * screen. Home plays the same effect, opens the main menu and then closes this screen. Each sound
 * plays only while the effect setting in AppManager is on.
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

/**
 * 정보 화면: Back closes it, Home goes back to the main menu.
 */
public class InfoActivity extends Activity implements OnClickListener {
	
	private ImageView ivBack, ivHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		Init();
	}
	
	// 생성 및 바인딩
	private void Init() {
		ivBack = (ImageView) findViewById(R.id.info_back);
		ivHome = (ImageView) findViewById(R.id.info_home);
		
		ivBack.setOnClickListener(this);
		ivHome.setOnClickListener(this);
	}

	// 버튼 클릭 이벤트
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info_back:
			PlayEffect(1);
			finish();
			break;
		case R.id.info_home:
			PlayEffect(1);
			Intent intent = new Intent(this, MainActivity.class);
			// CLEAR_TOP closes the activities stacked above a main menu that is already in the
			// task, so no second menu piles up.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			break;
		}
	}
	
	/**
	 * 이펙트음 플레이
	 */
	public void PlayEffect(int index) {				
		if(AppManager.getInstance().IsPlayEffect()) {
			SoundManager.getInstance().play(index);
		}
	}
}
