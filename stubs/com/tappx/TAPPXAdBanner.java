/*
 * Stand-in for the TAPPX ad library, which is not rebuilt here: it puts a blank PublisherAdView at
 * the top of the given RelativeLayout, shows no ads and loads nothing. The lifecycle calls do
 * nothing and accept null.
 */
package com.tappx;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

/**
 * Ignores key, which TAPPX uses to identify the app's ads, and hands back a non-null adView
 * unchanged.
 */
public class TAPPXAdBanner {

	public static PublisherAdView ConfigureAndShowInRelativeLayoutAtTop(Activity activity, int layoutId,
			PublisherAdView adView, String key) {
		if (adView == null) {
			adView = new PublisherAdView(activity);
			// A banner's height, 50dp.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * activity.getResources().getDisplayMetrics().density));
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			((RelativeLayout) activity.findViewById(layoutId)).addView(adView, params);
		}
		return adView;
	}

	public static void Pause(PublisherAdView adView) {
	}

	public static void Resume(PublisherAdView adView) {
	}

	public static void Destroy(PublisherAdView adView) {
	}
}
