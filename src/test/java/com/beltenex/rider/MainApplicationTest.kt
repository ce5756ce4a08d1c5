package com.beltenex.rider

import android.content.Context
import com.amap.api.location.AMapLocationClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MainApplicationTest {
    @Test
    fun onCreate_recordsTheFourConsents_andPrewarmsTheNavigator() {
        val app = RuntimeEnvironment.getApplication()
        val consent = app.getSharedPreferences("amap_privacy", Context.MODE_PRIVATE).all
        assertEquals(listOf("maps", "services", "navi").flatMap { listOf("$it.show" to true, "$it.agree" to true) }.toMap(), consent)
        AMapLocationClient(app) // refused without the location consent
        assertTrue(ShadowLog.getLogsForTag("MainApplication").any { it.msg == "AMapNavi pre-warm: getInstance called" })
    }
}
