/*
 * Tests RouteSelectView in a live Activity against the real AMapNavi engine. navigator stands in
 * for the view's host. It hands over the POI model, runs calculateRoute on the engine from the
 * model's start and end, and records every other call in calls. Helpers read views by id, run the
 * main looper, and read the latest toast or popup. calculated runs a real A to B calculation, adds
 * empty paths under extra route ids, and passes success to the view.
 */
package com.amap.api.navi.custom

import android.app.Activity
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.*
import com.amap.api.col._3nsl.*
import com.amap.api.maps.model.*
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.R
import com.amap.api.navi.R.id.*
import com.amap.api.navi.SimpleNaviListener
import com.amap.api.navi.model.*
import com.amap.api.navi.view.SlidingUpPanelLayout.PanelState
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class RouteSelectViewTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val engine = AMapNavi.getInstance(activity)
    private val model = RoutePoiModel()
    private val calls = mutableListOf<Any>()
    /**
     * The bottom padding the view last asked for, read back after the panel expands.
     */
    private var padding = 0

    // The SDK's route page: calculates on the engine from the model's points, records the rest.
    private val navigator = object : NaviEventListener {
        override fun getRoutePoiModel() = model
        override fun calculateRoute() {
            calls += "calc"
            // Each POI becomes a one-point list for calculateDriveRoute.
            val at = { p: NaviPoi -> listOf(NaviLatLng(p.coordinate.latitude, p.coordinate.longitude)) }
            engine.calculateDriveRoute(at(model.startPoi), at(model.endPoi), null, 10)
        }
        override fun onRouteSelected() { calls += "selected" }
        override fun onLbsClick() { calls += "lbs" }
        override fun startNavi(type: Int) { calls += "navi$type" }
        override fun setBackgroundAlpha(alpha: Float) { calls += alpha }
        override fun setPanelPadding(top: Int, bottom: Int) { padding = bottom }
        override fun setRouteBounds(insets: Rect) { calls += insets }
        override fun setTrafficEnabled(enabled: Boolean) { calls += "traffic $enabled" }
        override fun zoomIn() { calls += "in" }
        override fun zoomOut() { calls += "out" }
        override fun isOverviewMode() = false
        override fun setOverviewMode(overviewMode: Boolean) {}
        // The view reads the selected path from the engine, so switching routes shows up there.
        override fun getNaviPath() = engine.naviPath
    }
    private val view = RouteSelectView(activity).also { it.setMapController(navigator); activity.setContentView(it) }

    private fun poi(name: String, lat: Double) = NaviPoi(name, LatLng(lat, 113.6), null)
    private val a = poi("A", 34.70)
    private val b = poi("B", 34.72)
    private fun v(id: Int): View = view.findViewById(id)!!
    private fun text(id: Int) = (v(id) as TextView).text.toString()
    private fun click(id: Int) = v(id).performClick()
    private fun loading() = text(navi_sdk_route_select_loading_refresh_layout)
    private fun calcs() = calls.count { it == "calc" }
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun popup() = shadowOf(activity.application).latestPopupWindow

    /**
     * The route ids start with the engine's current path id, followed by the extra ids.
     */
    private fun success(vararg extra: Int) =
        view.handleCalcSuccess(AMapCalcRouteResult(0, intArrayOf(engine.naviPath.pathid.toInt(), *extra)))

    // A to B on the engine, handed to the view with the extra route ids.
    private fun calculated(vararg extra: Int, prepare: AMapNaviPath.() -> Unit = {}): AMapNaviPath {
        model.apply { startPoi = a; endPoi = b }
        view.startRouteCalc()
        // The calculation result arrives on the main looper.
        idle()
        // Extra ids get empty paths, so their tabs show zero time and distance.
        extra.forEach { engine.naviPaths[it] = AMapNaviPath() }
        // prepare edits the main path before the view reads it.
        engine.naviPath.prepare()
        success(*extra)
        return engine.naviPath
    }

    @Test
    fun calculationNeedsTwoDistinctPointsAndIsThrottled() {
        model.startPoi = a
        // Only a start is set, so a toast appears and no calculation begins.
        view.startRouteCalc()
        assertEquals("O105487_234", toast())
        model.endPoi = poi("B", 34.70)
        view.startRouteCalc()
        // A start and an end at the same coordinate also give a toast without calculating.
        assertEquals("O105487_20", toast())
        model.endPoi = b
        view.startRouteCalc()
        // A valid pair shows loading and disables the header until the result arrives.
        assertTrue(view.infoTabLayout.isLoadingShowing)
        assertFalse(v(navi_sdk_lbs_route_header).isEnabled)
        idle()
        success()
        click(navi_sdk_lbs_route__recalculate)
        assertEquals("O105487_82", toast())
        // A recalculation right after success is refused with a toast, so only one calc reached
        // the engine.
        assertEquals(1, calcs())
    }

    @Test
    fun oneRouteShowsSingleRoutePanel() {
        // The English locale is set first, then the China locale, and the same path gives
        // different info text in each.
        Locale.setDefault(Locale.ENGLISH)
        calculated {
            steps = listOf(2, 1).map { n -> AMapNaviStep().apply { trafficLightNumber = n } }
            tollCost = 5
            limitInfos = listOf(81, 81, 82, 7).map { t -> AMapNaviLimitInfo().apply { type = t.toByte() } }
            forbiddenInfos = listOf(AMapNaviForbiddenInfo())
            trafficIncidentInfo = listOf(AMapTrafficIncidentInfo())
        }
        // The route info begins with the traffic lights of both steps, 2 plus 1.
        assertEquals("3 O105487_35", text(navi_sdk_route_select_route_info))
        assertEquals(View.VISIBLE, v(navi_sdk_route_select_single).visibility)
        assertEquals(NaviUtil.formatTime(engine.naviPath.allTime) + " 2.2O105487_322", text(navi_sdk_route_select_single_info))
        Locale.setDefault(Locale.CHINA)
        // A second success redraws the panels under the new locale.
        success()
        assertEquals("O105487_353O105487_36O105487_375O105487_38", text(navi_sdk_route_select_route_info))
        assertEquals("1O105487_392O105487_257，1O105487_258O105487_42", text(navi_sdk_route_select_limit_info))
        assertEquals(132, view.slidingPanel.panelHeight)
        assertEquals(130, (view.topLayout.layoutParams as FrameLayout.LayoutParams).bottomMargin)
        click(navi_sdk_forbidden_head)
        // Tapping the forbidden header shows the forbidden pop button.
        assertEquals(View.VISIBLE, v(navi_sdk_lbs_route_iv_forbidden_pop).visibility)
    }

    @Test
    fun severalRoutesFillTabsThatSelectOrExpand() {
        val first = calculated(99)
        assertEquals(View.VISIBLE, v(navi_sdk_route_select_multi).visibility)
        // Two routes fill two tabs, and the third tab stays hidden.
        assertEquals(View.GONE, v(navi_sdk_route_select_tab3).visibility)
        assertEquals(listOf(NaviUtil.formatTime(first.allTime) + " 2.2O105487_322", "0:00 0O105487_05"),
            listOf(text(navi_sdk_route_select_tab1), text(navi_sdk_route_select_tab2)))
        click(navi_sdk_route_select_tab2)
        // Clicking an unselected tab makes its path the engine's current one.
        assertSame(engine.naviPaths[99], engine.naviPath)
        assertTrue(calls.contains("selected") && v(navi_sdk_route_select_tab2).isSelected)
        click(navi_sdk_route_select_tab2)
        // Clicking the tab that is already selected expands the panel instead.
        assertEquals(PanelState.NAVI_SDK_EXPANDED, view.slidingPanel.panelState)
        idle()
        // Once the expansion settles, the bottom padding asked of the host equals the panel
        // height.
        assertEquals(view.slidingPanel.height, padding)
        assertEquals("99: A > B", text(navi_sdk_route_select_guide))
        // The first back press returns false and the second returns true.
        assertFalse(view.handleBackPress())
        assertTrue(view.handleBackPress())
        view.setRouteTab(12)
        // setRouteTab(12) brings back the first path and selects tab1.
        assertSame(first, engine.naviPath)
        assertTrue(v(navi_sdk_route_select_tab1).isSelected)
    }

    @Test
    fun failureShowsItsTextAndLocksPanel() {
        view.handleCalcFailure(AMapCalcRouteResult(6, null).apply { errorDetail = "same" })
        // errorDetail is appended after a comma to the text for code 6.
        assertEquals("O105487_77,same", loading())
        view.handleCalcFailure(AMapCalcRouteResult(6, null).apply { errorDescription = "far" })
        // An errorDescription replaces the whole text.
        assertEquals("far", loading())
        // the engine's own failure for start and end at one point tells what failed
        engine.addAMapNaviListener(object : SimpleNaviListener() {
            override fun onCalculateRouteFailure(result: AMapCalcRouteResult) = view.handleCalcFailure(result)
        })
        engine.calculateDriveRoute(listOf(NaviLatLng(34.7, 113.6)), listOf(NaviLatLng(34.7, 113.6)), null, 10)
        idle()
        // The message from the engine is not blank and contains no "null".
        assertFalse(loading(), loading().isBlank() || "null" in loading())
        // After a failure the panel ignores touches.
        assertFalse(view.slidingPanel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0)))
    }

    @Test
    fun buttonsStartNaviToggleTrafficAndZoom() {
        calculated()
        calls.clear()
        model.endPoi = NaviPoi(RouteSelectView.emptyPoiName, b.coordinate, null)
        click(navi_sdk_route_select_foot_gpsnavi_btn)
        // With the end named emptyPoiName, GPS navigation is refused with a toast and emulator
        // navigation does nothing.
        assertEquals("O105487_73", toast())
        click(navi_sdk_route_select_foot_emulatornavi_btn)
        assertEquals(emptyList<Any>(), calls)
        model.endPoi = b
        listOf(navi_sdk_route_select_foot_gpsnavi_btn, navi_sdk_route_select_foot_emulatornavi_btn,
            navi_sdk_lbs_route_traffic_btn, navi_sdk_lbs_navi_zoomin, navi_sdk_lbs_navi_zoomout).forEach { click(it) }
        // With a real end, the buttons call startNavi with 1 for GPS and 2 for emulation, then
        // turn traffic on and zoom.
        assertEquals(listOf("navi1", "navi2", "traffic true", "in", "out"), calls)
        val traffic = (v(navi_sdk_lbs_route_traffic_btn) as ImageView).drawable
        // With traffic now on, the button shows the on drawable.
        assertEquals(R.drawable.amap_navi_traffic_on, shadowOf(traffic).createdFromResId)
    }

    @Test
    fun strategyPopupCountsDownAndForbiddenButtonShowsRestrictions() {
        // restoreState(null) sets the view up; the strategy button needs no calculated route.
        view.restoreState(null)
        click(navi_sdk_lbs_route_strategy_btn)
        val strategy = popup()
        assertTrue(strategy is StrategyPopupWindow && strategy.isShowing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        // The popup closes itself after its ten-second countdown, and the countdown is back at 10
        // afterwards.
        assertFalse(strategy.isShowing)
        assertEquals(10, StrategyPopupWindow.getCountDown())
        click(navi_sdk_lbs_route_iv_forbidden_pop)
        // The restrictions popup dims the host's background to 0.7.
        assertTrue(popup().isShowing && calls.contains(0.7f))
        view.release()
        assertFalse(popup().isShowing)
        // release closes the popup and sets the alpha back to 1.0.
        assertTrue(calls.contains(1.0f))
    }

    @Test
    fun pointFromMapFillsStartOrShowsError() {
        view.setPoiFromMap(0, a.coordinate)
        assertEquals(RouteSelectView.emptyPoiName, model.startPoi.name)
        // Code 0 with a point fills the start with emptyPoiName and calls onLbsClick, because no
        // end is set.
        assertEquals(listOf("lbs"), calls)
        model.startPoi = null
        model.endPoi = b
        view.setPoiFromMap(0, a.coordinate)
        // With an end already set, the point starts a calculation instead.
        assertEquals(listOf("lbs", "calc"), calls)
        model.startPoi = null
        view.setPoiFromMap(6, null)
        assertEquals("O105487_287", loading())
        view.setPoiFromMap(3, null)
        // Error codes 6 and 3 each show their own text in the loading area.
        assertEquals("O105487_77O105487_283", loading())
    }

    @Test
    fun restoreStateAndChangedPointRecalculate() {
        model.apply { startPoi = a; endPoi = b }
        view.restoreState(null)
        idle()
        // restoreState(null) calculates at once, and its result is handed over here.
        success()
        view.infoTabLayout.showLoading()
        view.initPending = true
        view.restoreState(Bundle())
        // A bundle without needRecalculate only hides the loading and runs no new calc.
        assertFalse(view.infoTabLayout.isLoadingShowing)
        view.initPending = true
        view.restoreState(Bundle().apply { putBoolean("needRecalculate", true) })
        // With needRecalculate true, a second calc runs.
        assertEquals(2, calls.count { it == "calc" })
        view.poiInputWidget.choosePoi(1, -1, model.endPoi)
        // Choosing the same end again doesn't recalculate; a different end does.
        assertEquals(2, calls.count { it == "calc" })
        view.poiInputWidget.choosePoi(1, -1, poi("C", 34.75))
        assertEquals(3, calls.count { it == "calc" })
    }

    @Test
    fun markersZoomAndMapPadding() {
        val marker = { o: Any -> Marker(MarkerOptions(), mutableListOf()).apply { `object` = o } }
        // A marker whose object is not an AMapNaviLimitInfo is not handled.
        assertFalse(view.handleMarkerClick(marker("x")))
        assertTrue(view.handleMarkerClick(marker(AMapNaviLimitInfo())) && popup().isShowing)
        val zoom = { z: Float -> view.updateZoomButtons(CameraPosition(null, z, 0f, 0f))
            listOf(v(navi_sdk_lbs_navi_zoomin).isEnabled, v(navi_sdk_lbs_navi_zoomout).isEnabled) }
        // The zoom buttons follow the same limits as elsewhere: zoom-in is off at 20 and zoom-out
        // at 3.
        assertEquals(listOf(false, true), zoom(20f))
        assertEquals(listOf(true, true), zoom(10f))
        assertEquals(listOf(true, false), zoom(3f))
        calculated()
        calls.clear()
        view.onConfigurationChanged(Configuration())
        // The route bounds are sent within 100 ms of the configuration change; the bottom inset
        // 230 is the cached 150 plus the same 80 that is added to the header height for the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Panel height cached at 150 before the single-route panel shrank it.
        assertEquals(listOf(Rect(65, v(navi_sdk_lbs_route_header).height + 80, 65, 230)), calls)
    }
}
