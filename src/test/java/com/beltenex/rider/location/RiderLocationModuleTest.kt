/*
 * Robolectric tests for the rider location module and its foreground service. module calls only
 * queue an intent; deliver hands that intent to one service controller, creating the service on
 * the first intent. fix simulates a GPS location and advances the main looper. MockWebServer
 * stands in for the backend: location reports, token refresh and the hall WebSocket. It answers in
 * the order responses were enqueued, so every test enqueues its responses before causing the
 * requests.
 */
package com.beltenex.rider.location

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.app.Notification
import android.app.NotificationManager
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.os.Looper
import android.os.SystemClock
import com.amap.api.location.AMapLocationClient
import com.beltenex.rider.example.HostReactContext
import com.beltenex.rider.example.Json
import com.beltenex.rider.example.RecordingPromise
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReadableMap
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit.SECONDS
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

@RunWith(RobolectricTestRunner::class)
class RiderLocationModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assumes RiderLocationModule is the first module in the package's list; the cast throws
     * otherwise.
     */
    private val module = RiderLocationPackage().createNativeModules(HostReactContext(app))[0] as RiderLocationModule
    private val lm = shadowOf(app.getSystemService(LocationManager::class.java))
    private val nm = app.getSystemService(NotificationManager::class.java)!!
    private val server = MockWebServer()
    /**
     * Stays null until the first deliver; later intents reach the same service instance through
     * withIntent.
     */
    private var service: ServiceController<RiderLocationService>? = null

    @Before fun consent() {
        // MainApplication 启动时给的定位 SDK 隐私同意
        AMapLocationClient.updatePrivacyShow(app, true, true)
        AMapLocationClient.updatePrivacyAgree(app, true)
    }

    @After fun down() = server.shutdown()

    private fun call(f: (Promise) -> Unit) = RecordingPromise().also(f)

    /**
     * Grants both location permissions, then starts with a 1 s active interval and a 60 s idle
     * interval. extra is spliced in before the closing brace, so it must begin with a comma.
     */
    private fun start(extra: String = ""): RiderLocationService {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        val config = """{"riderId":7,"token":"t1","refreshToken":"r1","baseUrl":"${server.url("/")}",
            "activeIntervalMs":1000,"idleIntervalMs":60000,"active":true$extra}"""
        // Wrapping the config in a JSON array and taking element 0 yields the ReadableMap that
        // start expects.
        module.start(Json.array("[$config]").getMap(0)!!, RecordingPromise())
        return deliver()
    }

    /** 把模块发出的 intent 交给服务（首个 intent 时创建服务）。 */
    private fun deliver(): RiderLocationService {
        val intent = shadowOf(app).nextStartedService
        service = service?.withIntent(intent) ?: Robolectric.buildService(RiderLocationService::class.java, intent).create()
        // Runs onStartCommand with flags 0 and start id 1 and returns the service instance.
        return service!!.startCommand(0, 1).get()
    }

    private fun fix(lat: Double, lng: Double) {
        lm.simulateLocation(Location(GPS_PROVIDER).apply {
            latitude = lat; longitude = lng; elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        // 时钟跨过 1 秒的定位间隔，下一个定位点才会送达
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * One interval per active GPS request; an empty list means no updates are requested.
     */
    private fun interval() = lm.getLocationRequests(GPS_PROVIDER).map { it.intervalMillis }

    @Test fun hasPermissions() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        assertEquals(false, call(module::hasPermissions).value)
        shadowOf(app).grantPermissions(ACCESS_BACKGROUND_LOCATION)
        assertEquals(true, call(module::hasPermissions).value)
    }

    @Test fun startRunsInForeground() {
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION)
        // With only fine location granted, an empty config is rejected with PERMISSION_DENIED and
        // no service intent is sent.
        assertEquals("PERMISSION_DENIED", call { module.start(JavaOnlyMap(), it) }.code)
        assertNull(shadowOf(app).peekNextStartedService())
        val s = start()
        assertEquals(FOREGROUND_SERVICE_TYPE_LOCATION, s.foregroundServiceType)
        assertNotNull(shadowOf(s).lastForegroundNotification)
        assertEquals(true, call(module::isRunning).value)
    }

    @Test fun fixIsCachedAndReportedRenewingTokenOn401() {
        // Three responses in order: the first report is refused with 401, the refresh returns
        // token t2, and the resent report succeeds.
        server.enqueue(MockResponse().setResponseCode(401))
        server.enqueue(MockResponse().setBody("""{"token":"t2"}"""))
        server.enqueue(MockResponse())
        start()
        fix(31.2, 121.5)
        val loc = call(module::getCurrentLocation).value as ReadableMap
        assertEquals(31.2 to 121.5, loc.getDouble("lat") to loc.getDouble("lng"))
        val report = server.takeRequest(5, SECONDS)!!
        assertEquals("/rider/location Bearer t1", report.path + " " + report.getHeader("Authorization"))
        // The report body carries exactly riderId, lat and lng, in that order.
        assertEquals("""{"riderId":7,"lat":31.2,"lng":121.5}""", report.body.readUtf8())
        val renew = server.takeRequest(5, SECONDS)!!
        assertEquals("/rider/token/refresh {\"refreshToken\":\"r1\"}", renew.path + " " + renew.body.readUtf8())
        assertEquals("Bearer t2", server.takeRequest(5, SECONDS)!!.getHeader("Authorization"))
    }

    @Test fun setModeSwitchesInterval() {
        start()
        module.setMode(false, RecordingPromise())
        // setMode only sends an intent, so deliver is needed before the request interval changes.
        deliver()
        assertEquals(listOf(60000L), interval())
        module.setMode(true, RecordingPromise())
        deliver()
        assertEquals(listOf(1000L), interval())
    }

    /**
     * Builds a NEW_ORDER message; pickupLng is always 121.5, so only latitude changes the pickup
     * distance.
     */
    private fun order(id: String, vehicle: String = "FOUR", lat: Double = 31.21, km: Double = 4.0) =
        JSONObject().put("type", "NEW_ORDER").put("orderId", id).put("vehicleType", vehicle)
            .put("pickupLat", lat).put("pickupLng", 121.5).put("mileageKm", km).toString()

    /** 开大厅启动，定位到 (31.2, 121.5)，下发 messages（最后一条须通过），返回出现的新单通知。 */
    private fun hall(filters: String, vararg messages: String): List<Notification> {
        // Completes on the server side once the hall WebSocket opens, which lets the test push
        // messages to the client.
        val ws = CompletableFuture<WebSocket>()
        server.enqueue(MockResponse().withWebSocketUpgrade(object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) { ws.complete(webSocket) }
        }))
        start(""","hallEnabled":true,"hallWsUrl":"${server.url("/hall")}","tenant":"acme","vehicleType":"FOUR"$filters""")
        // The WebSocket upgrade is the first request, and it must carry the bearer token and the
        // tenant header.
        val upgrade = server.takeRequest(5, SECONDS)!!
        assertEquals("Bearer t1 acme", upgrade.getHeader("Authorization") + " " + upgrade.getHeader("X-Tenant"))
        // Answers the location report that the next fix sends.
        server.enqueue(MockResponse())
        fix(31.2, 121.5)
        messages.forEach { ws.get(5, SECONDS).send(it) }
        // Polls about 5 s (50 × 100 ms) for notifications on rider_order channels; an empty result
        // makes the caller's single() fail.
        repeat(50) {
            val orders = shadowOf(nm).allNotifications.filter { it.channelId.startsWith("rider_order") }
            if (orders.isNotEmpty()) return orders
            Thread.sleep(100)
        }
        return emptyList()
    }

    @Test fun hallNotifiesOnlyOrdersPassingFilters() {
        // With a 3 km pickup limit and the 0-5 range: "car" fails on vehicle TWO, "far" is about
        // 11 km north (0.1° of latitude), "long" has 6 km mileage, and only "ok" (about 1.1 km
        // away, 4 km mileage) is notified.
        val n = hall(""","soundEnabled":true,"vibrateEnabled":false,"pickupDistanceKm":3,"mileageRanges":["0-5"]""",
            order("car", vehicle = "TWO"), order("far", lat = 31.3), order("long", km = 6.0), order("ok")).single()
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT)!!.contains("ok"))
        val channel = nm.getNotificationChannel(n.channelId)
        // The channel is expected to have a sound and no vibration, matching soundEnabled true and
        // vibrateEnabled false.
        assertNotNull(channel.sound)
        assertFalse(channel.shouldVibrate())
    }

    @Test fun stopEndsFixes() {
        val s = start()
        module.stop(RecordingPromise())
        deliver()
        // After stop, no GPS request may remain, and the service must have left the foreground and
        // stopped itself.
        assertEquals(emptyList<Long>(), interval())
        assertTrue(shadowOf(s).isForegroundStopped && shadowOf(s).isStoppedBySelf)
        assertEquals(false, call(module::isRunning).value)
    }

    // 以下为规则与出错路径

    @Test fun renewalRefusedOrResend401DoesNotLoop() {
        // Every response carries token t2, so the token changes only when a refresh gets the 200.
        listOf(401, 401, 401, 200, 401, 200).forEach { server.enqueue(MockResponse().setResponseCode(it).setBody("""{"token":"t2"}""")) }
        start()
        fix(31.2, 121.5)
        fix(31.3, 121.5)
        fix(31.4, 121.5)
        val calls = List(6) { server.takeRequest(5, SECONDS)!!.let { "${it.path} ${it.getHeader("Authorization")}" } }
        // Fix 1: report 401, refresh refused, token stays t1. Fix 2: report 401, refresh gives t2,
        // resend 401 with no further refresh. Fix 3: report with t2. The refresh requests carry no
        // Authorization header.
        assertEquals(listOf("/rider/location Bearer t1", "/rider/token/refresh null", "/rider/location Bearer t1",
            "/rider/token/refresh null", "/rider/location Bearer t2", "/rider/location Bearer t2"), calls)
    }

    @Test fun hallMileageBoundsAndOtherMessages() {
        // 档位含下限不含上限，"8-" 不封顶，写错的档位不匹配；非 JSON 与其他类型的消息不通知也不断连接
        val n = hall(""","mileageRanges":["x","0-5","8-"]""", order("edge", km = 5.0), "not json",
            order("cancel").replace("NEW_ORDER", "CANCEL"), order("ok", km = 100.0)).single()
        // "edge" at 5.0 km is outside 0-5 and below 8, so only "ok" at 100 km, which falls in the
        // open-ended 8- range, is notified.
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT)!!.contains("ok"))
    }
}
