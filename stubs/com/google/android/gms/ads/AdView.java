/*
 * Stand-in for the ads SDK's banner view: it reaches no ad service and shows nothing. It only
 * keeps the last request that it was asked to load.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdRequest mLoadedRequest;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		mLoadedRequest = request;
	}

	public AdRequest getLoadedRequest() {
		return mLoadedRequest;
	}
}
