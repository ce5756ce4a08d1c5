/*
 * Tests NaviViewController, which wires navigation widgets to a NaviEventListener. The listener is
 * a dynamic proxy that logs each call as its method name plus its arguments, comma-joined in
 * parentheses. It answers isOverviewMode, setOverviewMode and getNaviPath from the test's fields
 * and returns null for anything else. Each test attaches real widgets to the controller, then
 * checks both the widget state and the calls that came through the listener.
 */
package com.amap.api.navi.custom

import android.view.View
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.AMapLaneInfo
import com.amap.api.navi.model.AMapNaviPath
import com.amap.api.navi.model.AMapTrafficStatus
import com.amap.api.navi.model.InnerNaviInfo
import com.amap.api.navi.view.DirectionView
import com.amap.api.navi.view.DriveWayView
import com.amap.api.navi.view.OverviewButtonView
import com.amap.api.navi.view.TrafficButtonView
import com.amap.api.navi.view.TrafficProgressBar
import com.amap.api.navi.view.ZoomButtonView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NaviViewControllerTest {
    private val ctx = RuntimeEnvironment.getApplication()
    private val calls = mutableListOf<String>()
    private var overview = false
    private var path: AMapNaviPath? = null

    /** The navigation page's side: keeps the overview mode and the path, records every call. */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NaviEventListener::class.java)) { _, m, args ->
        calls += m.name + (args?.joinToString(",", "(", ")") ?: "")
        when (m.name) {
            "isOverviewMode" -> overview
            "setOverviewMode" -> { overview = args[0] as Boolean; null }
            "getNaviPath" -> path
            else -> null
        }
    } as NaviEventListener
    private val controller = NaviViewController().apply { setNaviEventListener(listener) }

    private fun camera(zoom: Float, bearing: Float) = CameraPosition(LatLng(30.0, 120.0), zoom, 0f, bearing)

    @Test
    fun buttonsActThroughTheListener() {
        val overviewButton = OverviewButtonView(ctx).also { controller.setOverviewButtonView(it) }
        overviewButton.performClick()
        // The first click turns overview on through setOverviewMode, and the button shows checked.
        assertTrue(overview && overviewButton.isChecked)
        overviewButton.performClick()
        assertFalse(overview || overviewButton.isChecked)

        val trafficButton = TrafficButtonView(ctx).also { controller.setTrafficButtonView(it) }
        trafficButton.performClick()
        // Traffic starts open, so the first click turns it off.
        assertFalse(trafficButton.isTrafficOpen)
        trafficButton.performClick()
        assertTrue(trafficButton.isTrafficOpen)
        // The filter keeps only setTrafficEnabled calls, whatever else the clicks logged.
        assertEquals(listOf("setTrafficEnabled(false)", "setTrafficEnabled(true)"), calls.filter { it.startsWith("setTraffic") })

        val zoom = ZoomButtonView(ctx).also { controller.setZoomButtonView(it) }
        val compass = DirectionView(ctx).also { controller.setDirectionView(it) }
        zoom.zoomInBtn.performClick()
        zoom.zoomOutBtn.performClick()
        assertEquals(listOf("zoomIn", "zoomOut"), calls.filter { it.startsWith("zoom") })
        controller.updateForCameraPosition(camera(20f, 90f))
        // A bearing of 90 turns the compass to 270, the same angle the other way.
        assertEquals(270f, compass.rotation)
        // At zoom 20 zoom-in is off; at 10 both buttons are on; at 3 only zoom-out is off.
        assertFalse(zoom.zoomInBtn.isEnabled)
        controller.updateForCameraPosition(camera(10f, 0f))
        assertTrue(zoom.zoomInBtn.isEnabled && zoom.zoomOutBtn.isEnabled)
        controller.updateForCameraPosition(camera(3f, 0f))
        assertTrue(zoom.zoomInBtn.isEnabled)
        assertFalse(zoom.zoomOutBtn.isEnabled)
    }

    @Test
    fun showsLanesAndProgress() {
        val lanes = DriveWayView(ctx).also { controller.setDriveWayView(it) }
        // There is one child per lane, and a child is selected where recommended is true.
        controller.showLaneInfo(AMapLaneInfo().apply { recommended = booleanArrayOf(false, true, false) })
        assertEquals(View.VISIBLE, lanes.visibility)
        assertEquals(listOf(false, true, false), (0 until lanes.childCount).map { lanes.getChildAt(it).isSelected })
        controller.hideLaneInfo()
        // hideLaneInfo takes the lane view out of layout with GONE.
        assertEquals(View.GONE, lanes.visibility)

        val bar = TrafficProgressBar(ctx).also { controller.setTrafficProgressBar(it) }
        val statuses = listOf(AMapTrafficStatus(1, 600), AMapTrafficStatus(3, 400))
        // getNaviPath on the proxy returns this path, and the controller reads its length and
        // traffic statuses from it.
        path = AMapNaviPath().apply { allLength = 1000; trafficStatuses = statuses }
        controller.setNaviInfo(InnerNaviInfo().apply { travelRealPathLength = 250; pathRetainDistance = 750 })
        // 250 travelled of the path's 1000 gives 0.25.
        assertEquals(0.25f, bar.progress)
        assertEquals(statuses, bar.trafficStatuses)
        controller.updateProgress(true)
        // updateProgress(true) fills the bar to 1, whatever the travelled share.
        assertEquals(1f, bar.progress)
    }
}
