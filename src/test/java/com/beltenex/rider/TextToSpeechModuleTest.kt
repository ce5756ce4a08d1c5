/*
 * Checks that TextToSpeechModule holds text given before the engine reports success and speaks it
 * once onInit arrives, and that it then speaks directly and stops on request. Robolectric's
 * ShadowTextToSpeech supplies the engine, and Chinese is marked as an available language before
 * initialisation completes.
 */
package com.beltenex.rider

import android.speech.tts.TextToSpeech
import com.beltenex.rider.example.HostReactContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class TextToSpeechModuleTest {
    @Test
    fun textBeforeTheEngineIsReadyIsSpokenOnceReady_andStopStops() {
        val module = TextToSpeechPackage().createNativeModules(HostReactContext(RuntimeEnvironment.getApplication()))
            .single() as TextToSpeechModule
        module.initialize()
        val tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance())
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE)

        module.speak("前方路口右转")
        // Nothing is spoken while the engine has not yet initialised.
        assertNull(tts.lastSpokenText)
        tts.onInitListener.onInit(TextToSpeech.SUCCESS)
        // On SUCCESS the held sentence is spoken exactly once.
        assertEquals(listOf("前方路口右转"), tts.spokenTextList)

        module.speak("已到达目的地")
        assertEquals("已到达目的地", tts.lastSpokenText)
        module.stop()
        assertTrue(tts.isStopped)
    }
}
