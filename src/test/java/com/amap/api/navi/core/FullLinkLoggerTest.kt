/*
 * Tests the two outputs of FullLinkLogger. Each entry goes to the log callback on AMapNavi as a
 * JSON content object and is written as a line of navi.log under the app's files directory.
 * configure sets five flags on the object returned by fd.a. The callback is static, so tearDown
 * clears it.
 */
package com.amap.api.navi.core

import com.amap.api.col._3nsl.fd
import com.amap.api.navi.AMapNavi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FullLinkLoggerTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = AMapNavi.setFullLinkLogCallback(null)

    @Test
    fun entriesReachTheLogFileAndTheCallback() {
        val got = mutableListOf<String>()
        AMapNavi.setFullLinkLogCallback { log, _ -> got += log }
        FullLinkLogger.init(ctx)
        FullLinkLogger.log("plain")
        FullLinkLogger.logWithModule("Nav", "moduled")
        FullLinkLogger.logSecure("secure")
        FullLinkLogger.flush()

        val moduled = Regex("""\{"content":"\[LM:Nav]\[LT:\d+]moduled"}""")
        assertEquals("""{"content":"plain"}""", got[0])
        // A module entry carries "[LM:module]" and "[LT:digits]" before its text.
        assertTrue(got[1], moduled.matches(got[1]))
        assertEquals("""{"content":"secure"}""", got[2])
        val key = ctx.packageName
        val lines = File(ctx.filesDir, "fulllink/navi.log").readLines()
        // File lines begin with the package name; module and secure entries add an S field, and
        // plain ones don't.
        assertEquals("$key|${got[0]}", lines[0])
        assertEquals("$key|S|${got[1]}", lines[1])
        assertEquals("$key|S|${got[2]}", lines[2])
    }

    @Test
    fun configureAndFlushFollowTheForcedUploadFlag() {
        FullLinkLogger.init(ctx)
        val writer = fd.a(ctx)
        assertFalse(writer.forcedUpload)
        FullLinkLogger.configure(true, true, false, true, true)
        // The five arguments map in order to enable, mobile, the inverse of debugWrite,
        // debugUpload and forcedUpload.
        assertTrue(writer.enable && writer.mobile && !writer.debugWrite && writer.debugUpload && writer.forcedUpload)
        writer.c(false)
        FullLinkLogger.flush()
        // Even after writer.c(false), flush leaves forcedUpload as configure set it.
        assertTrue(writer.forcedUpload)

        FullLinkLogger.configure(false, false, true, false, false)
        FullLinkLogger.log("dropped")
        FullLinkLogger.flush()
        assertFalse(writer.enable || writer.forcedUpload)
        // With logging disabled, the entry is dropped and no log file is written.
        assertFalse(File(ctx.filesDir, "fulllink/navi.log").exists())

        FullLinkLogger.reportEvent("m1", "started")
        // reportEvent still writes a pipe-separated line ending in a newline while logging is
        // disabled.
        assertEquals("navi|11.2.100|m1|started\n", File(ctx.filesDir, "fulllink/events.log").readText())
    }
}
