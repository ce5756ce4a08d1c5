/*
 * Stand-in for the navigation SDK's AMapNavi, the navigation engine (one instance per process).
 * calculateDriveRoute makes a straight-line path from start to end: its length is the great-circle
 * distance and its time that length at SPEED; start and end at the same point fail, with a
 * description and the point as detail. startNavi(EMULATOR) moves along the path by SPEED each
 * second on the main looper, telling the listeners where it is (each fix with the time it was made)
 * and how far is left, then that it arrived. There is no satellite source here, so GPS navigation
 * starts but gets no fixes. With text audio output and the inner voice on, the announcements go to
 * onGetNavigationText. It is a stand-in.
 */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.col._3nsl.pc;
import com.amap.api.navi.enums.NaviType;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapNavi {
	/** metres per second */
	private static final float SPEED = 10f;
	private static final int ERROR_SAME_POINTS = 6;
	private static AMapNavi instance;
	private static AudioOutputMode audioOutputMode;
	private static FullLinkLogCallback fullLinkLogCallback;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new CopyOnWriteArrayList<>();
	private final HashMap<Integer, AMapNaviPath> naviPaths = new HashMap<>();
	private final Runnable emulatorStep = this::emulatorStep;
	private AMapNaviPath naviPath;
	private int pathId;
	private NaviLatLng start;
	private NaviLatLng end;
	private boolean useInnerVoice;
	/** 0 while not navigating */
	private int naviType;
	/** metres the emulator has covered, -1 before its first fix */
	private double travelled = -1;
	/** wall-clock ms minus the main looper's uptime at the start: fixes are timed on the clock that paces the emulator */
	private long clockOffset;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public static void setAudioOutputMode(AudioOutputMode mode) {
		audioOutputMode = mode;
	}

	/** 0 Chinese, 1 any other language: the app language, from the default locale. */
	public static int getAppLang() {
		return pc.c() == 2 ? 1 : 0;
	}

	public static FullLinkLogCallback getFullLinkLogCallback() {
		return fullLinkLogCallback;
	}

	/** null removes the callback */
	public static void setFullLinkLogCallback(FullLinkLogCallback callback) {
		fullLinkLogCallback = callback;
	}

	/** Whether navigation runs with a fix, which the navigation view shows as its NAVI page. */
	static synchronized boolean isGuiding() {
		return instance != null && instance.naviType != 0 && instance.travelled >= 0;
	}

	public void setUseInnerVoice(boolean useInnerVoice) {
		this.useInnerVoice = useInnerVoice;
	}

	public void addAMapNaviListener(AMapNaviListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	public AMapNaviPath getNaviPath() {
		return naviPath;
	}

	public HashMap<Integer, AMapNaviPath> getNaviPaths() {
		return naviPaths;
	}

	/** -1 while not navigating */
	public int getNaviType() {
		return naviType == 0 ? -1 : naviType;
	}

	/** Makes the calculated path with this id the current one; false while navigating or for an unknown id. */
	public boolean selectRouteId(int id) {
		AMapNaviPath path = naviPaths.get(id);
		if (path == null || naviType != 0) {
			return false;
		}
		naviPath = path;
		return true;
	}

	/** Only the first start and the last end are used; the answer comes later on the main looper. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		final NaviLatLng s = from.get(0);
		final NaviLatLng e = to.get(to.size() - 1);
		handler.post(() -> calculate(s, e));
		return true;
	}

	private void calculate(NaviLatLng s, NaviLatLng e) {
		if (s.getLatitude() == e.getLatitude() && s.getLongitude() == e.getLongitude()) {
			AMapCalcRouteResult result = new AMapCalcRouteResult(ERROR_SAME_POINTS, null);
			result.setErrorDescription("起点与终点相同，无法规划路线");
			result.setErrorDetail("起点与终点同为 " + s.getLatitude() + "," + s.getLongitude());
			for (AMapNaviListener listener : listeners) {
				listener.onCalculateRouteFailure(ERROR_SAME_POINTS);
				listener.onCalculateRouteFailure(result);
			}
			return;
		}
		AMapNaviPath path = new AMapNaviPath();
		path.setAllLength((int) Math.round(distance(s, e)));
		path.setAllTime(Math.round(path.getAllLength() / SPEED));
		pathId++;
		path.setPathid(pathId);
		naviPaths.clear();
		naviPaths.put(pathId, path);
		naviPath = path;
		start = s;
		end = e;
		int[] ids = {pathId};
		AMapCalcRouteResult result = new AMapCalcRouteResult(0, ids);
		for (AMapNaviListener listener : listeners) {
			listener.onCalculateRouteSuccess(ids);
			listener.onCalculateRouteSuccess(result);
		}
	}

	public boolean startNavi(int type) {
		if (naviPath == null) {
			return false;
		}
		handler.removeCallbacks(emulatorStep);
		naviType = type;
		travelled = -1;
		clockOffset = System.currentTimeMillis() - SystemClock.uptimeMillis();
		for (AMapNaviListener listener : listeners) {
			listener.onStartNavi(type);
		}
		announce("开始导航，全程" + naviPath.getAllLength() + "米");
		if (type == NaviType.EMULATOR) {
			handler.post(emulatorStep);
		}
		return true;
	}

	public void stopNavi() {
		handler.removeCallbacks(emulatorStep);
		naviType = 0;
		travelled = -1;
	}

	private void emulatorStep() {
		int length = naviPath.getAllLength();
		travelled = travelled < 0 ? 0 : Math.min(length, travelled + SPEED);
		double f = length > 0 ? travelled / length : 1;
		AMapNaviLocation location = new AMapNaviLocation();
		location.setCoord(new NaviLatLng(start.getLatitude() + (end.getLatitude() - start.getLatitude()) * f,
				start.getLongitude() + (end.getLongitude() - start.getLongitude()) * f));
		location.setBearing((float) bearing(start, end));
		location.setSpeed(SPEED * 3.6f);
		location.setMatchNaviPath(true);
		location.setTime(clockOffset + SystemClock.uptimeMillis());
		NaviInfo info = new NaviInfo();
		int left = (int) Math.round(length - travelled);
		info.setPathRetainDistance(left);
		info.setPathRetainTime(Math.round(left / SPEED));
		info.setCurStepRetainDistance(left);
		info.setCurStepRetainTime(Math.round(left / SPEED));
		info.setCurrentSpeed(Math.round(SPEED * 3.6f));
		info.setPathId(pathId);
		for (AMapNaviListener listener : listeners) {
			listener.onLocationChange(location);
			listener.onNaviInfoUpdate(info);
		}
		if (left > 0) {
			handler.postDelayed(emulatorStep, 1000);
			return;
		}
		naviType = 0;
		travelled = -1;
		announce("到达目的地，本次导航结束");
		for (AMapNaviListener listener : listeners) {
			listener.onArriveDestination();
			listener.onEndEmulatorNavi();
		}
	}

	private void announce(String text) {
		if (useInnerVoice && audioOutputMode == AudioOutputMode.AMapNaviAudioOutputModeText) {
			for (AMapNaviListener listener : listeners) {
				listener.onGetNavigationText(text);
			}
		}
	}

	private static double distance(NaviLatLng a, NaviLatLng b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	/** degrees clockwise from north */
	private static double bearing(NaviLatLng a, NaviLatLng b) {
		double la = Math.toRadians(a.getLatitude());
		double lb = Math.toRadians(b.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double y = Math.sin(dLng) * Math.cos(lb);
		double x = Math.cos(la) * Math.sin(lb) - Math.sin(la) * Math.cos(lb) * Math.cos(dLng);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
