package com.obbetix.DifferentPictureGame.util;

/**
 * 정답 좌표: the answer's type and its point on the lower picture's 480x708 grid.
 */
public class Coordinate {
	
	private int type;
	private int x;
	private int y;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
}
