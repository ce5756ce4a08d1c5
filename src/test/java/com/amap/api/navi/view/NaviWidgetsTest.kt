/*
 * Exercises the navigation view's small widgets (zoom, overview, restriction notice, parallel-road
 * switches and service areas) under Robolectric against one hand-built presenter. Each test sets
 * fields on the shared presenter stub, calls bind on a widget, and then checks visibility, enabled
 * or checked state, and which image is shown. The image check compares the top-left pixel of the
 * button's drawable with the pixel of the named drawable. Clicks are checked through a proxy
 * listener that logs the names of the methods it receives into calls, so a test asserts the exact
 * callback sequence. Fields such as mode and night carry over within a test, so the order of
 * assignments matters.
 */
package com.amap.api.navi.view

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.col._3nsl.p8
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.AMapNaviViewOptions
import com.amap.api.navi.R
import com.amap.api.navi.custom.o
import com.amap.api.navi.enums.AMapNaviParallelRoadStatus
import com.amap.api.navi.model.AMapNotAvoidInfo
import com.amap.api.navi.model.AMapServiceAreaInfo
import com.amap.api.navi.model.NaviInfo
import com.amap.api.navi.view.nightmode.NightModeImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class NaviWidgetsTest {
    private val ctx = RuntimeEnvironment.getApplication()
    /**
     * The proxy listener fills this in call order, and nothing clears it, so each test's expected
     * list counts every click made since that test began.
     */
    private val calls = mutableListOf<String>()

    /** The navigation view's presenter, as its widgets read it. */
    private val presenter = object : p8() {
        var mode = 3
        var night = false
        var zoom = 10f
        var options: AMapNaviViewOptions? = null
        var info: NaviInfo? = null
        var parallel: AMapNaviParallelRoadStatus? = null
        var areas: Array<AMapServiceAreaInfo>? = null
        // A dynamic proxy over o: any method called on it appends the method's name to calls and
        // returns null.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(o::class.java)) { _, m, _ -> calls += m.name; null } as o
        override fun a() = options
        // A new CameraPosition is built on each call, so a change to zoom before a bind is seen by
        // that bind.
        override fun d() = CameraPosition(LatLng(30.0, 120.0), zoom, 0f, 0f)
        override fun i() = info
        override fun j() = parallel
        override fun k() = 0
        override fun l() = listener
        override fun m() = mode
        override fun n() = 1000
        override fun r() = 0
        override fun u() = false
        override fun v() = false
        override fun w() = areas
        override fun y() = false
        override fun z() = night
        override fun A() = false
        override fun B() = false
    }

    private val View.visible get() = visibility == View.VISIBLE

    /** The colour of the image the button shows now (each placeholder image has its own). */
    private fun color(view: ImageView) = (view.drawable.current as BitmapDrawable).bitmap.getPixel(0, 0)

    /**
     * Resolves a drawable by its resource name and reads its pixel at (0, 0), the value that color
     * is compared against.
     */
    private fun imageColor(name: String) = (ctx.resources.getDrawable(
        ctx.resources.getIdentifier(name, "drawable", ctx.packageName), null) as BitmapDrawable).bitmap.getPixel(0, 0)

    @Test
    fun zoomButtonsShowOnlyInMode3AndStopAtTheLimits() {
        val zoomIn = ZoomInView(ctx)
        val zoomOut = ZoomOutView(ctx)
        val inButton = zoomIn.requireViewById<ImageView>(R.id.navigation_zoom_in)
        val outButton = zoomOut.requireViewById<ImageView>(R.id.navigation_zoom_out)
        presenter.zoom = 20f
        zoomIn.bind(presenter)
        // At zoom 20 the zoom-in button stays visible but is disabled.
        assertTrue(inButton.visible && !inButton.isEnabled)
        presenter.zoom = 3f
        zoomOut.bind(presenter)
        // zoomIn is bound again after the zoom drops to 3, so the next assertion also shows that
        // it becomes enabled again.
        zoomIn.bind(presenter)
        assertTrue(outButton.visible && !outButton.isEnabled && inButton.isEnabled)
        inButton.performClick()
        outButton.performClick()
        // Each performClick produces one listener call, named "i" for zoom-in and "f" for
        // zoom-out.
        assertEquals(listOf("i", "f"), calls)
        presenter.night = true
        zoomIn.bind(presenter)
        zoomOut.bind(presenter)
        // Night mode swaps both buttons to their night images once they are bound again.
        assertEquals(listOf(imageColor("amap_navi_zoom_in_night"), imageColor("amap_navi_zoom_out_night")), listOf(color(inButton), color(outButton)))

        // Outside mode 3 the inner button is hidden, and binding null hides the whole widget.
        presenter.mode = 1
        zoomIn.bind(presenter)
        assertEquals(View.GONE, inButton.visibility)
        zoomIn.bind(null)
        assertEquals(View.GONE, zoomIn.visibility)
    }

    @Test
    fun overviewIsCheckedInMode2AndTapsLeaveOrEnterIt() {
        val overview = OverviewView(ctx)
        val button = overview.requireViewById<NightModeImageView>(R.id.navigation_overview)
        presenter.mode = 2
        overview.bind(presenter)
        // In mode 2 the overview button is shown checked, with its day checked image.
        assertTrue(overview.visible && button.isChecked)
        assertEquals(imageColor("navi_icon_preview_day_checked"), color(button))
        button.performClick()
        presenter.mode = 1
        presenter.night = true
        overview.bind(presenter)
        assertFalse(button.isChecked)
        assertEquals(imageColor("navi_icon_preview_night"), color(button))
        button.performClick()
        // The tap made in mode 2 produced "o" then "e", and the tap made in mode 1 produced "o"
        // then "j".
        assertEquals(listOf("o", "e", "o", "j"), calls)

        // Options that turn off the route-list button hide this widget; in mode 3 it is hidden
        // even when there are no options.
        presenter.options = AMapNaviViewOptions().apply { isRouteListButtonShow = false }
        overview.bind(presenter)
        assertEquals(View.GONE, overview.visibility)
        presenter.mode = 3
        presenter.options = null
        overview.bind(presenter)
        assertEquals(View.GONE, overview.visibility)
    }

    @Test
    fun forbiddenViewShowsTheRestrictionAndItsDistance() {
        val forbidden = ForbiddenView(ctx)
        val label = forbidden.requireViewById<TextView>(R.id.navi_sdk_lbs_navi_text_forbidden_label)
        presenter.mode = 1
        presenter.info = NaviInfo().apply { notAvoidInfo = AMapNotAvoidInfo(1, 850) }
        forbidden.bind(presenter)
        assertEquals(View.VISIBLE, forbidden.visibility)
        // The second AMapNotAvoidInfo argument shows as metres in the label: 850 gives "850m".
        assertEquals("850m", label.text.toString())
        assertTrue(label.visible)
        presenter.info = NaviInfo().apply { notAvoidInfo = AMapNotAvoidInfo(1, 0) }
        // A zero distance hides only the label, and the widget stays visible.
        forbidden.bind(presenter)
        assertEquals(View.VISIBLE, forbidden.visibility)
        assertEquals(View.GONE, label.visibility)
        // A NaviInfo with no notAvoidInfo hides the whole widget.
        presenter.info = NaviInfo()
        forbidden.bind(presenter)
        assertEquals(View.GONE, forbidden.visibility)
    }

    @Test
    fun parallelRoadButtonsFollowTheirFlags() {
        val parallel = ParallelRoadView(ctx)
        val road = parallel.requireViewById<NightModeImageView>(R.id.navigation_road_switches)
        val elevated = parallel.requireViewById<NightModeImageView>(R.id.navigation_elevate_switches)
        // While parallel is still null, the widget is gone.
        parallel.bind(presenter)
        assertEquals(View.GONE, parallel.visibility)

        presenter.parallel = AMapNaviParallelRoadStatus(1, 2)
        parallel.bind(presenter)
        // Status (1, 2) selects the road switch and leaves the elevated switch unselected; (2, 1)
        // below flips both.
        assertTrue(road.visible && road.isSelected && elevated.visible && !elevated.isSelected)
        assertEquals(imageColor("navi_icon_road_switch_main_day"), color(road))
        presenter.night = true
        presenter.parallel = AMapNaviParallelRoadStatus(2, 1)
        parallel.bind(presenter)
        assertTrue(!road.isSelected && elevated.isSelected)
        // The images follow selection and night mode: the unselected road switch shows its sub
        // night image, while the selected elevated switch shows its main night image.
        assertEquals(imageColor("navi_icon_road_switch_sub_night"), color(road))
        assertEquals(imageColor("navi_icon_elevate_switch_main_night"), color(elevated))
        road.performClick()
        elevated.performClick()
        // A road-switch click records "g" and an elevated-switch click records "b".
        assertEquals(listOf("g", "b"), calls)

        presenter.parallel = AMapNaviParallelRoadStatus(0, 0)
        parallel.bind(presenter)
        // Status (0, 0) hides the two switches differently: the road switch becomes GONE but the
        // elevated one only INVISIBLE.
        assertEquals(View.GONE, road.visibility)
        assertEquals(View.INVISIBLE, elevated.visibility)
    }

    @Test
    fun serviceAreaViewShowsThePresentersAreas() {
        val view = ServiceAreaView(ctx)
        fun area(name: String, dist: Int, types: Int) =
            AMapServiceAreaInfo().apply { this.name = name; remainDist = dist; serviceTypes = types }
        // Bit i of serviceTypes maps to icon i: 0b000101 sets bits 0 and 2, so icons 0 and 2 show,
        // while 0b100000 sets only bit 5.
        presenter.areas = arrayOf(area("A", 1200, 0b000101), area("B", 800, 0b100000))
        view.bind(presenter)
        // The first area fills the main row as its name then its distance, with 1200 formatted as
        // 1.2km; the second area fills the "more" row, with 800 shown as 800m.
        assertEquals("A 1.2km", view.service_dis.text.toString())
        assertEquals(listOf(true, false, true, false, false, false), view.icon.map { it.visibility == View.VISIBLE })
        assertEquals(View.VISIBLE, view.service_more_ly.visibility)
        assertEquals("B", view.service_name_more.text.toString())
        assertEquals("800m", view.service_distance_more.text.toString())
        assertEquals(listOf(false, false, false, false, false, true), view.icon_more.map { it.visibility == View.VISIBLE })
        view.measure(0, 0)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // After a layout pass, the second row must start at or below the bottom of the first, so
        // the two rows do not overlap.
        assertTrue(view.service_more_ly.top >= view.service_ly.bottom)

        presenter.areas = arrayOf(area("C", 300, 0))
        view.bind(presenter)
        // A single area hides the second row, and null areas hide the widget.
        assertEquals(View.GONE, view.service_more_ly.visibility)
        presenter.areas = null
        view.bind(presenter)
        assertEquals(View.GONE, view.visibility)
    }
}
