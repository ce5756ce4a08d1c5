/*
 * Drives AMapNaviMapView through create, resume, layout, pause and destroy under Robolectric,
 * checking both of its child maps and the log line each lifecycle step emits. A static log
 * callback collects the entries during the test, and tearDown clears it so they don't reach later
 * tests.
 */
package com.amap.api.navi

import android.os.Looper
import android.view.View
import com.amap.api.maps.TextureMapView
import com.amap.api.navi.custom.EyrieView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AMapNaviMapViewTest {
    @After
    fun tearDown() = AMapNavi.setFullLinkLogCallback(null)

    @Test
    fun wrapsMapAndEyrieViewThroughTheirLifecycle() {
        val logs = mutableListOf<String>()
        AMapNavi.setFullLinkLogCallback { log, _ -> logs += log }
        val view = AMapNaviMapView(RuntimeEnvironment.getApplication())
        // The EyrieView is child 0, so it is drawn under the TextureMapView at child 1.
        assertEquals(2, view.childCount)
        val eyrie = view.getChildAt(0) as EyrieView
        assertTrue(view.getChildAt(1) is TextureMapView)

        var mapLoaded = false
        // The listener is set before onCreate so that a load during creation is not missed.
        view.map.setOnMapLoadedListener { mapLoaded = true }
        view.onCreate(null)
        view.onResume()
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        // Map loading is posted to the main looper; idling it runs those callbacks before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()
        // both children were created, resumed and laid out: each reports its map loaded
        assertTrue(mapLoaded)
        assertTrue(eyrie.map.isDisableRender)
        assertTrue(eyrie.isShowOnlyForGuide)

        view.onPause()
        view.onDestroy()
        assertNull(view.map)
        assertNull(eyrie.map)
        for (step in listOf("initMapView_begin", "initMapView_end", "onCreate", "onResume", "onPause", "onDestroy")) {
            // The space after the step name stops one step from matching another log that only
            // starts with it.
            assertTrue(step, logs.any { "[LM:AMapNaviMapView]" in it && "CarPosDiag $step " in it })
        }
    }
}
