/*
 * Wraps a TextureMapView that fills the frame and an EyrieView placed beneath it, and forwards the
 * host's lifecycle calls to both children. All constructors go through initMapView, so both
 * children exist once the object is built. getMap exposes the texture view's map. When the eyrie
 * view reports that its map has loaded, the listener turns off that map's rendering and sets the
 * eyrie view to show only for guidance. Most lifecycle steps log thread and view geometry, and
 * each lifecycle call catches any Throwable so a failing child call never reaches the caller.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.BaseMapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.core.FullLinkLogger;
import com.amap.api.navi.custom.EyrieView;
import com.amap.api.navi.custom.EyrieViewListener;

public class AMapNaviMapView extends FrameLayout implements BaseMapView {
	private static final String DIAG_PREFIX = "CarPosDiag ";
	private static final String TAG = "AMapNaviMapView";
	private EyrieView mEyrieView;
	private TextureMapView mMapView;

	public AMapNaviMapView(Context context) {
		super(context);
		initMapView(context, null, 0, null);
	}

	public AMapNaviMapView(Context context, AMapOptions aMapOptions) {
		super(context);
		initMapView(context, null, 0, aMapOptions);
	}

	public AMapNaviMapView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		initMapView(context, attributeSet, 0, null);
	}

	public AMapNaviMapView(Context context, AttributeSet attributeSet, int defStyleAttr) {
		super(context, attributeSet, defStyleAttr);
		initMapView(context, attributeSet, defStyleAttr, null);
	}

	/**
	 * Every diagnostic line goes to FullLinkLogger under TAG with DIAG_PREFIX in front, so all
	 * lines from this class share one searchable prefix.
	 */
	private void addDiagLog(String message) {
		FullLinkLogger.logWithModule(TAG, DIAG_PREFIX + message);
	}

	/**
	 * mainThread is true only when the calling thread's looper is the main looper; a thread with
	 * no looper reports false.
	 */
	private String buildThreadState() {
		return "thread=" + Thread.currentThread().getName() +
				", mainThread=" + (Looper.myLooper() == Looper.getMainLooper());
	}

	/**
	 * Returns "tag=null" for a missing view, as happens for both children after onDestroy.
	 * displayId is -1 while the view has no display, because getDisplay returned null, usually
	 * before the view is attached.
	 */
	private String buildViewState(String tag, View view) {
		if (view == null) {
			return tag + "=null";
		}
		int[] screenLocation = new int[2];
		view.getLocationOnScreen(screenLocation);
		Display display = view.getDisplay();
		boolean attachedToWindow = view.isAttachedToWindow();
		int displayId = display == null ? -1 : display.getDisplayId();
		return tag + "{class=" + view.getClass().getName() +
				", attached=" + attachedToWindow +
				", displayId=" + displayId +
				", size=" + view.getWidth() + "x" + view.getHeight() +
				", pos=" + view.getLeft() + "," + view.getTop() +
				", screen=" + screenLocation[0] + "," + screenLocation[1] +
				", translation=" + view.getTranslationX() + "," + view.getTranslationY() +
				", scale=" + view.getScaleX() + "," + view.getScaleY() +
				", visibility=" + view.getVisibility() +
				", windowToken=" + (view.getWindowToken() != null) + "}";
	}

	private String getContextClass(Context context) {
		return context == null ? "null" : context.getClass().getName();
	}

	/**
	 * Options take precedence: when aMapOptions is non-null, the XML attributes and default style
	 * are not passed to the texture view.
	 */
	private void initMapView(Context context, AttributeSet attributeSet, int defStyleAttr, AMapOptions aMapOptions) {
		addDiagLog("initMapView_begin " + buildThreadState() +
				", context=" + getContextClass(context) +
				", hasMapOptions=" + (aMapOptions != null) +
				", " + buildViewState("naviMapView", this));
		if (aMapOptions != null) {
			mMapView = new TextureMapView(context, aMapOptions);
		} else {
			mMapView = new TextureMapView(context, attributeSet, defStyleAttr);
		}
		if (mMapView != null) {
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			addView(mMapView, layoutParams);
		}
		// The listener exists before the eyrie view it observes. Its callback reads mEyrieView
		// through this instance and checks it for null, so a callback arriving before assignment
		// or after onDestroy does nothing.
		mEyrieViewListener = new MapLoadedListener();
		mEyrieView = new EyrieView(context, mEyrieViewListener);
		// The eyrie view goes at index 0, beneath the texture map view
		addView(mEyrieView, 0);
		addDiagLog("initMapView_end " + buildThreadState() +
				", childCount=" + getChildCount() +
				", " + buildViewState("naviMapView", this) +
				", " + buildViewState("textureMapView", mMapView) +
				", " + buildViewState("eyrieView", mEyrieView));
	}

	/**
	 * Returns null after onDestroy has cleared mMapView.
	 */
	public AMap getMap() {
		if (mMapView != null) {
			return mMapView.getMap();
		}
		return null;
	}

	@Override
	public void loadWorldVectorMap(boolean load) {
		try {
			if (mMapView != null) {
				mMapView.loadWorldVectorMap(load);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Keeps this view holding a reference to the listener instance that was handed to EyrieView.
	 */
	private MapLoadedListener mEyrieViewListener;

	public void onCreate(Bundle bundle) {
		try {
			addDiagLog("onCreate " + buildThreadState() +
					", " + buildViewState("naviMapView", this) +
					", " + buildViewState("textureMapView", mMapView) +
					", " + buildViewState("eyrieView", mEyrieView));
			if (mMapView != null) {
				mMapView.onCreate(bundle);
			}

			if (mEyrieView != null) {
				mEyrieView.handleCreate(bundle);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deactivates the eyrie view before destroying the texture view. If a step throws, the catch
	 * skips what follows, so a later field can stay non-null and a later call would act on it
	 * again.
	 */
	public void onDestroy() {
		try {
			addDiagLog("onDestroy " + buildThreadState() +
					", " + buildViewState("naviMapView", this) +
					", " + buildViewState("textureMapView", mMapView) +
					", " + buildViewState("eyrieView", mEyrieView));
			if (mEyrieView != null) {
				mEyrieView.deactivate();
				mEyrieView = null;
			}

			if (mMapView != null) {
				mMapView.onDestroy();
				mMapView = null;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the texture view is told about low memory; the eyrie view gets no such call.
	 */
	public void onLowMemory() {
		try {
			if (mMapView != null) {
				mMapView.onLowMemory();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pause and resume both act on the texture view first and the eyrie view second.
	 */
	public void onPause() {
		try {
			addDiagLog("onPause " + buildThreadState() +
					", " + buildViewState("naviMapView", this) +
					", " + buildViewState("textureMapView", mMapView) +
					", " + buildViewState("eyrieView", mEyrieView));
			if (mMapView != null) {
				mMapView.onPause();
			}

			if (mEyrieView != null) {
				mEyrieView.pauseMap();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	public void onResume() {
		try {
			addDiagLog("onResume " + buildThreadState() +
					", " + buildViewState("naviMapView", this) +
					", " + buildViewState("textureMapView", mMapView) +
					", " + buildViewState("eyrieView", mEyrieView));
			if (mMapView != null) {
				mMapView.onResume();
			}

			if (mEyrieView != null) {
				mEyrieView.resumeMap();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both children write into the same bundle, the texture view first.
	 */
	public void onSaveInstanceState(Bundle bundle) {
		try {
			if (mMapView != null) {
				mMapView.onSaveInstanceState(bundle);
			}
			if (mEyrieView != null) {
				mEyrieView.saveMapState(bundle);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Visibility is also pushed directly to the texture view; the eyrie view is affected only
	 * through this parent's visibility.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (mMapView != null) {
			mMapView.setVisibility(visibility);
		}
	}



	private class MapLoadedListener extends EyrieViewListener {
		@Override
		public void onMapLoaded() {
			if (null != mEyrieView && null != mEyrieView.getMap()) {
				mEyrieView.getMap().setDisableRender(true);
				mEyrieView.setShowOnlyForGuide(true);
			}
		}
	}
}
