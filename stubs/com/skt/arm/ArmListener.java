/*
 * Stand-in for the store's licence (ARM) SDK callback, which cannot be had here.
 */
package com.skt.arm;

public interface ArmListener {
	void onArmResult();
}
