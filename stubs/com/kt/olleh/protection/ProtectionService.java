/*
 * Stand-in for the store's app-protection (licence) SDK, which cannot be had here. There is no
 * licence server to ask, so every verification is refused.
 */
package com.kt.olleh.protection;

import android.content.Context;

public class ProtectionService {

	public static ProtectionService getProtection() {
		return new ProtectionService();
	}

	/** Always -1: the licence is not confirmed. */
	public int verifyApp(Context context) {
		return -1;
	}
}
