/*
 * Stand-in for the ad service's AdView (an ad service is not rebuilt here): a plain grey slot
 * labelled "Ad" that fetches nothing, so the intro screen keeps its ad place.
 */
package com.admob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private String keywords = "";

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/** No ad is fetched: the slot is only redrawn. */
	public void requestFreshAd() {
		invalidate();
	}
}
