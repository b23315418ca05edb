/*
 * Shows the answer picture for the current level. The player can hide the controls, go back, move
 * to the next level, set the picture as wallpaper or save it to the gallery. Init loads the
 * picture from the app assets into Picture, which the wallpaper and gallery actions reuse and
 * onDestroy recycles. Those two buttons act on touch rather than on click.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.obbetix.DifferentPictureGame_beast1.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 정답그림 보기 Activity Class
 * 
 *
 */
public class ImageActivity extends Activity implements OnClickListener, OnTouchListener {

	private ImageView ivBack, ivNext, ivPicture, ivGallery, ivWallpaper;
	private Bitmap Picture;
	private ProgressDialog mProgressDialog;
	private boolean isVisible = true;
	private int level;
	private String filename;
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image);
		Init();
	}

	// 생성 및 바인딩
	public void Init() {
		ivBack = (ImageView) findViewById(R.id.image_ivBack);
		ivNext = (ImageView) findViewById(R.id.image_ivNext);
		ivPicture = (ImageView) findViewById(R.id.image_ivPicture);
		ivGallery = (ImageView) findViewById(R.id.image_ivGallery);
		ivWallpaper = (ImageView) findViewById(R.id.image_ivWallpaper);

		ivBack.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		ivPicture.setOnClickListener(this);
		ivWallpaper.setOnTouchListener(this);
		ivGallery.setOnTouchListener(this);

		// Reads the level from the shared game object, so that object must be set in AppManager
		// before this screen starts.
		level = AppManager.getInstance().GetDp().GetLevel();

		// Pads the level to two digits: level 3 gives Level03_0 and the asset
		// Picture/Level03_0.jpg.
		filename = "Level" + String.format("%02d", level) + "_0";

		AssetManager am = AppManager.getInstance().GetDp().getAssets();

		try {
			InputStream is = am.open("Picture/" + filename + ".jpg");
			Picture = BitmapFactory.decodeStream(is);
			is.close();
			ivPicture.setImageBitmap(Picture);
		}

		catch (IOException ie) {
			// A missing or unreadable asset is only logged, and Picture stays null.
			Log.e("Bitmp Error", ie.getMessage() + "");
		}
	}

	// 버튼 클릭 이벤트
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.image_ivPicture:
			// isVisible starts true, so the first tap on the picture hides the four buttons and
			// the next tap shows them again.
			isVisible = !isVisible;
			if (isVisible) {
				ivBack.setVisibility(View.VISIBLE);
				ivNext.setVisibility(View.VISIBLE);
				ivGallery.setVisibility(View.VISIBLE);
				ivWallpaper.setVisibility(View.VISIBLE);
			}

			else {
				ivBack.setVisibility(View.GONE);
				ivNext.setVisibility(View.GONE);
				ivGallery.setVisibility(View.GONE);
				ivWallpaper.setVisibility(View.GONE);
			}
			break;

		case R.id.image_ivBack:

			AppManager.getInstance().GetDp().PlayEffect(1);
		
			finish();
			
			break;

		case R.id.image_ivNext:
			
			// Advances the level on the shared game object before this screen closes.
			AppManager.getInstance().GetDp().NextLevel();
			finish();
			break;
		}
	}

	// 사진 저장과 배경화면 등록을 위한 터치 이벤트
	public boolean onTouch(View v, MotionEvent event) {

		// On press the dialog appears and the button switches to its pressed image. StartLoading
		// switches both buttons back later.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			StartLoading();

			if (v.getId() == R.id.image_ivWallpaper) {
				ivWallpaper
						.setImageResource(R.drawable.image_save_wallpaper_p);
			}
			if (v.getId() == R.id.image_ivGallery) {
				ivGallery.setImageResource(R.drawable.image_save_gallery_p);
			}

		}

		// The action runs on release, and the dialog from the press may still be showing then.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			if (v.getId() == R.id.image_ivWallpaper) {
				SetWallPaper();
			}
			if (v.getId() == R.id.image_ivGallery) {
				SaveGallery();
			}
		}

		// Consuming every event, the press included, keeps the release coming to this view.
		return true;

	}

	// 이미지의 버튼변환을 위한 로딩바
	private void StartLoading() {

		mProgressDialog = ProgressDialog
				.show(this, "", "로딩중입니다.....잠시만 기다려 주십시오.");
		mProgressDialog.show();

		// mHandler was created with the activity on the main thread. This runs there after 500 ms,
		// closes the dialog and puts back the normal images of both buttons.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mProgressDialog.dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ivWallpaper
								.setImageResource(R.drawable.image_save_wallpaper_n);
						ivGallery
								.setImageResource(R.drawable.image_save_gallery_n);
					}
				});
			}
		}, 500);

	}

	// 배경으로 사진 등록
	private void SetWallPaper() {
		WallpaperManager mWallPaperManager = (WallpaperManager) getSystemService(Context.WALLPAPER_SERVICE);
		try {
			mWallPaperManager.setBitmap(Picture);
		} catch (IOException e) {
			// When setting fails, the error is logged and the success toast is skipped.
			Log.e("WallPaper Error", e.getMessage());
			return;
		}
		Toast.makeText(this, "배경화면으로  저장되었습니다.", Toast.LENGTH_SHORT).show();
	}

	// 갤러리에 사진 등록
	private void SaveGallery() {
		try {
			// Uses a fixed folder and creates it when absent. The file name repeats the level
			// name, so saving the same level again writes over the same file.
			String filepath = "/sdcard/DifferentPicture/" + filename + ".jpg";

			File file = new File(filepath);
			file.getParentFile().mkdirs();
			file.createNewFile();

			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Writes JPEG at quality 100, the top of the 0 to 100 range.
			Picture.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

			ContentResolver cr = getContentResolver();
			Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			File f = new File(filepath);
			long dateTaken = System.currentTimeMillis();

			// Registers the file with the media store so gallery apps list it. SIZE is read after
			// the stream is closed, so it counts the written bytes. The media store fills in the
			// path column (_data) itself and refuses it from apps.
			ContentValues values = new ContentValues(7);
			values.put(MediaStore.Images.Media.TITLE, filename);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, f.getName());
			values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			values.put(MediaStore.Images.Media.ORIENTATION, 0);
			values.put(MediaStore.Images.ImageColumns.SIZE, f.length());

			cr.insert(STORAGE_URI, values);
			values.clear();
		}

		catch (Exception e) {
			// Any failure while writing or registering the file ends here with a failure toast
			// instead of the success one.
			Log.e("Save Picture Error", e.getMessage());
			Toast.makeText(this, "사진 저장이 실패하였습니다. SD 카드 상태를 확인해 주세요.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		Toast.makeText(this, "사진이 저장되었습니다.", Toast.LENGTH_SHORT).show();

	}

	// 사용한 이미지 리소스 해제
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Picture != null) {
			Picture.recycle();
		}
	}

}
