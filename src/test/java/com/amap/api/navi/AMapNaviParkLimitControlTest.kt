/*
 * Tests AMapNaviParkLimitControl, which speaks an over-speed reminder when location fixes run
 * above a limit. The control is wired to a bare NaviCore whose listener records every spoken text.
 * start arms the control with a custom limit. drive feeds fixes with rising times, then idles the
 * control's private check handler so that queued checks finish before the asserts. The tests trace
 * the streak rule, the choice between custom and section limits, shutdown by destroy, and fixes
 * that come from the engine's emulator.
 */
package com.amap.api.navi

import android.os.Handler
import android.os.Looper
import com.amap.api.navi.core.NaviCore
import com.amap.api.navi.enums.NaviType
import com.amap.api.navi.model.AMapNaviLocation
import com.amap.api.navi.model.AMapNaviParkLimitInfo
import com.amap.api.navi.model.NaviLatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class AMapNaviParkLimitControlTest {
    private val spoken = CopyOnWriteArrayList<String>()
    private val core = NaviCore().apply {
        addAMapNaviListener(object : SimpleNaviListener() {
            override fun onGetNavigationText(text: String) {
                spoken += text
            }
        })
    }
    private val control = AMapNaviParkLimitControl(core)
    /**
     * Each fix takes the next millisecond, so fix times never repeat across drive calls.
     */
    private var time = 1000L

    private fun start(limit: AMapNaviParkLimitInfo?) {
        control.setCustomNaviParkLimitInfo(limit)
        control.updateCheckStatus(true)
        control.startNavi()
    }

    /** Feeds fixes at these speeds on one step, then waits for the check thread. */
    private fun drive(step: Int, vararg speeds: Int) {
        // Read by reflection because the field is private; it can be null, and then the fixes are
        // only fed.
        val handler = AMapNaviParkLimitControl::class.java.getDeclaredField("checkHandler")
            .apply { isAccessible = true }.get(control) as Handler?
        for (speed in speeds) {
            control.onLocationChange(AMapNaviLocation().also {
                it.time = time++
                it.speed = speed.toFloat()
                it.curStepIndex = step
            })
        }
        handler?.let { shadowOf(it.looper).idle() }
    }

    @Test
    fun speaksOncePerSegmentAfterThreeFixesAboveTheLimit() {
        start(AMapNaviParkLimitInfo(40, "slow down"))
        // the first fix of a segment only records it
        drive(0, 50, 50, 50)
        assertEquals(listOf<String>(), spoken)
        // The fourth fix on step 0 is the third above 40 after the one that only records, so the
        // text is spoken; the fifth and sixth add nothing, since a segment speaks once.
        drive(0, 50, 50, 50)
        assertEquals(listOf("slow down"), spoken)

        // a speed equal to the limit breaks the streak
        drive(1, 50, 50, 50, 40, 50, 50)
        // Step 1 is a new segment: its first fix records, two fixes at 50 follow, then 40 resets
        // the count, and the two later 50s leave it one short.
        assertEquals(1, spoken.size)
        drive(1, 50)
        // This 50 is the third in a row, so step 1 gets its reminder.
        assertEquals(2, spoken.size)

        control.setCustomNaviParkLimitInfo(AMapNaviParkLimitInfo(40, null))
        // After onUpdateNaviPath, step 1 can remind again; with the text null, the built-in
        // default text is spoken.
        control.onUpdateNaviPath()
        drive(1, 50, 50, 50, 50)
        assertEquals("您已超速，请减速慢行", spoken.last())
        control.destroy()
    }

    @Test
    fun appliesTheStricterLimitAndNothingAfterDestroy() {
        start(AMapNaviParkLimitInfo(40, "custom"))
        control.onUpdateNaviSpeedLimitSection(60)
        // 45 is under the section's 60 but over the custom 40, so the lower limit applies and one
        // reminder follows.
        drive(0, 45, 45, 45, 45)
        assertEquals(1, spoken.size)

        control.onUpdateNaviSpeedLimitSection(30)
        // Now the section's 30 is the lower limit, and 35 exceeds it.
        drive(1, 35, 35, 35, 35)
        assertEquals(2, spoken.size)

        control.destroy()
        // Once destroy has run, no fix leads to speech, even five fixes at 90.
        drive(2, 90, 90, 90, 90, 90)
        assertEquals(2, spoken.size)
    }

    @Test
    fun remindsOnTheEnginesEmulatorFixes() {
        val engine = AMapNavi.getInstance(RuntimeEnvironment.getApplication())
        engine.addAMapNaviListener(control)
        start(AMapNaviParkLimitInfo(30, "park"))
        // The route result is delivered on the main looper and must arrive before startNavi can
        // run the emulator.
        engine.calculateDriveRoute(listOf(NaviLatLng(34.75, 113.65)), listOf(NaviLatLng(34.76, 113.65)), null, 10)
        shadowOf(Looper.getMainLooper()).idle()
        engine.startNavi(NaviType.EMULATOR)
        // nine fixes at 36 km/h, then the check thread catches up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8))
        // Feeds no fix; it only drains the check handler.
        drive(0)
        engine.stopNavi()
        // The emulator's fixes run above 30, so the custom text is spoken exactly once.
        assertEquals(listOf("park"), spoken)
        control.destroy()
    }
}
