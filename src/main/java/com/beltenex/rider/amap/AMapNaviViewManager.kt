/*
 * Exposes the AMap navigation view to React Native and relays navigation SDK callbacks to
 * JavaScript through emit, which wraps an event name and an optional payload into a NaviRnEvent.
 * createViewInstance drives each view's onCreate and onResume, enables inner voice on the shared
 * AMapNavi instance and registers a view listener and a navi listener. The companion's
 * calculateRoute, startNavi and stopNavi act on that same instance, and a successful route starts
 * GPS navigation with emulator retries. The static currentView links startNavi to the newest view,
 * and onDropViewInstance undoes registration and lifecycle in reverse.
 */
package com.beltenex.rider.amap

import android.content.Context
import com.amap.api.maps.AMapException
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviListener
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.AMapNaviViewListener
import com.amap.api.navi.AmapPageType
import com.amap.api.navi.model.AMapCalcRouteResult
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapModelCross
import com.amap.api.navi.model.AMapNaviCameraInfo
import com.amap.api.navi.model.AMapNaviCross
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviRouteNotifyData
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.AimLessModeCongestionInfo
import com.amap.api.navi.model.AimLessModeStat
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.model.NaviLatLng
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper

/**
 * RN 视图管理器（Paper / UIManager）。导航 View 的生命周期必须严格管理：
 *  onCreate(savedInstanceState) → onResume() → ... → onPause() → onDestroy()
 *
 * 路径算好后立刻 [AMapNavi.startNavi] 进入导航；useInnerVoice(true) 启用高德内置语音播报。
 */
class AMapNaviViewManager : SimpleViewManager<AMapNaviView>() {

    override fun getName(): String = REACT_CLASS

    /** Each live view's listener on the shared AMapNavi, removed when the view is dropped. */
    private val naviListeners = HashMap<AMapNaviView, AMapNaviListener>()

    /**
     * Called once per JS-side view; the returned view is already created and resumed, and its navi
     * listener is recorded in naviListeners so onDropViewInstance can detach it later.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): AMapNaviView {
        val view = AMapNaviView(reactContext)

        // —— 严格生命周期：onCreate → onResume ——
        val activity = reactContext.currentActivity
        // The three-argument onCreate with the NAVI page type needs an Activity; when there is
        // none, or that overload throws, the plain onCreate(null) is used so the view still
        // initialises.
        if (activity != null) {
            try {
                view.onCreate(null, activity, AmapPageType.NAVI)
            } catch (_: Throwable) {
                view.onCreate(null)
            }
        } else {
            view.onCreate(null)
        }
        // onResume follows onCreate immediately, matching the lifecycle order in the class
        // comment; the matching onPause and onDestroy happen only in onDropViewInstance.
        view.onResume()
        // Overwritten on every creation, so with several live views the companion's startNavi
        // targets only the newest one.
        currentView = view

        // The same instance is fetched again inside the callbacks and the companion methods, so
        // the listener added below receives results for routes requested through calculateRoute.
        val aMapNavi = AMapNavi.getInstance(reactContext)

        // 音频输出模式设为文字回调，并启用内置语音
        try {
            AMapNavi.setAudioOutputMode(com.amap.api.navi.AudioOutputMode.AMapNaviAudioOutputModeText)
            aMapNavi.setUseInnerVoice(true)
            android.util.Log.i(TAG, "navi TTS: outputMode=Text, innerVoice=on")
        } catch (e: Throwable) {
            android.util.Log.w(TAG, "navi TTS setup failed: ${e.message}")
        }

        // Each UI callback forwards to emit with this view's React tag, turning the callback into
        // an event name plus an optional Int, Boolean, String or map payload.
        view.setAMapNaviViewListener(object : AMapNaviViewListener {
            override fun onNaviSetting() { emit(reactContext, view.id, "onNaviSetting") }
            override fun onNaviCancel() { emit(reactContext, view.id, "onNaviCancel") }
            // Returning true reports the back click as handled, so the only effect is the event
            // sent to JS.
            override fun onNaviBackClick(): Boolean { emit(reactContext, view.id, "onNaviBack"); return true }
            override fun onNaviMapMode(mapMode: Int) { emit(reactContext, view.id, "onMapMode", mapMode) }
            override fun onNaviTurnClick() { emit(reactContext, view.id, "onTurnClick") }
            override fun onNextRoadClick() { emit(reactContext, view.id, "onNextRoadClick") }
            override fun onScanViewButtonClick() { emit(reactContext, view.id, "onScanViewClick") }
            override fun onLockMap(isLock: Boolean) { emit(reactContext, view.id, "onLockMap", isLock) }
            override fun onNaviViewLoaded() { emit(reactContext, view.id, "onViewLoaded") }
            override fun onMapTypeChanged(mapType: Int) { emit(reactContext, view.id, "onMapTypeChanged", mapType) }
            override fun onNaviViewShowMode(mode: Int) { emit(reactContext, view.id, "onViewShowMode", mode) }
            override fun onStopSpeaking() { emit(reactContext, view.id, "onStopSpeaking") }
            override fun onViewTypeChanged(type: AmapPageType) { emit(reactContext, view.id, "onViewTypeChanged", type.name) }
            override fun onAMapNaviViewExit() { emit(reactContext, view.id, "onViewExit") }
            override fun onStrategyChanged(strategy: Int) { emit(reactContext, view.id, "onStrategyChanged", strategy) }
            override fun onBroadcastModeChanged(mode: Int) { emit(reactContext, view.id, "onBroadcastMode", mode) }
            override fun onDayAndNightModeChanged(mode: Int) { emit(reactContext, view.id, "onDayNight", mode) }
            override fun onScaleAutoChanged(scaleAuto: Boolean) { emit(reactContext, view.id, "onScaleAuto", scaleAuto) }
            override fun onNaviRouteHighlightChange(routeId: Long, type: Int) {
                // The route id is a Long and WritableMap has no long setter, so it is sent as a
                // double inside a data map.
                emit(reactContext, view.id, "onRouteHighlight", Arguments.createMap().apply { putDouble("pathId", routeId.toDouble()); putInt("type", type) })
            }
            override fun onListenToVoiceDuringCallChanged(enable: Boolean) { emit(reactContext, view.id, "onVoiceDuringCall", enable) }
            override fun onControlMusicVolumeModeChanged(mode: Int) { emit(reactContext, view.id, "onMusicVolumeMode", mode) }
            override fun onEagleChanged(eagle: Boolean) { emit(reactContext, view.id, "onEagleChanged", eagle) }
        })

        // Registered on the shared AMapNavi rather than on the view, so it keeps receiving events
        // until onDropViewInstance removes it.
        val naviListener = object : AMapNaviListener {
            override fun onInitNaviFailure() { emit(reactContext, view.id, "onInitFailure") }
            override fun onInitNaviSuccess() { emit(reactContext, view.id, "onInitSuccess") }
            override fun onStartNavi(type: Int) { emit(reactContext, view.id, "onStartNavi", type) }
            override fun onTrafficStatusUpdate() { emit(reactContext, view.id, "onTrafficUpdate") }

            override fun onLocationChange(location: AMapNaviLocation?) {
                // A null location produces no event at all.
                if (location == null) return
                val m = Arguments.createMap()
                // A missing coordinate yields 0.0 for both lat and lng instead of skipping the
                // event.
                m.putDouble("lat", location.coord?.latitude ?: 0.0)
                m.putDouble("lng", location.coord?.longitude ?: 0.0)
                m.putDouble("bearing", location.bearing.toDouble())
                m.putDouble("speed", location.speed.toDouble())
                m.putDouble("accuracy", location.accuracy.toDouble())
                m.putInt("curStepIndex", location.curStepIndex)
                m.putInt("curLinkIndex", location.curLinkIndex)
                m.putBoolean("matchNaviPath", location.isMatchNaviPath)
                emit(reactContext, view.id, "onLocationChange", m)
            }

            override fun onGetNavigationText(type: Int, text: String?) {
                // The typed overload prefixes the type code, so type 1 with text "turn left" is
                // sent as "[1] turn left", and a null text leaves just the prefix and a space.
                emit(reactContext, view.id, "onNaviText", "[$type] ${text.orEmpty()}")
            }
            override fun onGetNavigationText(text: String) {
                emit(reactContext, view.id, "onNaviText", text)
            }
            override fun onEndEmulatorNavi() { emit(reactContext, view.id, "onEndEmulator") }
            override fun onArriveDestination() { emit(reactContext, view.id, "onArriveDestination") }
            override fun onCalculateRouteFailure(errorCode: Int) {
                emit(reactContext, view.id, "onRouteFailure", errorCode)
            }
            override fun onReCalculateRouteForYaw() { emit(reactContext, view.id, "onReRouteYaw") }
            override fun onReCalculateRouteForTrafficJam() { emit(reactContext, view.id, "onReRouteJam") }
            override fun onArrivedWayPoint(wayID: Int) { emit(reactContext, view.id, "onArrivedWayPoint", wayID) }
            override fun onGpsOpenStatus(enabled: Boolean) { emit(reactContext, view.id, "onGpsStatus", enabled) }
            override fun onNaviInfoUpdate(naviInfo: NaviInfo?) {
                // A null info produces no event; otherwise the SDK's Retain fields are renamed to
                // Remain keys for JS.
                if (naviInfo == null) return
                val m = Arguments.createMap()
                m.putString("currentRoadName", naviInfo.currentRoadName ?: "")
                m.putString("nextRoadName", naviInfo.nextRoadName ?: "")
                m.putInt("pathRemainDistance", naviInfo.pathRetainDistance)
                m.putInt("pathRemainTime", naviInfo.pathRetainTime)
                m.putInt("segRemainDistance", naviInfo.curStepRetainDistance)
                m.putInt("segRemainTime", naviInfo.curStepRetainTime)
                m.putInt("currentSpeed", naviInfo.currentSpeed)
                m.putInt("curStep", naviInfo.curStep)
                m.putInt("curLink", naviInfo.curLink)
                m.putInt("pathId", naviInfo.pathId.toInt())
                m.putInt("routeRemainLightCount", naviInfo.routeRemainLightCount)
                emit(reactContext, view.id, "onNaviInfoUpdate", m)
            }
            override fun onServiceAreaUpdate(infos: Array<out AMapServiceAreaInfo>?) {
                // Only the event name is sent; the service-area array is not forwarded.
                emit(reactContext, view.id, "onServiceAreaUpdate")
            }
            // Handles the int-array success callback; the AMapCalcRouteResult overload further
            // down sends a separate onRouteResult event and does not start navigation.
            override fun onCalculateRouteSuccess(ids: IntArray?) {
                val m = Arguments.createMap()
                // Example: ids [12, 13] give pathCount 2 and firstPathId 12, while null or empty
                // ids give 0 and 0.
                m.putInt("pathCount", ids?.size ?: 0)
                m.putInt("firstPathId", if (ids != null && ids.isNotEmpty()) ids[0] else 0)
                // 告诉 RN 路线已算好，并附上总距离 / 总时间
                try {
                    val aMapNavi = AMapNavi.getInstance(reactContext)
                    val path = aMapNavi.naviPath
                    if (path != null) {
                        m.putInt("totalDistance", path.allLength)
                        m.putInt("totalTime", path.allTime)
                    }
                } catch (_: Throwable) {}
                emit(reactContext, view.id, "onRouteSuccess", m)

                // 路径算成功后立刻调 startNavi，进入导航视图
                view.post {
                    try {
                        val aMapNavi = AMapNavi.getInstance(reactContext)
                        val ok = aMapNavi.startNavi(com.amap.api.navi.enums.NaviType.GPS)
                        // Each startNavi in this chain is followed by onResume on the view.
                        view.onResume()
                        android.util.Log.i(TAG, "auto startNavi(GPS) after route success ok=$ok")
                        // 1.5s 后检查视图是否已切到导航页，未切换则退回模拟导航
                        view.postDelayed({
                            try {
                                val pageType = view.currentPageType
                                android.util.Log.i(TAG, "1.5s later, currentPageType=$pageType (NAVI=1)")
                                // currentPageType is compared with the enum ordinal, so it is an
                                // Int index of AmapPageType. If it is not NAVI after 1500 ms,
                                // emulator navigation starts; if still not NAVI 800 ms later,
                                // emulator start is tried once more and nothing further is
                                // scheduled.
                                if (pageType != AmapPageType.NAVI.ordinal) {
                                    val ok2 = aMapNavi.startNavi(com.amap.api.navi.enums.NaviType.EMULATOR)
                                    android.util.Log.i(TAG, "fallback startNavi(EMULATOR) ok=$ok2")
                                    view.onResume()
                                    view.postDelayed({
                                        try {
                                            if (view.currentPageType != AmapPageType.NAVI.ordinal) {
                                                aMapNavi.startNavi(com.amap.api.navi.enums.NaviType.EMULATOR)
                                                view.onResume()
                                                android.util.Log.w(TAG, "second fallback startNavi(EMULATOR) done")
                                            } else {
                                                android.util.Log.i(TAG, "view switched to NAVI after fallback")
                                            }
                                        } catch (_: Throwable) {}
                                    }, 800)
                                }
                            } catch (e: Throwable) {
                                android.util.Log.w(TAG, "fallback check failed: ${e.message}")
                            }
                        }, 1500)
                    } catch (e: Throwable) {
                        // Exceptions from the first start are logged, and in that case no delayed
                        // page check is scheduled.
                        android.util.Log.w(TAG, "auto startNavi failed: ${e.message}")
                    }
                }
            }
            // Callbacks with empty bodies send nothing to JS, so cross, lane, camera, parallel
            // road, traffic facility and aimless-mode updates never reach React.
            override fun hideModeCross() {}
            override fun hideLaneInfo() {}
            override fun notifyParallelRoad(status: Int) {}
            override fun onPlayRing(type: Int) { emit(reactContext, view.id, "onPlayRing", type) }
            // Emits routeCount, firstRouteId and errorCode; a null result gives 0 for all three.
            override fun onCalculateRouteSuccess(result: AMapCalcRouteResult?) {
                val m = Arguments.createMap()
                val routeid = result?.routeid
                m.putInt("routeCount", routeid?.size ?: 0)
                m.putInt("firstRouteId", if (routeid != null && routeid.isNotEmpty()) routeid[0] else 0)
                m.putInt("errorCode", result?.errorCode ?: 0)
                emit(reactContext, view.id, "onRouteResult", m)
            }
            override fun onCalculateRouteFailure(result: AMapCalcRouteResult?) {
                // A null result is reported as error code 0, the same value as a result whose code
                // is 0.
                emit(reactContext, view.id, "onRouteFailureResult", result?.errorCode ?: 0)
            }
            override fun onGpsSignalWeak(isWeak: Boolean) { emit(reactContext, view.id, "onGpsWeak", isWeak) }
            override fun updateCameraInfo(cameras: Array<out AMapNaviCameraInfo>?) {}
            override fun onNaviRouteNotify(notify: AMapNaviRouteNotifyData?) {}
            override fun showCross(cross: AMapNaviCross?) {}
            override fun hideCross() {}
            override fun showLaneInfo(laneInfo: AMapLaneInfo?) {}
            override fun showLaneInfo(laneInfos: Array<out AMapLaneInfo>?, laneBackInfo: ByteArray?, laneSelectInfo: ByteArray?) {}
            override fun OnUpdateTrafficFacility(event: AMapNaviTrafficFacilityInfo?) {}
            override fun OnUpdateTrafficFacility(events: Array<out AMapNaviTrafficFacilityInfo>?) {}
            override fun updateIntervalCameraInfo(first: AMapNaviCameraInfo?, second: AMapNaviCameraInfo?, distance: Int) {}
            override fun updateAimlessModeStatistics(stat: AimLessModeStat?) {}
            override fun updateAimlessModeCongestionInfo(info: AimLessModeCongestionInfo?) {}
            override fun showModeCross(modeCross: AMapModelCross?) {}
        }
        // Every created view adds one more listener here; each is removed only through its
        // naviListeners entry on drop.
        aMapNavi.addAMapNaviListener(naviListener)
        naviListeners[view] = naviListener

        return view
    }

    /**
     * Reverses createViewInstance: currentView is cleared only if it still points at this view, so
     * a newer view's reference survives; then the listener is detached, and the view is paused and
     * destroyed.
     */
    override fun onDropViewInstance(view: AMapNaviView) {
        // 反向清理：onPause → onDestroy
        if (currentView === view) currentView = null
        naviListeners.remove(view)?.let { AMapNavi.getInstance(view.context).removeAMapNaviListener(it) }
        // Each lifecycle call is guarded separately so a throwing onPause does not skip onDestroy
        // or the superclass cleanup.
        try { view.onPause() } catch (_: Throwable) {}
        try { view.onDestroy() } catch (_: Throwable) {}
        super.onDropViewInstance(view)
    }

    /**
     * Maps the native direct event type topNaviEvent to the JS prop name onNaviEvent.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
        return mutableMapOf(
            "topNaviEvent" to mutableMapOf("registrationName" to "onNaviEvent")
        )
    }

    companion object {
        const val REACT_CLASS = "AMapNaviView"
        const val TAG = "AMapNaviViewManager"

        /**
         * Volatile so a write from createViewInstance or onDropViewInstance is visible to
         * startNavi on whichever thread calls it.
         */
        @Volatile
        private var currentView: AMapNaviView? = null

        /** RN 调：算驾车路线（不一定立刻进入导航视图） */
        @JvmStatic
        @Throws(AMapException::class)
        fun calculateRoute(
            ctx: Context,
            startLat: Double, startLng: Double,
            endLat: Double, endLng: Double,
        ): Boolean {
            // Builds one start and one end point, passes waypoints as null and the strategy
            // argument as 0, and returns the SDK's boolean after logging it; the route outcome is
            // reported through the listeners' onCalculateRoute callbacks, which start navigation
            // on success.
            val aMapNavi = AMapNavi.getInstance(ctx)
            val starts = listOf(NaviLatLng(startLat, startLng))
            val ends = listOf(NaviLatLng(endLat, endLng))
            val ok = aMapNavi.calculateDriveRoute(
                starts, ends, null,
                0,
            )
            android.util.Log.i(
                TAG,
                "calculateDriveRoute ok=$ok  from=($startLat,$startLng) to=($endLat,$endLng)",
            )
            return ok
        }

        /** RN 调：以 GPS 模式开始导航 */
        @JvmStatic
        @Throws(AMapException::class)
        fun startNavi(ctx: Context): Boolean {
            // Returns the result of this immediate GPS start only; the repeat 2000 ms later on
            // currentView is fire-and-forget, so its outcome is never returned.
            val aMapNavi = AMapNavi.getInstance(ctx)
            val ok = aMapNavi.startNavi(com.amap.api.navi.enums.NaviType.GPS)
            android.util.Log.i(TAG, "startNavi(GPS) ok=$ok")

            // 2 秒后再以 GPS 模式启动一次导航并刷新视图
            try {
                // With no view created yet, or after the last one was dropped, only the first
                // startNavi runs.
                val activeView = currentView
                if (activeView != null) {
                    activeView.post {
                        try {
                            activeView.onResume()
                            // The delayed call repeats startNavi in GPS mode and resumes the view
                            // again; exceptions at every stage are swallowed.
                            activeView.postDelayed({
                                try {
                                    AMapNavi.getInstance(ctx).startNavi(com.amap.api.navi.enums.NaviType.GPS)
                                    activeView.onResume()
                                } catch (_: Throwable) {}
                            }, 2000)
                        } catch (_: Throwable) {}
                    }
                }
            } catch (_: Throwable) {}
            return ok
        }

        @JvmStatic
        @Throws(AMapException::class)
        fun stopNavi(ctx: Context) {
            // Stops navigation on the shared instance; currentView and the registered listeners
            // are left unchanged.
            val aMapNavi = AMapNavi.getInstance(ctx)
            aMapNavi.stopNavi()
        }

        @JvmStatic
        fun emit(reactContext: ReactContext, viewId: Int, event: String, payload: Any? = null) {
            try {
                val em = UIManagerHelper.getEventDispatcher(reactContext)
                // Without a dispatcher the event is dropped with a warning, not queued for later.
                if (em == null) {
                    android.util.Log.w(TAG, "emit($event): dispatcher null")
                    return
                }
                val m = Arguments.createMap()
                m.putString("event", event)
                when (payload) {
                    null -> {}
                    is Int -> m.putInt("value", payload)
                    is Boolean -> m.putBoolean("value", payload)
                    is String -> m.putString("value", payload)
                    is WritableMap -> m.putMap("data", payload)
                    else -> m.putString("value", payload.toString())
                }
                // Errors while building or dispatching are logged and never propagate into the SDK
                // callback that called emit.
                em.dispatchEvent(NaviRnEvent(viewId, m))
            } catch (e: Throwable) {
                android.util.Log.w(TAG, "emit($event) failed: ${e.message}")
            }
        }
    }
}
