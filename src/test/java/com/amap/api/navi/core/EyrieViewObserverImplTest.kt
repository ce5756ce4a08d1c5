/*
 * Tests EyrieViewObserverImpl against a hand-made subclass of d whose map is a real TextureMapView
 * laid out at 1080 by 1920. setMapStatus receives CoreMapOperatorStatus values built by status.
 * The resulting camera shows how center, angle, tilt, screen anchor and zoom are applied under the
 * stub's show mode, recover and auto-zoom flags. The loaders are checked against the app's assets,
 * and the cross-image toggle is checked for dropping repeated states, with the stub's hooks
 * logging to calls.
 */
package com.amap.api.navi.core

import android.content.Context
import android.graphics.BitmapFactory
import android.view.MotionEvent
import com.amap.api.maps.AMap
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.custom.d
import com.autonavi.ae.maps.CoreMapOperatorStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class EyrieViewObserverImplTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * Laid out so that screen points can be turned into map positions.
     */
    private val mapView = TextureMapView(ctx).apply { layout(0, 0, 1080, 1920) }
    private val calls = mutableListOf<String>()

    /** The navigation view's renderer side: its map, show mode and zoom state. */
    private val view = object : d(ctx) {
        var showMode = 1
        var recover = false
        var autoZoom = false
        override fun a() { calls += "animate" }
        override fun a(mapId: Long) {}
        override fun a(laneNavi: Boolean) {}
        override fun a(show: Boolean, value: Float) {}
        override fun a(routeId: Long, type: Int) {}
        // Returns recover for any level and zoom; the test flips recover to switch the zoom rule.
        override fun a(levelValid: Boolean, level: Float, zoom: Float) = recover
        override fun a(zoom: Float) = 12f
        override fun b(show: Boolean) { calls += "cross $show" }
        override fun e() { calls += "done" }
        override fun f(): AMap = mapView.map
        override fun g() = showMode
        override fun h() = AMapNaviViewOptions().apply { setAutoZoomRange(14, 17) }
        override fun i() = 15f
        override fun j() = autoZoom
        override fun k() = false
        override fun m() = true
    }.apply { layout(0, 0, 1080, 1920) }
    private val observer = EyrieViewObserverImpl(ctx, view)

    /**
     * Every part of the status is valid except the level when it is null; duration defaults to
     * zero.
     */
    private fun status(level: Float?, duration: Long = 0) = CoreMapOperatorStatus().apply {
        mapCenterLat = 30.0; mapCenterLon = 120.0; isMapCenterValid = true
        mapAngle = 45f; isMapAngleValid = true
        cameraDegree = 20f; isCameraDegreeValid = true
        screenAnchorX = 0.5f; screenAnchorY = 0.7f; isMapProjectValid = true
        mapLevel = level ?: 0f; isMapLevelValid = level != null
        this.duration = duration
    }

    /**
     * Applies the status and reads back the zoom the map ended on.
     */
    private fun zoomAfter(level: Float?) = observer.setMapStatus(status(level)).let { view.f().cameraPosition.zoom }

    @Test
    fun setMapStatusMovesTheCameraByItsRules() {
        var tapped: LatLng? = null
        view.f().setOnMapClickListener { tapped = it }
        view.recover = true
        // With recover true, the requested 18 gives way to 12, the value the stub's a(zoom)
        // returns.
        assertEquals(12f, zoomAfter(18f))
        val camera = view.f().cameraPosition
        assertEquals(listOf(30.0, 120.0, 45.0, 20.0), listOf(camera.target.latitude, camera.target.longitude, camera.bearing.toDouble(), camera.tilt.toDouble()))
        // the target sits at the screen anchor: 0.5 x 1080, 0.7 x 1920
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 540f, 1344f, 0))
        }
        // The tap at the anchor pixel resolves back to latitude 30, so the target was placed at
        // the anchor.
        assertEquals(30.0, tapped!!.latitude, 1e-6)

        view.recover = false
        // With recover false, the 15 returned by the stub's i() is used instead of 18.
        assertEquals(15f, zoomAfter(18f))
        view.autoZoom = true
        // With auto zoom on, 18 is brought down to 17, the top of the 14 to 17 range set in h().
        assertEquals(17f, zoomAfter(18f))
        // An invalid level leaves the zoom at 17.
        assertEquals(17f, zoomAfter(null))
        view.showMode = 2
        // Show mode 2 takes the level 18 as given.
        assertEquals(18f, zoomAfter(18f))
        view.showMode = 3
        // In show mode 3 the level 10 does not lower the zoom; it stays at the 18 set just before.
        assertEquals(18f, zoomAfter(10f))

        view.showMode = 1
        observer.setMapStatus(status(16f, duration = 500))
        assertEquals(16f, view.f().cameraPosition.zoom)
        // Only the call with a 500 ms duration reached the stub's a() and e(), in that order, and
        // the earlier zero-duration calls added nothing; 16 lies inside 14 to 17, so it is kept.
        assertEquals(listOf("animate", "done"), calls)
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun loadsAssetsAndTextures() {
        // Reads a whole asset to compare with the loader's bytes.
        fun asset(path: String) = ctx.assets.open(path).use { it.readBytes() }
        assertArrayEquals(asset("eyrie/cloudres/navi_day.xml"), observer.loadAssetXmlData("navi_day").data)
        // An unknown asset name yields null, not an exception.
        assertNull(observer.loadAssetXmlData("missing"))
        assertArrayEquals(asset("eyrie/eyrie_style.dat"), observer.loadResourceData(0, 1101).data)
        assertArrayEquals(asset("eyrie/en/lottie_navispeed.zip"), observer.loadResourceData(0, 220002).data)

        val texture = observer.loadTextureData(0, 1001)
        assertEquals(listOf(8, 8, 0), listOf(texture.width, texture.height, texture.type))
        // xxhdpi is density 3, which the texture reports as its scale.
        assertEquals(3f, texture.scale)
        val png = BitmapFactory.decodeByteArray(texture.data, 0, texture.data.size)
        assertEquals(0xFF0064FF.toInt(), png.getPixel(0, 0))
        // in English the id listed in d0 takes its "_en" image
        val end = observer.loadTextureData(0, 1002)
        assertEquals(0xFFFF7878.toInt(), BitmapFactory.decodeByteArray(end.data, 0, end.data.size).getPixel(0, 0))
        // An id with no texture yields null.
        assertNull(observer.loadTextureData(0, 4242))
    }

    @Test
    fun showOrHideCrossImageForwardsOnlyChanges() {
        // The first false matches the hidden starting state and is dropped, as are the repeated
        // true and false; only real changes reach b().
        for (show in listOf(false, true, true, false, false)) observer.showOrHideCrossImage(show)
        assertEquals(listOf("cross true", "cross false"), calls)
    }
}
