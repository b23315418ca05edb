/*
 * Confirmation screen for resetting progress. Tapping the yes image saves level 1 under the
 * "Level" key of the "DifferentPicture" preferences, calls UpdateResetDB and then finish on the
 * object AppManager returns from GetDp, and closes itself. The no image only closes this screen.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbetix.DifferentPictureGame_beast1.R;

public class ResetActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset);

		Init();
	}

	private void Init() {
		ImageView ivYes=(ImageView)findViewById(R.id.popup_yes);
		ImageView ivNo=(ImageView)findViewById(R.id.popup_no);
		
		
		ivYes.setOnClickListener(this);
		ivNo.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
		case R.id.popup_yes:
			SharedPreferences setLevel = getSharedPreferences("DifferentPicture", MODE_PRIVATE);
			// commit() writes synchronously, so level 1 is stored before the screens close.
			setLevel.edit().putInt("Level", 1).commit();
			
			AppManager.getInstance().GetDp().UpdateResetDB();
			AppManager.getInstance().GetDp().finish();
			finish();
			
			break;
		case R.id.popup_no:
			finish();
			break;

		default:
			break;
		}
	}
}
