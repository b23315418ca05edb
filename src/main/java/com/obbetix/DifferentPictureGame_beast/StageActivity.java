/*
 * Shows a level-selection screen of four tabs, each a page of twelve level cells, built from the
 * rows of the Record database table. onCreate inflates the layout and runs Init, which binds the
 * views, loads every record into levelList and adds up each block's scores. Init then locks tabs
 * and fills the cells, and onCreate finally jumps to the tab chosen from a saved preference. The
 * field stage holds the first record index of the shown tab (0, 12, 24 or 36), and MoveStage is
 * the single place that changes the tab and redraws it. Swipes switch tabs; taps are matched to
 * cells by fixed rectangles, and an open cell starts the DifferentPictureGame activity.
 */
package com.obbetix.DifferentPictureGame_beast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.obbetix.DifferentPictureGame.util.CustomRotateImageView;
import com.obbetix.DifferentPictureGame.util.DatabaseManager;
import com.obbetix.DifferentPictureGame.util.Level;
import com.obbetix.DifferentPictureGame.util.SoundManager;
import com.obbetix.DifferentPictureGame_beast1.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StageActivity extends Activity implements OnClickListener,
		OnTouchListener {

	
	/**
	 * Default display, kept so TopisLocked can read the screen width for its lock margins.
	 */
	private Display mDisplay;
	
	/**
	 * Root of the inflated stage layout, inflated only once; onResume sets it as the content view
	 * again.
	 */
	private View mStageView;
	/**
	 * One Level per Record row, in cursor order; list position p is the record shown in cell p -
	 * stage of the tab whose stage offset contains p.
	 */
	private ArrayList<Level> levelList;
	private ImageView ivHome;
	/**
	 * Four tabs by five digit slots: tens digit, units digit, slash and two fixed images.
	 */
	private ImageView[][] ivTopText;
	/**
	 * Tab buttons; indices 1 to 3 receive a lock image in TopisLocked while the last level of the
	 * previous block is not cleared.
	 */
	private RelativeLayout[] llTop;
	/**
	 * The twelve cell images of the current tab, indexed by record index minus stage.
	 */
	private CustomRotateImageView[] ivImage;
	private LinearLayout[] llCellParent;
	/**
	 * Per-cell frames; child position 1 holds a lock image when one is added, which is what
	 * RemoveLockViews and SetLevelImage take off.
	 */
	private FrameLayout[] flParent;
	/**
	 * Three star images per cell, filled by SettingMark.
	 */
	private ImageView[][] ivStars;
	private ViewFlipper mViewFlipper;
	
	private FrameLayout flBgBottom;
	/**
	 * Record offset of the shown tab; MoveStage sets it only to 0, 12, 24 or 36, and most methods
	 * switch on exactly these values.
	 */
	private int stage = 0;
	/**
	 * Level number of the last successful row seen in GetAllInformation, or 0 when no row
	 * succeeded.
	 */
	private int clearLevel;
	
	/**
	 * Score sums of the four twelve-record blocks, written by SumTotalPoint once each block ends.
	 */
	private int beginTotal,challengeTotal,impossibleTotal,newTotal;
	private int total;
	/**
	 * Value of the "Stage" intent extra, or -1 when the extra is absent.
	 */
	private int comeToSuccessLevel = -1;
	/**
	 * Last 1-based level number computed by SelectLevel.
	 */
	private int level;
	/**
	 * Alternating cell-style flag shared across SetLevelImage calls; the first and third cell of a
	 * row toggle it together, so rows swap styles.
	 */
	private boolean isReverse;
	
	/**
	 * Horizontal touch positions: _x is where the finger went down and x where it was lifted, used
	 * by onTouch to tell swipes from taps.
	 */
	float x = 0,_x=0;
	
	/**
	 * Screen-size factors against a 480 by 800 reference layout, set at the end of Init and used
	 * by ApplyToRatio.
	 */
	private float ratioX;
	private float ratioY;
	
	/**
	 * Order matters: Init needs the layout and mDisplay ready, and the final MoveStage replaces
	 * whatever tab GetAllInformation picked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (null == mStageView ) {
			mStageView = getLayoutInflater().inflate(R.layout.stage, null);
		}
		// Read before Init because GetAllInformation uses it to choose its starting tab.
		comeToSuccessLevel = getIntent().getIntExtra("Stage", -1);
		// 화면 크기를 가져오기 위해서 Display 객체(WindowManager.getDefaultDisplay())를 얻는다
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
		setContentView(mStageView);
		Init();
		// The saved level defaults to 1, which lands on the first tab; for example a saved 30
		// gives getMoveStageNumber 3 and stage 24.
		int i = getSharedPreferences("DifferentPicture", MODE_PRIVATE).getInt("Level", 1);
		MoveStage( getMoveStageNumber(i));
	}
	
	/**
	 * Maps a 1-based level to a tab number from 1 to 4 in steps of twelve: 1 to 12 give 1, 13 to
	 * 24 give 2, 25 to 36 give 3, and anything higher, including values above 48, gives 4. Values
	 * below 1 give 1.
	 */
	private int getMoveStageNumber(int _level){
		int moveStage;
		
		if(_level<13)
			moveStage = 1;
		else if(_level<25)
			moveStage = 2;
		else if(_level<37)
			moveStage = 3;
		else 
			moveStage = 4;
		
		return moveStage;
	}
	
	/**
	 * Binds every view, then loads the records, locks tabs and fills the cells for the current
	 * stage; the ratios are computed last, which is fine because only touch handling reads them.
	 */
	public void Init() {

		llTop = new RelativeLayout[4];
		ivTopText = new ImageView[4][5];
		ivStars = new ImageView[12][3];
		ivImage = new CustomRotateImageView[12];
		llCellParent = new LinearLayout[12];
		flParent = new FrameLayout[12];
		levelList = new ArrayList<Level>();

		ivHome = (ImageView) mStageView.findViewById(R.id.stage_home);

		llTop[0] = (RelativeLayout) mStageView.findViewById(R.id.stage_top_1);
		llTop[1] = (RelativeLayout) mStageView.findViewById(R.id.stage_top_2);
		llTop[2] = (RelativeLayout) mStageView.findViewById(R.id.stage_top_3);
		llTop[3] = (RelativeLayout) mStageView.findViewById(R.id.stage_top_4);
		
		mViewFlipper = (ViewFlipper) mStageView.findViewById(R.id.viewFlipper);
		mViewFlipper.setOnTouchListener(this);

		flBgBottom = (FrameLayout) mStageView.findViewById(R.id.stage_bottom);		

		ivTopText[0][0] = (ImageView) mStageView.findViewById(R.id.stage_top11);
		ivTopText[0][1] = (ImageView) mStageView.findViewById(R.id.stage_top12);
		ivTopText[0][2] = (ImageView) mStageView.findViewById(R.id.stage_top13);
		ivTopText[0][3] = (ImageView) mStageView.findViewById(R.id.stage_top14);
		ivTopText[0][4] = (ImageView) mStageView.findViewById(R.id.stage_top15);

		ivTopText[1][0] = (ImageView) mStageView.findViewById(R.id.stage_top21);
		ivTopText[1][1] = (ImageView) mStageView.findViewById(R.id.stage_top22);
		ivTopText[1][2] = (ImageView) mStageView.findViewById(R.id.stage_top23);
		ivTopText[1][3] = (ImageView) mStageView.findViewById(R.id.stage_top24);
		ivTopText[1][4] = (ImageView) mStageView.findViewById(R.id.stage_top25);

		ivTopText[2][0] = (ImageView) mStageView.findViewById(R.id.stage_top31);
		ivTopText[2][1] = (ImageView) mStageView.findViewById(R.id.stage_top32);
		ivTopText[2][2] = (ImageView) mStageView.findViewById(R.id.stage_top33);
		ivTopText[2][3] = (ImageView) mStageView.findViewById(R.id.stage_top34);
		ivTopText[2][4] = (ImageView) mStageView.findViewById(R.id.stage_top35);
		
		ivTopText[3][0] = (ImageView) mStageView.findViewById(R.id.stage_top41);
		ivTopText[3][1] = (ImageView) mStageView.findViewById(R.id.stage_top42);
		ivTopText[3][2] = (ImageView) mStageView.findViewById(R.id.stage_top43);
		ivTopText[3][3] = (ImageView) mStageView.findViewById(R.id.stage_top44);
		ivTopText[3][4] = (ImageView) mStageView.findViewById(R.id.stage_top45);

		ivHome.setOnClickListener(this);
		llTop[0].setOnClickListener(this);
		llTop[1].setOnClickListener(this);
		llTop[2].setOnClickListener(this);
		llTop[3].setOnClickListener(this);

		llCellParent[0] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_01);
		llCellParent[1] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_02);
		llCellParent[2] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_03);
		llCellParent[3] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_04);
		llCellParent[4] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_05);
		llCellParent[5] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_06);
		llCellParent[6] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_07);
		llCellParent[7] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_08);
		llCellParent[8] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_09);
		llCellParent[9] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_10);
		llCellParent[10] = (LinearLayout) mStageView.findViewById(R.id.stage_piece_11);
		llCellParent[11]= (LinearLayout) mStageView.findViewById(R.id.stage_piece_12);

		ivImage[0] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image01);
		ivImage[1] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image02);
		ivImage[2] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image03);
		ivImage[3] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image04);
		ivImage[4] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image05);
		ivImage[5] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image06);
		ivImage[6] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image07);
		ivImage[7] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image08);
		ivImage[8] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image09);
		ivImage[9] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image10);
		ivImage[10] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image11);
		ivImage[11] = (CustomRotateImageView) mStageView.findViewById(R.id.stage_image12);

		// Relies on the three star ids of each cell being consecutive resource ids, so
		// stage_starNN_0 + i reaches the i-th star.
		for (int i = 0; i < 3; i++) {
			ivStars[0][i] = (ImageView) mStageView.findViewById(R.id.stage_star01_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[1][i] = (ImageView) mStageView.findViewById(R.id.stage_star02_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[2][i] = (ImageView) mStageView.findViewById(R.id.stage_star03_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[3][i] = (ImageView) mStageView.findViewById(R.id.stage_star04_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[4][i] = (ImageView) mStageView.findViewById(R.id.stage_star05_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[5][i] = (ImageView) mStageView.findViewById(R.id.stage_star06_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[6][i] = (ImageView) mStageView.findViewById(R.id.stage_star07_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[7][i] = (ImageView) mStageView.findViewById(R.id.stage_star08_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[8][i] = (ImageView) mStageView.findViewById(R.id.stage_star09_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[9][i] = (ImageView) mStageView.findViewById(R.id.stage_star10_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[10][i] = (ImageView) mStageView.findViewById(R.id.stage_star11_0 + i);
		}
		for (int i = 0; i < 3; i++) {
			ivStars[11][i] = (ImageView) mStageView.findViewById(R.id.stage_star12_0 + i);
		}
		
		flParent[0] = (FrameLayout) mStageView.findViewById(R.id.stage_p01);
		flParent[1] = (FrameLayout) mStageView.findViewById(R.id.stage_p02);
		flParent[2] = (FrameLayout) mStageView.findViewById(R.id.stage_p03);
		flParent[3] = (FrameLayout) mStageView.findViewById(R.id.stage_p04);
		flParent[4] = (FrameLayout) mStageView.findViewById(R.id.stage_p05);
		flParent[5] = (FrameLayout) mStageView.findViewById(R.id.stage_p06);
		flParent[6] = (FrameLayout) mStageView.findViewById(R.id.stage_p07);
		flParent[7] = (FrameLayout) mStageView.findViewById(R.id.stage_p08);
		flParent[8] = (FrameLayout) mStageView.findViewById(R.id.stage_p09);
		flParent[9] = (FrameLayout) mStageView.findViewById(R.id.stage_p10);
		flParent[10] = (FrameLayout) mStageView.findViewById(R.id.stage_p11);
		flParent[11] = (FrameLayout) mStageView.findViewById(R.id.stage_p12);


		// GetAllInformation must run first: TopisLocked and SettingLevel read levelList, and
		// SettingLevel also reads the stage it sets.
		GetAllInformation();
		TopisLocked();
		SettingLevel();
		
		WindowManager mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int width = mWindowManager.getDefaultDisplay().getWidth();
		int height = mWindowManager.getDefaultDisplay().getHeight();
		ratioX = width / 480f;
		ratioY = height / 800f;
	}


	/**
	 * Walks the Record rows in the column order level, success flag, score, item count, and builds
	 * levelList from them. Each row's score goes to SumTotalPoint with its 0-based position.
	 * clearLevel ends as the level number of the last successful row. Afterwards it picks a
	 * starting tab from clearLevel, or from the intent value when one was passed. For example,
	 * clearLevel 15 gives stage 12 and highlights tab 2.
	 */
	public void GetAllInformation() {
		DatabaseManager mDatabaseManager = new DatabaseManager(this);
		Cursor cursor = mDatabaseManager.executeQuerySelect("select * from Record  ; ", null);
		// Starts at -1 so the first row is passed as position 0.
		int i = -1;

		do {
			Level mLevel = new Level();
			i++;
			mLevel.SetLevel(cursor.getInt(0));
			mLevel.SetSuccess(DiscernStringToBoolean(cursor.getString(1)));
			mLevel.SetScore(cursor.getInt(2));
			mLevel.setItemCount(cursor.getInt(3));
			
			levelList.add(mLevel);
			SumTotalPoint(i, mLevel.GetScore());
			// Later successful rows overwrite earlier ones, so rows are expected in ascending
			// level order for clearLevel to be the highest cleared level.
			if (mLevel.IsSuccess()) {
				clearLevel = mLevel.GetLevel();	
			}
		} while (cursor.moveToNext());
		cursor.close();
		mDatabaseManager.close();
		
		// Values of 11 or less keep stage at 0, with no tab highlighted by SetTop here.
		if(comeToSuccessLevel == -1){
			if (clearLevel > 11 && clearLevel < 24) { // 초급 레벨 성공
				stage = 12;
				SetTop(2);
			} else if (clearLevel > 23 && clearLevel < 36) { // 중급레벨 성공
				stage = 24;
				SetTop(3);
			} else if(clearLevel > 35 ) { // 고급레벨 성공
				stage = 36;
				SetTop(4);
			}
		}else{
			
			// Same bands as above, applied to the level passed in through the intent.
			if (comeToSuccessLevel > 11 && comeToSuccessLevel < 24) { // 초급 레벨 성공
				stage = 12;
				SetTop(2);
			} else if (comeToSuccessLevel > 23 && comeToSuccessLevel < 36) { // 중급레벨 성공
				stage = 24;
				SetTop(3);
			} else if(clearLevel > 35 ) { // 고급레벨 성공
				stage = 36;
				SetTop(4);
			}
		}
	}

	/**
	 * Only the exact string "Y" counts as success; "y" or "N" are false, and a null column value
	 * throws.
	 */
	public boolean DiscernStringToBoolean(String identifier) {
		return identifier.equals("Y");
	}

	/**
	 * Adds a row's score to a running sum. At positions 11, 23, 35 and 47, the end of each block,
	 * it draws that block's two-digit total, stores it and resets the sum. The digit image is
	 * stage_top0_0 plus the digit, so the ten digit drawables must have consecutive ids. For
	 * example, a total of 27 draws digits 2 and 7; a total of 100 or more would push the tens
	 * offset past 9.
	 */
	public void SumTotalPoint(int i, int LevelScore) {
		total += LevelScore;

		if (i == 11) {
			ivTopText[0][0].setImageResource(R.drawable.stage_top0_0 + total / 10);
			ivTopText[0][1].setImageResource(R.drawable.stage_top0_0 + total % 10);
			beginTotal=total;
			total = 0;
		} else if (i == 23) {
			ivTopText[1][0].setImageResource(R.drawable.stage_top0_0 + total / 10);
			ivTopText[1][1].setImageResource(R.drawable.stage_top0_0 + total % 10);
			challengeTotal=total;
			total = 0;
		} else if(i==35){
			ivTopText[2][0].setImageResource(R.drawable.stage_top0_0 + total / 10);
			ivTopText[2][1].setImageResource(R.drawable.stage_top0_0 + total % 10);
			impossibleTotal=total;
			total = 0;
		}
		else if(i==47){
			ivTopText[3][0].setImageResource(R.drawable.stage_top0_0 + total / 10);
			ivTopText[3][1].setImageResource(R.drawable.stage_top0_0 + total % 10);
			newTotal=total;
			total = 0;
		}
		// Runs for every row, so tabs whose block has not ended yet show their stored total, which
		// is still 0.
		ChoiceTopTextColor();
	}

	/**
	 * Redraws all four tab counters: the tab of the current stage uses its own image set (top1 for
	 * 0, top2 for 12, top3 for 24), and the others use the top0 set. For stage 36 every tab uses
	 * the top0 set. Any other stage value leaves the images as they are.
	 */
	private void ChoiceTopTextColor() {
		switch (stage) {
		case 0:
			ivTopText[0][0].setImageResource(R.drawable.stage_top1_0+beginTotal/10);
			ivTopText[0][1].setImageResource(R.drawable.stage_top1_0+beginTotal%10);
			ivTopText[0][2].setImageResource(R.drawable.stage_top1_slash);
			ivTopText[0][3].setImageResource(R.drawable.stage_top1_3);
			ivTopText[0][4].setImageResource(R.drawable.stage_top1_6);
			
			ivTopText[1][0].setImageResource(R.drawable.stage_top0_0+challengeTotal/10);
			ivTopText[1][1].setImageResource(R.drawable.stage_top0_0+challengeTotal%10);
			ivTopText[1][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[1][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[1][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[2][0].setImageResource(R.drawable.stage_top0_0+impossibleTotal/10);
			ivTopText[2][1].setImageResource(R.drawable.stage_top0_0+impossibleTotal%10);
			ivTopText[2][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[2][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[2][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[3][0].setImageResource(R.drawable.stage_top0_0+newTotal/10);
			ivTopText[3][1].setImageResource(R.drawable.stage_top0_0+newTotal%10);
			ivTopText[3][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[3][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[3][4].setImageResource(R.drawable.stage_top0_6);
			break;
		case 12:
			
			ivTopText[0][0].setImageResource(R.drawable.stage_top0_0+beginTotal/10);
			ivTopText[0][1].setImageResource(R.drawable.stage_top0_0+beginTotal%10);
			ivTopText[0][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[0][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[0][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[1][0].setImageResource(R.drawable.stage_top2_0+challengeTotal/10);
			ivTopText[1][1].setImageResource(R.drawable.stage_top2_0+challengeTotal%10);
			ivTopText[1][2].setImageResource(R.drawable.stage_top2_slash);
			ivTopText[1][3].setImageResource(R.drawable.stage_top2_3);
			ivTopText[1][4].setImageResource(R.drawable.stage_top2_6);
			
			ivTopText[2][0].setImageResource(R.drawable.stage_top0_0+impossibleTotal/10);
			ivTopText[2][1].setImageResource(R.drawable.stage_top0_0+impossibleTotal%10);
			ivTopText[2][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[2][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[2][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[3][0].setImageResource(R.drawable.stage_top0_0+newTotal/10);
			ivTopText[3][1].setImageResource(R.drawable.stage_top0_0+newTotal%10);
			ivTopText[3][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[3][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[3][4].setImageResource(R.drawable.stage_top0_6);
			break;
		case 24:
			ivTopText[0][0].setImageResource(R.drawable.stage_top0_0+beginTotal/10);
			ivTopText[0][1].setImageResource(R.drawable.stage_top0_0+beginTotal%10);
			ivTopText[0][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[0][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[0][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[1][0].setImageResource(R.drawable.stage_top0_0+challengeTotal/10);
			ivTopText[1][1].setImageResource(R.drawable.stage_top0_0+challengeTotal%10);
			ivTopText[1][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[1][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[1][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[2][0].setImageResource(R.drawable.stage_top3_0+impossibleTotal/10);
			ivTopText[2][1].setImageResource(R.drawable.stage_top3_0+impossibleTotal%10);
			ivTopText[2][2].setImageResource(R.drawable.stage_top3_slash);
			ivTopText[2][3].setImageResource(R.drawable.stage_top3_3);
			ivTopText[2][4].setImageResource(R.drawable.stage_top3_6);
			
			ivTopText[3][0].setImageResource(R.drawable.stage_top0_0+newTotal/10);
			ivTopText[3][1].setImageResource(R.drawable.stage_top0_0+newTotal%10);
			ivTopText[3][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[3][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[3][4].setImageResource(R.drawable.stage_top0_6);
			break;
		case 36:
			ivTopText[0][0].setImageResource(R.drawable.stage_top0_0+beginTotal/10);
			ivTopText[0][1].setImageResource(R.drawable.stage_top0_0+beginTotal%10);
			ivTopText[0][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[0][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[0][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[1][0].setImageResource(R.drawable.stage_top0_0+challengeTotal/10);
			ivTopText[1][1].setImageResource(R.drawable.stage_top0_0+challengeTotal%10);
			ivTopText[1][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[1][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[1][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[2][0].setImageResource(R.drawable.stage_top0_0+impossibleTotal/10);
			ivTopText[2][1].setImageResource(R.drawable.stage_top0_0+impossibleTotal%10);
			ivTopText[2][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[2][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[2][4].setImageResource(R.drawable.stage_top0_6);
			
			ivTopText[3][0].setImageResource(R.drawable.stage_top0_0+newTotal/10);
			ivTopText[3][1].setImageResource(R.drawable.stage_top0_0+newTotal%10);
			ivTopText[3][2].setImageResource(R.drawable.stage_top0_slash);
			ivTopText[3][3].setImageResource(R.drawable.stage_top0_3);
			ivTopText[3][4].setImageResource(R.drawable.stage_top0_6);
			break;
		}
	}

	/**
	 * Gets every touch on the flipper and returns true so that ACTION_UP reaches it after
	 * ACTION_DOWN. A horizontal move of more than 30 pixels between down and up is a swipe;
	 * anything shorter is a tap tested against the cell rectangles.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() ==  MotionEvent.ACTION_DOWN){
			  _x = event.getX();
		}
		if (MotionEvent.ACTION_UP == event.getAction()) {
			// temp is down minus up, so a positive value means the finger moved left. For example,
			// down at 300 and up at 200 gives 100, the next tab.
			float temp = _x-(x = event.getX());
			if(temp>30 || temp< -30){
				if(temp>0)
				{
					// Going forward needs the last level of the current block cleared (record 11,
					// 23 or 35); from the fourth tab it wraps to the first with no check.
					switch(stage){
					case 0:
						if(levelList.get(11).IsSuccess())
							MoveStage(2);
						break;
					case 12:
						if(levelList.get(23).IsSuccess())
							MoveStage(3);
						break;
					case 24:
						if(levelList.get(35).IsSuccess())
							MoveStage(4);
						break;
					case 36:
						MoveStage(1);
						break;
					}
					flBgBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.image_push_left_in));
				}else{
					// Going back needs no check, except that wrapping from the first tab to the
					// fourth needs record 35 cleared.
					switch(stage){
					case 0:
						if(levelList.get(35).IsSuccess())
							MoveStage(4);
						break;
					case 12:
						MoveStage(1);
						break;
					case 24:
						MoveStage(2);
						break;
					case 36:
						MoveStage(3);
						break;
					}
					flBgBottom.setAnimation(AnimationUtils.loadAnimation(this, R.anim.image_push_right_in));
				}
			}else{
				// Cells are 140 by 140 reference-pixel boxes with columns at x 50, 185 and 320
				// (186 for cell 10) and rows at y 0, 115, 300 and 435, all scaled to the screen.
				// The first two rows overlap from 115 to 139, and the first matching test wins, so
				// taps there pick the upper row. A tap outside every box does nothing.
				if(inBounds(event,ApplyToRatio(50, 1),ApplyToRatio(0, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(0);
				else if(inBounds(event,ApplyToRatio(185, 1),ApplyToRatio(0, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(1);
				else if(inBounds(event,ApplyToRatio(320, 1),ApplyToRatio(0, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(2);
				else if(inBounds(event,ApplyToRatio(50, 1),ApplyToRatio(115, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(3);
				else if(inBounds(event,ApplyToRatio(185, 1),ApplyToRatio(115, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(4);
				else if(inBounds(event,ApplyToRatio(320, 1),ApplyToRatio(115, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(5);
				else if(inBounds(event,ApplyToRatio(50, 1),ApplyToRatio(300, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(6);
				else if(inBounds(event,ApplyToRatio(185, 1),ApplyToRatio(300, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(7);
				else if(inBounds(event,ApplyToRatio(320, 1),ApplyToRatio(300, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(8);
				else if(inBounds(event,ApplyToRatio(50, 1),ApplyToRatio(435, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(9);
				else if(inBounds(event,ApplyToRatio(186, 1),ApplyToRatio(435, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(10);
				else if(inBounds(event,ApplyToRatio(320, 1),ApplyToRatio(435, 2),ApplyToRatio(140, 1),ApplyToRatio(140, 2)))
					SelectLevel(11);
			}
			
		} // end of if
		return true;
	}
	/**
	 * Scales a reference coordinate: flag 1 uses ratioX, any other flag uses ratioY, and the
	 * result is truncated. On a 720 by 1280 screen ratioX is 1.5, so 185 becomes 277.
	 */
	private int ApplyToRatio(int position, int flag){
		int result;
		if(flag == 1)
			result  = (int) (position * ratioX);
		else  
			result  = (int) (position * ratioY);
		return result;
	}
	/**
	 * Strict test on both ends: for x 50 and width 140 only positions greater than 50 and less
	 * than 189 match.
	 */
	private boolean inBounds(MotionEvent event, int x, int y, int width,
			int height) {

		return event.getX() > x && event.getX() < x + width - 1
				&& event.getY() > y && event.getY() < y + height - 1;
	}
	
	/**
	 * Sets the same root view again, which is possible because mStageView is inflated only once.
	 */
	@Override
	protected void onResume() { 
		super.onResume();	
		setContentView(mStageView);
	}
	
	/** 현재 스테이지의 레벨 셀 설정 */
	public void SettingLevel() {
		int count = 0;
		for (int i = stage; i < stage + 12; i++) {
			SettingMark(count, i);
			count++;
		}
		AssetManager am = getAssets();
		
		// Cell sizes are computed here and passed on, but SetLevelImage sizes its bitmaps from the
		// screen width.
		int width = getWindowManager().getDefaultDisplay().getWidth()/8;
		int height = getWindowManager().getDefaultDisplay().getHeight()/12;
		
		try {
			count = 0;
			for (int i = stage; i < stage + 12; i++) {
				// Since stage is a multiple of 12, the test is true at stage, stage+3, stage+6 and
				// stage+9, so four rows of three cells are done and count always equals i - stage.
				if ( i%3 == 0 ) {
					SetLevelImage(am,i, llCellParent[count],width, height,1);
					SetLevelImage(am,i+1, llCellParent[count+1], width, height,2);
					SetLevelImage(am,i+2, llCellParent[count+2], width, height,3);
					
					count += 3;
				}
			}
		} catch (IOException ie) {
			Log.e("Bitmp Error", "" + ie.getMessage());
		}
	}
	
	
	/**
	 * Styles one cell and sets its picture: type gives its place in a row (1 left, 2 middle, 3
	 * right). The cell is picked by index - stage, not by the parent argument, so index must be
	 * within the current stage's twelve records. It tilts and backs the outer cells by isReverse,
	 * scales the level's bitmap by screen width, and grays and locks levels without success.
	 */
	public void SetLevelImage(AssetManager am ,int index, LinearLayout parent, int width, int height, int type) throws IOException {


		Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_7);
		LayoutAnimationController mLayoutAnimationController_7 = new LayoutAnimationController(rotateAnim, 0);
		
		rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate7);
		LayoutAnimationController mLayoutAnimationController7 = new LayoutAnimationController(rotateAnim, 0);
		
		// With isReverse false a row gets the bg01 style on its first cell and the bg02 style on
		// its third, and the next row gets the reverse; middle cells keep their layout style.
		if(type == 1 ){
			
			if(isReverse){
				llCellParent[index-stage].setLayoutAnimation(mLayoutAnimationController_7);
				llCellParent[index-stage].setBackgroundResource(R.drawable.stage_cell_bg02_n);
				ivImage[index-stage].setPadding(0,0,30,0);
				ivStars[index - stage][0].setPadding(10,0,0,0);
			}
			else{
				llCellParent[index-stage].setLayoutAnimation(mLayoutAnimationController7);
				llCellParent[index-stage].setBackgroundResource(R.drawable.stage_cell_bg01_n);
				ivImage[index-stage].setPadding(35,0,0,0);
				ivStars[index - stage][2].setPadding(0,0,10,0);
			}
		}
		else if(type ==3 ){
			
			
			// The third cell flips the flag; after four rows it is back to its value at the start
			// of SettingLevel.
			if(isReverse){
				isReverse = false;
				llCellParent[index-stage].setLayoutAnimation(mLayoutAnimationController7);
				llCellParent[index-stage].setBackgroundResource(R.drawable.stage_cell_bg01_n);
				ivImage[index-stage].setPadding(35,0,0,0);
				ivStars[index - stage][2].setPadding(0,0,10,0);
			}
			else{
				isReverse = true;
				llCellParent[index-stage].setLayoutAnimation(mLayoutAnimationController_7);
				llCellParent[index-stage].setBackgroundResource(R.drawable.stage_cell_bg02_n);
				ivImage[index-stage].setPadding(0,0,30,0);
				ivStars[index - stage][0].setPadding(10,0,0,0);
			}
		}
		
		
		// The lock is only attached below if the level is not yet cleared.
		ImageView ivLock = new ImageView(this);
		ivLock.setImageResource(R.drawable.stage_lock);
		ivLock.setScaleType(ScaleType.CENTER);
		ivLock.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 95));
		Bitmap source = ReturnScaledBitmap(am, index);
		

		Matrix mMatrix = new Matrix();
		Display mDisplay;		
		WindowManager mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mDisplay = mWindowManager.getDefaultDisplay();
		// Widths of exactly 320 halve the bitmap and widths from 720 up enlarge it by half; every
		// other width keeps the source size.
		if(mDisplay.getWidth()==320)
			mMatrix.setScale(0.5f, 0.5f);
		else if(mDisplay.getWidth()>=720)
			mMatrix.setScale(1.5f, 1.5f);
			
		Bitmap bitmap = Bitmap.createBitmap(source, 0, 0,source.getWidth(), source.getHeight(), mMatrix, true);
		
		BitmapDrawable mBitmapDrawable = new BitmapDrawable(bitmap);
		// Record 0 is never grayed or locked, so the first level is always shown open.
		if (!levelList.get(index).IsSuccess()) {
			if (index > 0) {
				
				// Multiplying each channel by gray with no added color darkens the picture.
				mBitmapDrawable.setColorFilter(new LightingColorFilter(Color.GRAY, 0x000000));
				
					if ( clearLevel == 35) {
						Log.e("", "\t\tindex  " +index);
					}
					// The lock goes to child position 1, the slot RemoveLockViews clears on the
					// next tab change.
					if( index != 0 )
						flParent[index - stage].addView(ivLock,1);
			}
		}
		
		try { 
				// For the cell whose index equals clearLevel, the child at position 1 is taken off
				// again; a NullPointerException from that removal is caught and ignored.
				if (index < 47 &&  clearLevel == index && clearLevel > 0) {
						flParent[index - stage].removeViewAt(1);
					} 
			}catch( NullPointerException ne) {
							
			}
		ivImage[index - stage].setImageDrawable(mBitmapDrawable);
		ivImage[index - stage].setScaleType(ScaleType.CENTER);
		// Top padding by width: 480 gives 18, 320 gives 7, 720 and up gives 20, and other widths
		// get 0.
		int top = 0;
		if(mDisplay.getWidth()==480)
			top = 18;
		else if(mDisplay.getWidth()==320)
			top = 7;
		else if(mDisplay.getWidth()>=720)
			top = 20;
		// These paddings replace the ones set at the top of the method; the 3-pixel side follows
		// isReverse, which for type 3 is already the flipped value.
		if(  type == 1){
			if(isReverse)
				ivImage[index - stage].setPadding(0,top,3,0);
			else
				ivImage[index - stage].setPadding(3,top,0,0);
		}
		else if(type == 3){
			
			if(isReverse)
				ivImage[index - stage].setPadding(0,top,3,0);
			else
				ivImage[index - stage].setPadding(3,top,0,0);
		}else{
			ivImage[index - stage].setPadding(0,top,0,0);
		}
	}
	
	/** Top 버튼 잠금 */
	private void TopisLocked() {
		ImageView ivLock = new ImageView(this);
		ivLock.setImageResource(R.drawable.stage_lock);
		ivLock.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 95);
		params.topMargin = 10;
		params.leftMargin = 30;
		
				
		if(mDisplay.getWidth()>=720){
			params.topMargin = 30;
			params.leftMargin = 45;
		}
		ivLock.setLayoutParams(params);
		
		// A new ImageView is needed per tab because one view can have only one parent.
		if (!levelList.get(11).IsSuccess())
			llTop[1].addView(ivLock);
		else
			llTop[1].removeView(ivLock);
		
		
		ivLock = new ImageView(this);
		ivLock.setImageResource(R.drawable.stage_lock);
		ivLock.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 95);
		params1.topMargin = 10;
		params1.leftMargin = 30;
		
		if(mDisplay.getWidth()>=720){
			params1.topMargin = 30;
			params1.leftMargin = 45;
		}
		ivLock.setLayoutParams(params1);
		
		if (!levelList.get(23).IsSuccess())
			llTop[2].addView(ivLock);
		else
			llTop[2].removeView(ivLock);

		ivLock = new ImageView(this);
		ivLock.setImageResource(R.drawable.stage_lock);
		ivLock.setScaleType(ScaleType.CENTER);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 95);
		params2.topMargin = 10;
		params2.leftMargin = 30;
		
		if(mDisplay.getWidth()>=720){
			params2.topMargin = 30;
			params2.leftMargin = 45;
		}
		ivLock.setLayoutParams(params2);
		
		if (!levelList.get(35).IsSuccess())
			llTop[3].addView(ivLock);
		else
			llTop[3].removeView(ivLock);
	}
	
	/** 획득한 점수 채우기 */
	public void SettingMark(int num, int levelIndex) {
		int score = levelList.get(levelIndex).GetScore();
		
		for (int i = 0; i < 3 ; i++) {
			if (i < score)
				ivStars[num][i].setImageResource(R.drawable.stage_full_star);
			else
				ivStars[num][i].setImageResource(R.drawable.stage_empty_star);
		}
	}
	
	/** Return Scaled Bitmap */
	public Bitmap ReturnScaledBitmap(AssetManager am , int index) throws IOException {
		Bitmap bitmap = null;
		try{
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.stage_background_01 + index);

		}catch(Exception e){
			// Fallback when decoding throws: the first level's picture from the assets, so every
			// cell still gets a bitmap.
			InputStream is = am.open("Picture/Level01_0.jpg");
			bitmap = BitmapFactory.decodeStream(is);
		}
		return bitmap;
	}
	
	/**
	 * Switches to tab top (1 to 4) and redraws it. Old locks are removed first so redrawing does
	 * not stack them. Any other top keeps stage but still redraws the cells.
	 */
	private void MoveStage(int top) {
		RemoveLockViews();
		PlayEffect(1, true);
		switch (top) {
		case 1:
			stage = 0;
			break;
		case 2:
			stage = 12;
			break;
		case 3:
			stage = 24;
			break;
		case 4:
			stage = 36;
			break;
		}
		// Cells first, then the tab backgrounds and counters, all read from the new stage.
		SettingLevel();
		SetTop(top);
		ChoiceTopTextColor();
	}

	@Override
	public void onClick(View v) {
		// Tab 1 always opens; tabs 2 to 4 need the previous block's last level cleared, and
		// otherwise play sound 20 and show a toast.
		switch (v.getId()) {
		case R.id.stage_home:
			PlayEffect(1, true);
			finish();
			break;
		case R.id.stage_top_1:
			MoveStage(1);
			break;
		case R.id.stage_top_2:
			if(levelList.get(11).IsSuccess()){
				MoveStage(2);
			}else{
				PlayEffect(20, true);
				Toast.makeText(this, "전 스테이지을 클리어하세요.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.stage_top_3:
			if(levelList.get(23).IsSuccess()){
				MoveStage(3);
			}else{
				PlayEffect(20, true);
				Toast.makeText(this, "전 스테이지을 클리어하세요.", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.stage_top_4:
			if(levelList.get(35).IsSuccess()){
				MoveStage(4);
			}else{
				PlayEffect(20, true);
				Toast.makeText(this, "전 스테이지을 클리어하세요.", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * Removes the child at position 1 of every frame, where SetLevelImage puts locks; frames with
	 * fewer than two children are skipped.
	 */
	private void RemoveLockViews() {
		for (FrameLayout fl : flParent) {
			if (fl.getChildAt(1) != null) 
			fl.removeViewAt(1);
		}
	}

	/**
	 * Converts cell i of the current tab into a 1-based level, for example stage 12 and cell 4
	 * give level 17. Level 1 always starts. Other levels start when their own record succeeded (a
	 * replay) or the previous record succeeded (the next level). The game activity gets the level,
	 * a true "Stage" flag and, except for level 1, the level's item count, and this screen
	 * finishes. Otherwise sound 20 plays with a toast.
	 */
	private void SelectLevel(int i) {
		
			level = stage+(i+1);
			
			if(level==1){
				ivImage[i].setColorFilter(Color.argb(50, 0, 0, 255), PorterDuff.Mode.DARKEN);
				PlayEffect(21, true);
				Intent intent = new Intent(this, DifferentPictureGame.class);
				intent.putExtra("Level", level);
				intent.putExtra("Stage", true);
				startActivity(intent);
				finish();
			}
			else if ( level > 1 && levelList.get(level-1).IsSuccess()) {
				ivImage[i].setColorFilter(Color.argb(50, 0, 0, 255), PorterDuff.Mode.DARKEN);
				PlayEffect(21, true);
				Intent intent = new Intent(this, DifferentPictureGame.class);
				intent.putExtra("Level", level);
				intent.putExtra("Stage", true);
				intent.putExtra("ItemCount", levelList.get(level-1).getItemCount());
				startActivity(intent);
				finish();
			} else if( levelList.get(level-2).IsSuccess() )
			{
				ivImage[i].setColorFilter(Color.argb(50, 0, 0, 255), PorterDuff.Mode.DARKEN);
				PlayEffect(21, true);
				Intent intent = new Intent(this, DifferentPictureGame.class);
				intent.putExtra("Level", level);
				intent.putExtra("Stage", true);
				intent.putExtra("ItemCount", levelList.get(level-1).getItemCount());
				startActivity(intent);
				finish();
			}
			else {
				PlayEffect(20, true);
			Toast.makeText(this, "전 레벨을 클리어하세요.", Toast.LENGTH_SHORT).show();
			
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen; every key returns false.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}
	
	
	
	/**
	 * Plays a sound id only when effects are turned on in AppManager and param is true.
	 */
	public void PlayEffect(int effect, boolean param) {
		if (AppManager.getInstance().IsPlayEffect() && param) {
			SoundManager.getInstance().play(effect);
		}
	}
	
	/**
	 * Gives the selected tab its pressed background and the others their normal one; tabs 3 and 4
	 * share stage_top3_n when not selected, and other values change nothing.
	 */
	private void SetTop( int select ) {
		switch (select) {
		case 1:
			llTop[0].setBackgroundResource(R.drawable.stage_top1_p);
			llTop[1].setBackgroundResource(R.drawable.stage_top2_n);
			llTop[2].setBackgroundResource(R.drawable.stage_top3_n);
			llTop[3].setBackgroundResource(R.drawable.stage_top3_n);
			break;
		case 2:
			llTop[0].setBackgroundResource(R.drawable.stage_top1_n);
			llTop[1].setBackgroundResource(R.drawable.stage_top2_p);
			llTop[2].setBackgroundResource(R.drawable.stage_top3_n);
			llTop[3].setBackgroundResource(R.drawable.stage_top3_n);
			break;
		case 3:
			llTop[0].setBackgroundResource(R.drawable.stage_top1_n);
			llTop[1].setBackgroundResource(R.drawable.stage_top2_n);
			llTop[2].setBackgroundResource(R.drawable.stage_top3_p);
			llTop[3].setBackgroundResource(R.drawable.stage_top3_n);
			break;
		case 4:
			llTop[0].setBackgroundResource(R.drawable.stage_top1_n);
			llTop[1].setBackgroundResource(R.drawable.stage_top2_n);
			llTop[2].setBackgroundResource(R.drawable.stage_top3_n);
			llTop[3].setBackgroundResource(R.drawable.stage_top4_p);
			break;
		}
		
	}
}
