/*
 * Tests AMapNaviModule's random point pairs, its map info and the route-to-arrival cycle, reading
 * results from RecordingPromise and from events HostReactContext records. The route test creates
 * and drops one navigation view, then attaches a second view and checks that only the attached
 * view receives events. It then idles the main looper in set amounts of simulated time and checks
 * each phase. Those phases are the GPS start, the switch to the emulator type, arrival at the end
 * point, and stopping partway through a second route.
 */
package com.beltenex.rider.amap

import android.app.Activity
import android.location.Location
import android.os.Looper
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.AMapNaviView
import com.amap.api.navi.enums.NaviType
import com.beltenex.rider.example.HostReactContext
import com.beltenex.rider.example.RecordingPromise
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.touch.JSResponderHandler
import com.facebook.react.uimanager.ThemedReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import kotlin.math.hypot

@RunWith(RobolectricTestRunner::class)
class AMapNaviModuleTest {
    private val ctx = HostReactContext(RuntimeEnvironment.getApplication())
    private val module = AMapNaviPackage().createNativeModules(ctx).filterIsInstance<AMapNaviModule>().single()
    private val looper = shadowOf(Looper.getMainLooper())

    private fun call(f: (RecordingPromise) -> Unit) = RecordingPromise().also(f)

    @Test
    fun generateRandomZhengzhouPoints_staysInTheBoxWithDistanceFromTheOffsets() {
        // 200 random draws check the bounds and distance rules over many samples.
        repeat(200) {
            val r = call { module.generateRandomZhengzhouPoints(it) }.value as ReadableMap
            val s = r.getMap("start")!!
            val e = r.getMap("end")!!
            for (p in listOf(s, e)) {
                assertTrue(p.getDouble("lat") in 34.71..34.82 && p.getDouble("lng") in 113.60..113.78)
            }
            val km = r.getDouble("distanceKm")
            // Degree differences become km at 111 km per degree of latitude and 91 km per degree
            // of longitude; for example, 0.03° of latitude is 3.33 km.
            val latKm = (e.getDouble("lat") - s.getDouble("lat")) * 111.0
            val lngKm = (e.getDouble("lng") - s.getDouble("lng")) * 91.0
            // The reported distance must lie in 4.24..11.32 km and never fall below the straight
            // line between the points; when the end lies strictly inside the box, it must equal
            // that line.
            assertTrue(km in 4.24..11.32 && km >= hypot(latKm, lngKm) - 1e-9)
            if (e.getDouble("lat") in 34.710001..34.819999 && e.getDouble("lng") in 113.600001..113.779999) {
                assertEquals(hypot(latKm, lngKm), km, 1e-9)
            }
        }
    }

    @Test
    fun getMapInfo_givesThePackageAndTheMaskedManifestKey() {
        val info = call { module.getMapInfo(it) }.value as ReadableMap
        assertEquals("com.beltenex.rider", info.getString("packageName"))
        // Only a prefix and a suffix of the manifest key are returned, joined by an ellipsis.
        assertEquals("YOUR_AMA…HERE", info.getString("apiKey"))
    }

    @Test
    fun calculateRoute_startsNavigation_fallsBackToTheEmulator_andStopNaviEndsIt_forLiveViewsOnly() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ctx.onHostResume(activity)
        val manager = AMapNaviPackage().createViewManagers(ctx).filterIsInstance<AMapNaviViewManager>().single()
        // View 6 is dropped before routing, so no events may reach it; view 7 is attached to the
        // activity and receives them.
        val dropped = manager.createView(6, ThemedReactContext(ctx, activity), null, null, JSResponderHandler()) as AMapNaviView
        manager.onDropViewInstance(dropped)
        val view = manager.createView(7, ThemedReactContext(ctx, activity), null, null, JSResponderHandler()) as AMapNaviView
        activity.setContentView(view)
        // Every event for view 7 arrives under the single name topNaviEvent, and the event field
        // tells them apart.
        fun events(name: String) = ctx.events.filter { it.first == "7:topNaviEvent" }.map { it.second as ReadableMap }
            .filter { it.getString("event") == name }

        assertEquals(true, call { module.calculateRoute(34.75, 113.65, 34.76, 113.66, it) }.value)
        looper.idle()
        val route = events("onRouteSuccess").single().getMap("data")!!
        val path = AMapNavi.getInstance(ctx).naviPath
        assertEquals(listOf(1, path.allLength, path.allTime),
            listOf(route.getInt("pathCount"), route.getInt("totalDistance"), route.getInt("totalTime")))
        val metres = FloatArray(1).also { Location.distanceBetween(34.75, 113.65, 34.76, 113.66, it) }[0]
        // The route length must be within 1% of the straight-line distance between the two points.
        assertEquals(metres.toDouble(), path.allLength.toDouble(), metres * 0.01)
        assertEquals(listOf(NaviType.GPS), events("onStartNavi").map { it.getInt("value") })
        assertTrue(ctx.events.none { it.first == "6:topNaviEvent" })

        // 1.5 s later, a second start event arrives with the emulator type.
        looper.idleFor(Duration.ofMillis(1500))
        assertEquals(listOf(NaviType.GPS, NaviType.EMULATOR), events("onStartNavi").map { it.getInt("value") })
        // Ten simulated minutes finish the route: the last location is the end point, the
        // remaining distance is zero, spoken text has been sent, there is one arrival, and no
        // third start occurs.
        looper.idleFor(Duration.ofMinutes(10))
        assertEquals(2, events("onStartNavi").size)
        val last = events("onLocationChange").last().getMap("data")!!
        assertEquals(34.76, last.getDouble("lat"), 1e-9)
        assertEquals(113.66, last.getDouble("lng"), 1e-9)
        assertEquals(0, events("onNaviInfoUpdate").last().getMap("data")!!.getInt("pathRemainDistance"))
        assertTrue(events("onNaviText").isNotEmpty())
        assertEquals(1, events("onArriveDestination").size)

        module.calculateRoute(34.75, 113.65, 34.76, 113.66, RecordingPromise())
        looper.idleFor(Duration.ofMillis(4000))
        // Stopping 4 s into a second route freezes location updates and prevents another arrival.
        assertEquals(true, call { module.stopNavi(it) }.value)
        val moved = events("onLocationChange").size
        looper.idleFor(Duration.ofMinutes(10))
        assertEquals(moved, events("onLocationChange").size)
        assertEquals(1, events("onArriveDestination").size)

        assertEquals(true, call { module.startNavi(it) }.value)
        // startNavi after the stop reports the GPS type.
        assertEquals(NaviType.GPS, events("onStartNavi").last().getInt("value"))
    }
}
