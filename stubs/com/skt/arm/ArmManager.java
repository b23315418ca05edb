/*
 * Stand-in for the store's licence (ARM) SDK, which cannot be had here. There is no licence server
 * to ask, so every check is refused: the listener hears state 3 with a message.
 */
package com.skt.arm;

import android.content.Context;

public class ArmManager {

	/** State of the last check; 1 would mean licensed, which this stand-in never reports. */
	public int nNetState;
	/** Message of the last check. */
	public String sResMsg;

	private ArmListener listener;

	public ArmManager(Context context) {
	}

	public void setArmListener(ArmListener listener) {
		this.listener = listener;
	}

	public void ARM_Plugin_ExecuteARM(String appId) {
		nNetState = 3;
		sResMsg = "License check refused: no licence server for " + appId + ".";
		if (listener != null) {
			listener.onArmResult();
		}
	}
}
