/*
 * Robolectric tests for the keep-alive settings module that RiderLocationPackage creates. One test
 * reads the six-item checklist from checkAll and checks how it changes once the app is exempt from
 * battery optimization and the manufacturer is set. One checks that openSetting starts the
 * expected system settings page for each key. One checks that requestIgnoreBatteryOptimizations
 * opens the exemption request dialog, or reports that the app is already exempt.
 */
package com.beltenex.rider.location

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.provider.Settings
import com.beltenex.rider.example.HostReactContext
import com.beltenex.rider.example.RecordingPromise
import com.facebook.react.bridge.ReadableArray
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class KeepAliveSettingsModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * single() fails the whole class setup if the package creates no KeepAliveSettingsModule or
     * more than one.
     */
    private val module = RiderLocationPackage().createNativeModules(HostReactContext(app))
        .filterIsInstance<KeepAliveSettingsModule>().single()

    /**
     * Each use makes a fresh promise, so an assertion reads the result of exactly one module call.
     */
    private fun call(f: (RecordingPromise) -> Unit) = RecordingPromise().also(f)

    private fun checklist(): List<Pair<String, Boolean>> {
        val items = call { module.checkAll(it) }.value as ReadableArray
        // Turns the array of maps into (key, ok) pairs in array order; the !! throws if an entry
        // has no map or no key.
        return (0 until items.size()).map { items.getMap(it)!!.let { m -> m.getString("key")!! to m.getBoolean("ok") } }
    }

    @Test
    fun checkAll_listsTheSixItemsInOrder() {
        // Only fine location is granted, so location is expected true and backgroundLocation
        // false.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        assertEquals(
            listOf("location" to true, "backgroundLocation" to false, "notification" to false,
                "battery" to false, "autostart" to false, "backgroundPower" to true),
            checklist(),
        )

        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        ShadowBuild.setManufacturer("vivo")
        // The filter keeps the keys starting with "b" except backgroundLocation, which leaves
        // battery and backgroundPower in checklist order.
        assertEquals(listOf("battery" to true, "backgroundPower" to false), checklist().filter { it.first.startsWith("b") && it.first != "backgroundLocation" })
    }

    @Test
    fun openSetting_startsEachKnownPage_andAnUnknownKeyResolvesFalse() {
        val pages = mapOf(
            "location" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "backgroundLocation" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "notification" to Settings.ACTION_APP_NOTIFICATION_SETTINGS,
            "battery" to Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS,
            "autostart" to Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            "backgroundPower" to Intent.ACTION_POWER_USAGE_SUMMARY,
        )
        for ((key, action) in pages) {
            // nextStartedActivity removes the intent it returns, so each pass checks only the
            // activity this call started.
            assertEquals(key, true, call { module.openSetting(key, it) }.value)
            val started = shadowOf(app).nextStartedActivity
            assertEquals(key, action, started.action)
            // Masking with NEW_TASK checks only that flag; other flags on the intent don't affect
            // the test.
            assertEquals(key, Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // An unknown key must resolve false and start nothing, so the following read is null.
        assertEquals(false, call { module.openSetting("wifi", it) }.value)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test
    fun requestIgnoreBatteryOptimizations_opensTheDialog_unlessAlreadyExempt() {
        assertEquals("dialog", call { module.requestIgnoreBatteryOptimizations(it) }.value)
        val dialog = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, dialog.action)
        // The dialog intent must name this app as a package URI.
        assertEquals("package:${app.packageName}", dialog.dataString)

        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        assertEquals("already", call { module.requestIgnoreBatteryOptimizations(it) }.value)
    }
}
