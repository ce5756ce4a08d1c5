/*
 * Speaks text from JS through Android TextToSpeech in Chinese. The engine is created in initialize
 * and reports readiness asynchronously via onInit. Until then, speak keeps only the latest text,
 * which onInit plays once if the language is usable. onInit and speak are synchronized because
 * they may run on different threads.
 */
package com.beltenex.rider

import android.speech.tts.TextToSpeech

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.util.Locale

// 文本转语音模块
class TextToSpeechModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext),
    TextToSpeech.OnInitListener {

    private var tts: TextToSpeech? = null
    private var isInitialized = false
    private var pendingText: String? = null

    override fun getName(): String = "TextToSpeech"

    override fun initialize() {
        super.initialize()
        tts = TextToSpeech(reactApplicationContext, this)
    }

    @Synchronized
    override fun onInit(status: Int) {
        if (status == TextToSpeech.SUCCESS) {
            val result = tts?.setLanguage(Locale.CHINESE)
            // If the language data is missing or unsupported, isInitialized stays false, and later
            // speak calls only overwrite pendingText.
            isInitialized = result != TextToSpeech.LANG_MISSING_DATA &&
                    result != TextToSpeech.LANG_NOT_SUPPORTED

            pendingText?.let { text ->
                if (isInitialized) {
                    // QUEUE_FLUSH drops anything still queued. The timestamp gives each utterance
                    // its own id.
                    tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utterance_${System.currentTimeMillis()}")
                }
                pendingText = null
            }
        }
    }

    @ReactMethod
    @Synchronized
    fun speak(text: String) {
        if (isInitialized && tts != null) {
            tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "utterance_${System.currentTimeMillis()}")
        } else {
            // Only the newest text waits, and earlier pending text is discarded.
            pendingText = text
        }
    }

    @ReactMethod
    fun stop() {
        // Stops current output only and leaves pendingText untouched.
        tts?.stop()
    }

    override fun invalidate() {
        tts?.stop()
        tts?.shutdown()
        tts = null
        super.invalidate()
    }
}
