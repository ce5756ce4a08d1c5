/*
 * Stand-in for the map SDK's MapView: a view that draws a plain background and owns an AMap. Once
 * created, resumed and laid out with a size it reports the map loaded, posted on the main looper.
 * A tap on a marker is a marker click, elsewhere a map click at the projected coordinate; dragging
 * a draggable marker moves it. It is a stand-in.
 */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout {
	private final AMap map;
	private boolean created;
	private boolean resumed;
	private boolean loaded;
	private Marker touched;
	private boolean dragging;
	private float downX;
	private float downY;

	public MapView(Context context) {
		super(context);
		map = new AMap(this);
		setBackgroundColor(0xFFEDEAE2);
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle bundle) {
		created = true;
	}

	public void onResume() {
		resumed = true;
		loadIfReady();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loadIfReady();
	}

	private void loadIfReady() {
		if (created && resumed && !loaded && getWidth() > 0 && getHeight() > 0) {
			loaded = true;
			new Handler(Looper.getMainLooper()).post(map::loaded);
		}
	}

	public void onPause() {
	}

	public void onDestroy() {
		created = false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touched = map.markerAt(x, y, 24 * getResources().getDisplayMetrics().density);
				dragging = false;
				downX = x;
				downY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				if (touched != null && touched.isDraggable()) {
					if (!dragging && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
						dragging = true;
						map.dragMarker(touched, 0, x, y);
					} else if (dragging) {
						map.dragMarker(touched, 1, x, y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					map.dragMarker(touched, 2, x, y);
				} else if (touched != null) {
					map.clickMarker(touched);
				} else {
					map.click(x, y);
				}
				touched = null;
				dragging = false;
				break;
			default:
				break;
		}
		return true;
	}
}
