package com.beltenex.rider.example

import android.content.Context
import com.facebook.soloader.ExternalSoMapping
import com.facebook.soloader.SoLoader
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * React Native's part, not the app's: its native libraries (Hermes, JNI) cannot load on a JVM, so
 * under Robolectric SoLoader records that it was started and loads nothing.
 */
@Implements(SoLoader::class)
class ShadowSoLoader {
    companion object {
        @Volatile var initialized = false

        @JvmStatic @Implementation fun init(context: Context, mapping: ExternalSoMapping?) {
            initialized = true
        }

        @JvmStatic @Implementation fun loadLibrary(name: String): Boolean = true
    }
}
