package com.obbetix.DifferentPictureGame.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.Toast;

import java.util.HashMap;

/**
 * 오디오 처리를 위한 SoundManager Class
 * 
 *
 */
public class SoundManager {
	  
	private static SoundManager mSoundManager;
	private SoundPool mSoundPool;						//SoundSource 
	private HashMap<Integer, Integer> mSoundPoolMap;	//SoundSource HashMap
	private HashMap<Integer, Integer> mResourceMap;		//Index -> 사운드 리소스 ID
	private HashMap<Integer, Integer> mStreamMap;		//Index -> playLoop의 스트림 ID
	private AudioManager mAudioManager;					//오디오 관리 
	private Context mContext;							//Context
	private boolean isLoading = true;			        //사운드의 로딩상태 체크  
	
	/**
	 * 싱글톤 패턴
	 * 
	 * @return
	 */
	public static SoundManager getInstance()
	{
		if( mSoundManager == null )
		{
			mSoundManager = new SoundManager();
		}      
		return mSoundManager;
	}
	
	/**
	 * 사운드풀 초기화 메소드
	 * 
	 * @param c
	 */
	public void init(Context c)
	{
		// At most 4 sounds play at once, all on the music stream.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mResourceMap = new HashMap<Integer, Integer>();
		mStreamMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)c.getSystemService(Context.AUDIO_SERVICE);
		this.mContext = c;
	}
	
	
	/**
	 * 사운드를 사운드풀에 추가
	 * 
	 * @param Index
	 * @param SoundID
	 */
	public void addSound(int Index,int SoundID)
	{
		int soundId = mSoundPool.load(mContext, SoundID, 1);
		// Index is the caller's own key. The stored value is the sound ID that load returns, and
		// playing it before loading finishes may be silent.
		mSoundPoolMap.put(Index, soundId);
		mResourceMap.put(Index, SoundID);
	}
	
	/**
	 * 전달된 사운드를 한번만 플레이
	 * 
	 * @param Index
	 */
	public void play (int Index)
	{
		try
		{
			float mStreamValue	= 1;
			int mIsLoop			= 0;      
			float mSpeed		= 1.f;

			// Full volume on both channels, priority 1, no loop, normal speed. An Index never
			// added makes get return null, and unboxing it throws the NullPointerException caught
			// below.
			mSoundPool.play(mSoundPoolMap.get(Index), mStreamValue, mStreamValue, 1, mIsLoop, mSpeed);
		}
		catch (NullPointerException e) 
		{
			Toast.makeText(mContext, "사운드에 문제가 발생하였습니다. 재 로딩해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 전달된 사운드를 무한루프로 플레이
	 * 
	 * @param Index
	 */
	public void playLoop(int Index)
	{
		float mStreamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		float mSpeed		= 1.f;
		int mIsLoop			= -1;

		// A loop count of -1 repeats the sound until it is stopped. StopSound stops it by the
		// stream ID that play returns.
		mStreamMap.put(Index, mSoundPool.play(mSoundPoolMap.get(Index), mStreamVolume, mStreamVolume, 1, mIsLoop, mSpeed));
	}
	
	/**
	 * 전달된 사운드를 stop
	 * 
	 * @param Index
	 */
	public void StopSound(int Index) {		
		// An Index never started with playLoop throws NullPointerException when it is unboxed here.
		int mStopId = mStreamMap.get(Index);
		mSoundPool.stop(mStopId);		
		int soundId = mSoundPool.load(mContext, mResourceMap.get(Index), 1);
		mSoundPoolMap.put(Index, soundId);
	}
	
	
	/**
	 * 어플리케이션 OnPause() 호출시 메소드
	 */
	public void AutoPause() {
		// Pauses every active stream; AutoResume resumes those same streams.
		mSoundPool.autoPause();
	}
	
	
	/**
	 * 어플리케이션 OnResume() 호출시 메소드
	 */
	public void AutoResume() {
		mSoundPool.autoResume();
	}
	
	/**
	 * 사운드의 로딩여부 선언
	 * 
	 * @param l
	 */
	public void SetLoading(boolean l) {
		isLoading = l;
	}
	
	/**
	 * 사운드의 로딩여부 리턴 
	 * 
	 * @return
	 */
	public boolean IsLoading() {
		return isLoading;
	} 
	
	/**
	 * SoundPool Release
	 */
	public void ReleaseSoundPool(){
		// After release the pool cannot play; init must run again before further use.
		mSoundPool.release();
	}
}
