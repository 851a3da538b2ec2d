// Stand-in for the Google Mobile Ads view of the same name: the real one fetches and shows ads from
// an ad service, which is no part of this project (see the README, Stand-ins). This one shows nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Does nothing: no ad is fetched. */
	public void loadAd(AdRequest adRequest) {
	}
}
