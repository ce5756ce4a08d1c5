/*
 * Stand-in for the map SDK's AMap: the map of a MapView. It keeps the camera, the markers and the
 * lines, applies camera updates (then reports onCameraChangeFinish), and projects between the
 * view's pixels and coordinates by Web Mercator at the current target and zoom (256 px tiles).
 * Nothing is rendered. It is a stand-in.
 */
package com.amap.api.maps;

import android.graphics.PointF;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera changes take effect at once and only onCameraChangeFinish is fired; onCameraChange is
 * never called here, unlike the SDK, which reports the camera's movement through it.
 */
public class AMap {
	static final double TILE = 256.0;

	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polyline> polylines = new ArrayList<>();
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition = new CameraPosition(new LatLng(39.908823, 116.397470), 10f, 0f, 0f);
	private boolean myLocationEnabled;
	private OnMapLoadedListener mapLoadedListener;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;
	private OnCameraChangeListener cameraChangeListener;
	/** the view pixel where the camera target sits, -1 for the view's centre */
	private int pointToCenterX = -1;
	private int pointToCenterY = -1;

	AMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.mapLoadedListener = listener;
	}

	public final void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.markerDragListener = listener;
	}

	public final void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public final CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public final void moveCamera(CameraUpdate update) {
		cameraPosition = update.apply(cameraPosition, mapView.getWidth(), mapView.getHeight());
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChangeFinish(cameraPosition);
		}
	}

	public final void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * The duration is ignored and onFinish runs before this returns, whereas the SDK animates over
	 * the duration and calls onFinish afterwards; onCancel is never called here.
	 */
	public final void animateCamera(CameraUpdate update, long duration, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null) {
			callback.onFinish();
		}
	}

	public final Marker addMarker(MarkerOptions options) {
		return new Marker(options, markers);
	}

	public final Polyline addPolyline(PolylineOptions options) {
		return new Polyline(options, polylines);
	}

	public final boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/**
	 * Only the flag is stored: no location layer is drawn and no location is requested, unlike the
	 * SDK.
	 */
	public final void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public final UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Puts the camera target at this view pixel instead of the view's centre. */
	public final void setPointToCenter(int x, int y) {
		pointToCenterX = x;
		pointToCenterY = y;
	}

	/** Nothing is rendered, so the frame rate changes nothing. */
	public final void setRenderFps(int fps) {
	}

	private double centerX() {
		return pointToCenterX >= 0 ? pointToCenterX : mapView.getWidth() / 2.0;
	}

	private double centerY() {
		return pointToCenterY >= 0 ? pointToCenterY : mapView.getHeight() / 2.0;
	}

	void loaded() {
		if (mapLoadedListener != null) {
			mapLoadedListener.onMapLoaded();
		}
	}

	void click(float x, float y) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(fromScreen(x, y));
		}
	}

	void clickMarker(Marker marker) {
		if (markerClickListener != null) {
			markerClickListener.onMarkerClick(marker);
		}
	}

	/** step 0 starts the drag, 1 moves the marker to the pixel, 2 ends it there. */
	void dragMarker(Marker marker, int step, float x, float y) {
		marker.setPosition(fromScreen(x, y));
		if (markerDragListener == null) {
			return;
		}
		if (step == 0) {
			markerDragListener.onMarkerDragStart(marker);
		} else if (step == 1) {
			markerDragListener.onMarkerDrag(marker);
		} else {
			markerDragListener.onMarkerDragEnd(marker);
		}
	}

	/** The last added marker whose point lies within radius pixels of (x, y), or null. */
	Marker markerAt(float x, float y, float radius) {
		for (int i = markers.size() - 1; i >= 0; i--) {
			PointF p = toScreen(markers.get(i).getPosition());
			if (Math.hypot(p.x - x, p.y - y) <= radius) {
				return markers.get(i);
			}
		}
		return null;
	}

	PointF toScreen(LatLng latLng) {
		double world = TILE * Math.pow(2, cameraPosition.zoom);
		LatLng c = cameraPosition.target;
		return new PointF((float) (centerX() + (mercatorX(latLng.longitude) - mercatorX(c.longitude)) * world),
				(float) (centerY() + (mercatorY(latLng.latitude) - mercatorY(c.latitude)) * world));
	}

	LatLng fromScreen(float x, float y) {
		double world = TILE * Math.pow(2, cameraPosition.zoom);
		LatLng c = cameraPosition.target;
		double mx = mercatorX(c.longitude) + (x - centerX()) / world;
		double my = mercatorY(c.latitude) + (y - centerY()) / world;
		return new LatLng(latitudeOf(my), mx * 360.0 - 180.0);
	}

	static double mercatorX(double longitude) {
		return (longitude + 180.0) / 360.0;
	}

	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(latitude));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitudeOf(double mercatorY) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
	}
}
