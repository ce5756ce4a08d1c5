/*
 * Boots MainApplication under Robolectric and checks what its onCreate leaves behind: consent
 * flags in the amap_privacy preferences and a log line from the navigator pre-warm. A second test
 * checks that MainActivity's theme is one AppCompatActivity accepts.
 */
package com.beltenex.rider

import android.content.ComponentName
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.amap.api.location.AMapLocationClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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
        // The expected map has exactly six entries: a show flag and an agree flag, both true, for
        // each of maps, services and navi.
        assertEquals(listOf("maps", "services", "navi").flatMap { listOf("$it.show" to true, "$it.agree" to true) }.toMap(), consent)
        AMapLocationClient(app) // refused without the location consent
        assertTrue(ShadowLog.getLogsForTag("MainApplication").any { it.msg == "AMapNavi pre-warm: getInstance called" })
    }

    @Test
    fun mainActivitysTheme_isOneThatAppCompatTakes() {
        val app = RuntimeEnvironment.getApplication()
        val theme = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0).themeResource
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(theme)
        // setContentView on an AppCompatActivity throws when the theme is not an AppCompat theme,
        // so reaching the end of this test is the assertion.
        controller.setup().get().setContentView(View(app))
    }
}
