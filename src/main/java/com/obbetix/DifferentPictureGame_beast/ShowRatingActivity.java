/*
 * Shows the rating layout for one second, then opens MainActivity and closes itself; the delayed
 * task goes through a Handler kept in a field so onDestroy can cancel it.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.obbetix.DifferentPictureGame_beast1.R;

public class ShowRatingActivity extends Activity 
{
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.show_rating);

		// The delay is 1000 milliseconds, and finish() keeps this screen off the back stack.
		mHandler.postDelayed(new Runnable() 
		{
			@Override
			public void run() 
			{
				Intent intent = new Intent(ShowRatingActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}, 1000);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Left with Back before the delay: the main screen is not opened.
		mHandler.removeCallbacksAndMessages(null);
	}
}
