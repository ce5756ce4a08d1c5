/*
 * Drives AppUpdateModule through its React Native package against a MockWebServer that serves a
 * 100,000-byte body. Each promise is settled through RecordingPromise before the result is
 * checked. Downloads land under the app's files directory, and progress and completion reach
 * JavaScript as events that HostReactContext records. Installing is checked through the
 * ACTION_VIEW intent that Robolectric records. The server is shut down after each test.
 */
package com.beltenex.rider

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.beltenex.rider.example.HostReactContext
import com.beltenex.rider.example.RecordingPromise
import com.facebook.react.bridge.ReadableMap
import androidx.core.content.FileProvider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppUpdateModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = HostReactContext(app)
    private val module = AppUpdatePackage().createNativeModules(ctx).single() as AppUpdateModule
    private val server = MockWebServer()
    /**
     * Each byte follows its index, wrapping every 256, so a truncated or reordered copy fails the
     * content check.
     */
    private val apk = ByteArray(100_000) { it.toByte() }

    @After fun tearDown() = server.shutdown()

    // FileProvider caches each authority's roots for the process; each test here has a files dir of its own.
    @Before fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun serveApk() = server.enqueue(MockResponse().setBody(Buffer().write(apk)))

    /**
     * Runs the call and fails unless the promise settles within 10,000 ms, then returns the
     * promise so its value or code can be read.
     */
    private fun settled(call: (RecordingPromise) -> Unit) = RecordingPromise().also { call(it); assertTrue(it.await(10_000)) }

    @Test
    fun downloadApk_writesTheFileUnderFiles_withProgress() {
        serveApk()
        val p = settled { module.downloadApk(server.url("/rider.apk").toString(), "rider.apk", 0.0, it) }

        val res = p.value as ReadableMap
        assertEquals(File(app.filesDir, "rider.apk").absolutePath, res.getString("path"))
        assertEquals(apk.size.toDouble(), res.getDouble("size"), 0.0)
        assertTrue(File(app.filesDir, "rider.apk").readBytes().contentEquals(apk))
        // The last progress event must report 100 percent, with received and total bytes both
        // equal to the body size.
        val last = ctx.events.last { it.first == "AppUpdateProgress" }.second as ReadableMap
        assertEquals(100, last.getInt("percent"))
        assertEquals(apk.size.toDouble(), last.getDouble("receivedBytes"), 0.0)
        assertEquals(apk.size.toDouble(), last.getDouble("totalBytes"), 0.0)
    }

    @Test
    fun downloadApk_rejectsEmptyUrl_httpError_andCancel() {
        // A blank URL rejects with E_URL, and an HTTP 404 rejects with E_IO.
        assertEquals("E_URL", settled { module.downloadApk(" ", "a.apk", 0.0, it) }.code)

        server.enqueue(MockResponse().setResponseCode(404))
        assertEquals("E_IO", settled { module.downloadApk(server.url("/x").toString(), "a.apk", 0.0, it) }.code)

        // Throttled to 1024 bytes per 50 ms, the 100,000-byte body arrives in about 98 chunks over
        // roughly 4.9 s, so cancelDownload lands mid-transfer; the promise must reject with
        // E_CANCELLED and no file may remain.
        server.enqueue(MockResponse().setBody(Buffer().write(apk)).throttleBody(1024, 50, TimeUnit.MILLISECONDS))
        val p = RecordingPromise()
        module.downloadApk(server.url("/slow").toString(), "a.apk", 0.0, p)
        module.cancelDownload()
        assertTrue(p.await(10_000))
        assertEquals("E_CANCELLED", p.code)
        assertFalse(File(app.filesDir, "a.apk").exists())
    }

    @Test
    fun downloadAndInstall_emitsDone_andStartsTheInstaller() {
        serveApk()
        val p = settled { module.downloadAndInstall(server.url("/v2.apk").toString(), "v2.apk", 0.0, "2.0.0", it) }

        val path = File(app.filesDir, "v2.apk").absolutePath
        assertEquals(path, (p.value as ReadableMap).getString("path"))
        val done = ctx.events.single { it.first == "AppUpdateDone" }.second as ReadableMap
        assertEquals(path, done.getString("path"))
        assertEquals("2.0.0", done.getString("versionName"))
        assertInstallerStarted("v2.apk")

        shadowOf(app).checkActivities(true) // no installer: the notification stands in, with the app's icon
        serveApk()
        settled { module.downloadAndInstall(server.url("/v2.apk").toString(), "v2.apk", 0.0, "2.0.0", it) }
        // Because the installer activity cannot start, a notification under NOTIFY_ID is posted,
        // with the mipmap ic_launcher as its small icon.
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(AppUpdateModule.NOTIFY_ID)
        assertEquals(com.amap.api.navi.R.mipmap.ic_launcher, posted.smallIcon.resId)

        module.initialize() // a tap on the notification after the file is gone is only logged
        File(app.filesDir, "v2.apk").delete()
        posted.contentIntent.send()
        // Idling the main looper delivers the pending intent before the test checks that no
        // activity was started.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun installApk_startsTheInstallerForAnExistingFile_andRejectsAMissingOne() {
        val file = File(app.filesDir, "local.apk").apply { writeBytes(apk) }
        // A resolved promise has no code, which is how success is checked here; a missing file
        // rejects with E_INSTALL.
        assertNull(settled { module.installApk(file.absolutePath, it) }.code)
        assertInstallerStarted("local.apk")

        assertEquals("E_INSTALL", settled { module.installApk(File(app.filesDir, "none.apk").absolutePath, it) }.code)
    }

    @Test
    fun downloadedRecord_comesBackForItsVersionOnly_andClearDeletesIt() {
        serveApk()
        settled { module.downloadAndInstall(server.url("/v3.apk").toString(), "v3.apk", 0.0, "3.0.0", it) }

        // downloadAndInstall leaves a record tied to its version name, and asking for any other
        // version gives null.
        val rec = settled { module.getDownloadedApk("3.0.0", it) }.value as ReadableMap
        assertEquals("3.0.0", rec.getString("version"))
        assertEquals(apk.size.toDouble(), rec.getDouble("size"), 0.0)
        assertNull(settled { module.getDownloadedApk("3.1.0", it) }.value)

        // Clearing deletes the file as well as the record.
        settled { module.clearDownloadedApk(it) }
        assertFalse(File(app.filesDir, "v3.apk").exists())
        assertNull(settled { module.getDownloadedApk("", it) }.value)
    }

    /**
     * Checks that the next started activity views the file through the app's FileProvider
     * authority, with the package-archive MIME type and read permission granted on the URI.
     */
    private fun assertInstallerStarted(name: String) {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        // The URI path is the provider's files root followed by the bare file name, matching files
        // written directly under filesDir.
        assertEquals("content://com.beltenex.rider.fileprovider/files/$name", intent.data.toString())
        assertEquals("application/vnd.android.package-archive", intent.type)
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
