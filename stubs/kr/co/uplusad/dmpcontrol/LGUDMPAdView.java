/*
 * Stand-in for the ad SDK's banner view, which cannot be had here. It is a plain empty view that
 * shows no ads; destroy() has nothing to free.
 */
package kr.co.uplusad.dmpcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LGUDMPAdView extends View {

	public LGUDMPAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void destroy() {
	}
}
