package com.obbetix.DifferentPictureGame_beast;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obbetix.DifferentPictureGame.view.GameView;

//Application 매니저 역할을 할 싱글턴 클래스
public class AppManager {
	private static AppManager instance;					
	private Resources mResources; 						// Android resources class  
	private GameView mGameView;							// Game View
	private DifferentPictureGame dp;					// Application
	private MainActivity ma;							// Main Activity
	
	/**
	 * Background music and effects both start switched on.
	 */
	private boolean isPlayBG = true;
	private boolean isPlayEffect = true;
	
	/**
	 * 싱글톤 패턴
	 * 
	 * @return
	 */
	public static AppManager getInstance()
	{
		// Created on first use. Every screen shares this one instance and the references stored in
		// it.
		if( instance == null )
		{
			instance = new AppManager();
		}      
		return instance;
	}
	
	/**
	 * GameView Get Method
	 * 
	 * @return
	 */
	public GameView GetGameView(){
		return mGameView;
	}
	
	/**
	 * GameView Set Method
	 * 
	 */
	public void SetGameView(GameView gameView){
		this.mGameView = gameView;
	}
	
	
	/**
	 * Android Resource Get Method
	 * 
	 * @return
	 */
	public Resources GetResources(){
		return mResources;
	}
	
	/**
	 * Android Resource SetMethod
	 * 
	 */
	public void SetResources(Resources resources){
		this.mResources = resources;
	}
	
	/**
	 * Resource ID로 부터  Bitmap객체 만들기
	 * 
	 * @param ResId
	 * @return
	 */
	public Bitmap GetBitmap(int ResId){
		// Decodes a new Bitmap on each call. SetResources must come first, and null is returned if
		// the resource cannot be decoded.
		return BitmapFactory.decodeResource(mResources, ResId);
	}
	
	/**
	 * DifferentPictureGame Get Method
	 * 
	 * @return
	 */
	public DifferentPictureGame GetDp(){
		return dp;
	}
	
	/**
	 * DifferentPictureGame SetMethod
	 * 
	 */
	public void SetDp(DifferentPictureGame dp){
		this.dp = dp;
	}
	/**
	 * MainActivity SetMethod
	 * 
	 */
	public void SetMA(MainActivity ma){
		this.ma = ma;
	}
	
	/**
	 * MainActivity Get Method
	 * 
	 * @return
	 */
	public MainActivity GetMA(){
		return ma;
	}
	
	/**
	 * 배경음 플레이 여부 Get Method
	 * 
	 * @return
	 */
	public boolean IsPlayBG() {
		return isPlayBG;
	}
	
	/**
	 * 배경음 플레이 여부 Set Method
	 * 
	 */
	public void SetPlayBG(boolean isPlayBG) {
		this.isPlayBG = isPlayBG;
	}
	
	/**
	 * Effect음 플레이 여부 Get Method
	 * 
	 * @return
	 */
	public boolean IsPlayEffect() {
		return isPlayEffect;
	}
	
	/**
	 * Effect음 플레이 여부 Set Method
	 * 
	 */
	public void SetPlayEffect(boolean isPlayEffect) {
		this.isPlayEffect = isPlayEffect;
	}
}
