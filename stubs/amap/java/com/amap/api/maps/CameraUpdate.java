/*
 * Stand-in for the map SDK's CameraUpdate: a change of camera made by CameraUpdateFactory and
 * applied by AMap to its camera and the view's size. It is a stand-in.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;

	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * Bounds are fitted into the view less the padding on every side, so they fail while the view
	 * has no size.
	 */
	CameraPosition apply(CameraPosition current, int width, int height) {
		if (position != null) {
			return new CameraPosition(position.target, clamp(position.zoom), position.tilt, position.bearing);
		}
		if (bounds == null) {
			return new CameraPosition(target, clamp(zoom), current.tilt, current.bearing);
		}
		int w = width - 2 * padding;
		int h = height - 2 * padding;
		if (w <= 0 || h <= 0) {
			throw new IllegalStateException("map view has no size for the bounds");
		}
		double west = AMap.mercatorX(bounds.southwest.longitude);
		double east = AMap.mercatorX(bounds.northeast.longitude);
		double north = AMap.mercatorY(bounds.northeast.latitude);
		double south = AMap.mercatorY(bounds.southwest.latitude);
		double scale = Math.min(w / Math.max(east - west, 1e-12), h / Math.max(south - north, 1e-12));
		float fit = (float) (Math.log(scale / AMap.TILE) / Math.log(2));
		LatLng center = new LatLng(AMap.latitudeOf((north + south) / 2), (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraPosition(center, clamp(fit), current.tilt, current.bearing);
	}

	private static float clamp(float zoom) {
		return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
	}
}
