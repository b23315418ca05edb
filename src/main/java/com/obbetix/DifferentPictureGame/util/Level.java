/*
 * Plain holder for one level's number, whether all answers were found, its score and its item
 * count.
 */
package com.obbetix.DifferentPictureGame.util;

public class Level {
	
	private int level;						// 레벨
	private boolean isSuccess;				// true = 다맞춤	false = 못맞춤
	private int score;						// 점수
	private int itemCount;					// 아이템 개수
	
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	public Level () { }
	
	/**
	 * Leaves itemCount at its default of 0, so set it afterwards with setItemCount.
	 */
	public Level(int level, boolean isSuccess, int score) {
		this.level = level;
		this.isSuccess = isSuccess;
		this.score = score;
	}
	public int GetLevel() {
		return level;
	}
	public void SetLevel(int level) {
		this.level = level;
	}
	public boolean IsSuccess() {
		return isSuccess;
	}
	public void SetSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	public int GetScore() {
		return score;
	}
	public void SetScore(int score) {
		this.score = score;
	}
}
