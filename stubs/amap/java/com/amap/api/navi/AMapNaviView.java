/*
 * Stand-in for the navigation SDK's AMapNaviView: a plain FrameLayout that takes the lifecycle calls
 * and keeps the AMapNaviViewListener it is given (the SDK's own controls, which would call it, are
 * not rebuilt). Its page is ROUTE until the navigator guides with a fix, then NAVI. It is a
 * stand-in.
 */
package com.amap.api.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {
	private AMapNaviViewListener viewListener;

	public AMapNaviView(Context context) {
		super(context);
		setBackgroundColor(0xFFDCE3EA);
	}

	public void onCreate(Bundle bundle) {
	}

	public void onCreate(Bundle bundle, Activity activity, AmapPageType pageType) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.viewListener = listener;
	}

	public int getCurrentPageType() {
		return (AMapNavi.isGuiding() ? AmapPageType.NAVI : AmapPageType.ROUTE).ordinal();
	}
}
