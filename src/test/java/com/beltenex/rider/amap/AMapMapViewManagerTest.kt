/*
 * Creates AMapMapViewManager's map view the way React Native does, sets props, lays it out at
 * 1080x1920 and idles the main looper so the map loads. The tests then drive it with commands
 * built from JSON arrays and with synthetic touches. Each result is read back from the events
 * HostReactContext recorded under the view tag 5. Camera, click, marker, drag and reverse-geocode
 * events are counted across a test, so each assertion depends on every step before it.
 */
package com.beltenex.rider.amap

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.amap.api.maps.MapView
import com.beltenex.rider.example.HostReactContext
import com.beltenex.rider.example.Json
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

@RunWith(RobolectricTestRunner::class)
class AMapMapViewManagerTest {
    private val ctx = HostReactContext(RuntimeEnvironment.getApplication())
    private val manager = AMapNaviPackage().createViewManagers(ctx).filterIsInstance<AMapMapViewManager>().single()
    private val looper = shadowOf(Looper.getMainLooper())

    /** A map view as React Native creates it, with the given props set before it is laid out at 1080x1920 and loads. */
    private fun mapView(props: (MapView) -> Unit): MapView {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ctx.onHostResume(activity)
        // View tag 5 prefixes every event name, which is how the events helper selects them.
        val view = manager.createView(5, ThemedReactContext(ctx, activity), null, null, JSResponderHandler()) as MapView
        props(view)
        looper.idle()
        // Laying the view out at 1080x1920 puts the screen centre at (540, 960), which touch and
        // tap rely on.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        looper.idle()
        return view
    }

    private fun events(name: String) = ctx.events.filter { it.first == "5:$name" }.map { it.second as ReadableMap }

    private fun command(view: MapView, name: String, args: String) {
        manager.receiveCommand(view, name, Json.array(args))
        looper.idle()
    }

    private fun touch(view: MapView, vararg steps: Pair<Int, Float>) {
        val t = SystemClock.uptimeMillis()
        // All events in one gesture share a single timestamp and an x of 540, the horizontal
        // centre; only the action and y vary.
        for ((action, y) in steps) view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 540f, y, 0))
        looper.idle()
    }

    private fun tap(view: MapView, y: Float) = touch(view, MotionEvent.ACTION_DOWN to y, MotionEvent.ACTION_UP to y)

    @Test
    fun initialCameraPolylineAndMarkersGivenBeforeTheLoad_areAppliedOnceWhenItLoads() {
        val view = mapView {
            manager.setInitialLat(it, 34.77)
            manager.setInitialLng(it, 113.69)
            manager.setInitialZoom(it, 16f)
            manager.setPolylinePoints(it, Json.array("[[34.75,113.60],[34.79,113.70]]"))
            manager.setChipMarkers(it, Json.array("""[{"id":"c1","lat":34.77,"lng":113.69,"text":"驿站"}]"""))
        }
        // cameras[0] is the initial camera; cameras[1] follows the polyline, centred at 113.65
        // between 113.60 and 113.70 and zoomed out below 16 to fit both ends.
        val cameras = events("onCameraChange")
        assertEquals(listOf(34.77, 113.69, 16.0), cameras[0].let { listOf(it.getDouble("lat"), it.getDouble("lng"), it.getDouble("zoom")) })
        assertEquals(113.65, cameras[1].getDouble("lng"), 1e-9)
        assertTrue(cameras[1].getDouble("zoom") < 16.0)
        assertEquals(1, events("onMapReady").size)

        // Setting an initial prop after the load moves nothing, so only moveCamera adds the third
        // camera event.
        manager.setInitialLat(view, 30.0)
        command(view, "moveCamera", "[34.77,113.69]")
        // moveCamera recentres on the chip's point, so a tap at y 960, the centre, hits chip c1.
        tap(view, 960f)
        assertEquals("c1", events("onMarkerClick").single().getString("id"))
        assertEquals(3, events("onCameraChange").size)
    }

    @Test
    fun commandsAndTaps_reachJavaScript() {
        val view = mapView {}
        command(view, "moveCamera", "[34.78,113.69,17]")
        assertEquals(listOf(34.78, 113.69, 17.0), events("onCameraChange").last().let { listOf(it.getDouble("lat"), it.getDouble("lng"), it.getDouble("zoom")) })

        // y 700 is above the centre, so the tapped point lies north of 34.78; the tap also yields
        // one reverse-geocode event with code 1000.
        tap(view, 700f)
        val clicked = events("onMapClick").single()
        assertTrue(clicked.getDouble("lat") > 34.78)
        val near = events("onRegeocode").single()
        assertEquals(1000, near.getInt("code"))
        assertTrue(near.getString("address")!!.startsWith("河南省郑州市"))

        // Placing m1 at the tapped point makes the next tap there a marker click that carries its
        // title.
        command(view, "setMarker", "[\"m1\",${clicked.getDouble("lat")},${clicked.getDouble("lng")},\"骑手\"]")
        tap(view, 700f)
        assertEquals(listOf("m1", "骑手"), events("onMarkerClick").last().let { listOf(it.getString("id"), it.getString("title")) })
        // Moving m1 back to the centre leaves y 700 empty, so that tap is a map click.
        command(view, "setMarker", "[\"m1\",34.78,113.69]")
        tap(view, 700f)
        assertEquals(2, events("onMapClick").size)
        // Dragging from the centre down to y 1200 moves m1 south and ends with a single
        // onMarkerDragEnd.
        touch(view, MotionEvent.ACTION_DOWN to 960f, MotionEvent.ACTION_MOVE to 1100f, MotionEvent.ACTION_MOVE to 1200f, MotionEvent.ACTION_UP to 1200f)
        val dragged = events("onMarkerDragEnd").single()
        assertEquals("m1", dragged.getString("id"))
        assertTrue(dragged.getDouble("lat") < 34.78)
        tap(view, 1200f)
        // m1 now sits at y 1200, so this tap is its second click.
        assertEquals(2, events("onMarkerClick").size)
        command(view, "removeMarker", "[\"m1\"]")
        tap(view, 1200f)
        command(view, "setMarker", "[\"m2\",34.78,113.69]")
        command(view, "clearMarkers", "[]")
        tap(view, 960f)
        assertEquals(2, events("onMarkerClick").size)
        // After removeMarker and clearMarkers, the taps at 1200 and 960 are map clicks, giving
        // four map clicks and still two marker clicks.
        assertEquals(4, events("onMapClick").size)

        command(view, "regeocode", "[34.7905,113.6822]")
        val place = events("onRegeocode").last()
        assertEquals(listOf("河南省郑州市金水区花园路118号", "金水区", "花园路街道", "青禾咖啡(花园路店)"),
            listOf("address", "district", "township", "poiName").map { place.getString(it) })

        command(view, "drawPolyline", "[[[34.70,113.60],[34.72,113.64]]]")
        // Drawing recentres the camera on the line's midpoint, 113.62, halfway between 113.60 and
        // 113.64.
        assertEquals(113.62, events("onCameraChange").last().getDouble("lng"), 1e-9)
        // Reads the map's private polylines list to count the lines drawn.
        val lines = view.map.javaClass.getDeclaredField("polylines").apply { isAccessible = true }
        assertEquals(1, (lines.get(view.map) as List<*>).size)
        command(view, "clearPolyline", "[]")
        assertEquals(0, (lines.get(view.map) as List<*>).size)
    }
}
