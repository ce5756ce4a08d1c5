package com.beltenex.rider

import org.robolectric.RuntimeEnvironment
import com.beltenex.rider.example.HostReactContext
import com.beltenex.rider.example.RecordingPromise
import com.beltenex.rider.example.ShadowArguments
import com.beltenex.rider.location.KeepAliveSettingsModule
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)

class SmokeTest {
    @Test fun works() {
        val ctx = HostReactContext(RuntimeEnvironment.getApplication())
        val p = RecordingPromise()
        KeepAliveSettingsModule(ctx).checkAll(p)
        println(p)
        assertTrue(p.settled)
    }
}
