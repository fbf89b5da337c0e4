/*
 * Stand-in for the ad services' banner view, which is not rebuilt here: a blank view that shows
 * no ads.
 */
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.view.View;

/**
 * Lacks loadAd and ad sizes.
 */
public class PublisherAdView extends View {

	public PublisherAdView(Context context) {
		super(context);
	}
}
