/*
 * Records how a Promise settles: every resolve and reject overload funnels into settle, which
 * stores the outcome, then sets settled and releases the latch. Callers either poll settled, as
 * ExampleRunner does, or block in await. toString prints the outcome as a rejection line when a
 * code was recorded, otherwise as the resolved value in JSON.
 */
package com.beltenex.rider.example

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** React Native's part: the promise a JavaScript call gets, recording how it settles. */
class RecordingPromise : Promise {
    @Volatile var settled = false
    @Volatile var value: Any? = null
    @Volatile var code: String? = null
    @Volatile var message: String? = null
    private val latch = CountDownLatch(1)

    /** Waits up to [ms] for the promise to settle; true if it did. */
    fun await(ms: Long = 5000): Boolean = latch.await(ms, TimeUnit.MILLISECONDS)

    private fun settle(value: Any?, code: String?, message: String?) {
        // The fields are written before the volatile settled and the latch, so another thread that
        // reads settled as true also sees them; a second settle overwrites them.
        this.value = value; this.code = code; this.message = message
        settled = true
        latch.countDown()
    }

    override fun resolve(value: Any?) = settle(value, null, null)
    override fun reject(code: String?, message: String?) = settle(null, code, message)
    override fun reject(code: String?, throwable: Throwable?) = settle(null, code, throwable?.message)
    override fun reject(code: String?, message: String?, throwable: Throwable?) = settle(null, code, message)
    /**
     * Overloads without a code record EUNSPECIFIED, so toString still prints them as rejections.
     */
    override fun reject(throwable: Throwable) = settle(null, "EUNSPECIFIED", throwable.message)
    override fun reject(throwable: Throwable, userInfo: WritableMap) = settle(null, "EUNSPECIFIED", throwable.message)
    override fun reject(code: String?, userInfo: WritableMap) = settle(null, code, null)
    override fun reject(code: String?, throwable: Throwable?, userInfo: WritableMap) = settle(null, code, throwable?.message)
    override fun reject(code: String?, message: String?, userInfo: WritableMap) = settle(null, code, message)
    override fun reject(code: String?, message: String?, throwable: Throwable?, userInfo: WritableMap?) = settle(null, code, message)
    @Deprecated("") override fun reject(message: String) = settle(null, "EUNSPECIFIED", message)

    override fun toString(): String = if (code != null) "reject $code: $message" else "resolve ${Json.of(value)}"
}
