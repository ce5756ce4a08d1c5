/*
 * Runs a foreground location service that is driven by start intents. START stores a Config,
 * promotes the service to the foreground, starts the AMap client and opens the hall socket.
 * SET_INTERVAL only changes the interval, and STOP and onDestroy both go through shutdown. Each
 * fix updates the shared cachedLocation and hands an HTTP report to a single-thread executor,
 * which can swap the token once on a 401. Hall messages arrive on OkHttp's threads, are filtered
 * against the Config and the cached fix, and raise one notification per order.
 */
package com.beltenex.rider.location

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.media.AudioAttributes
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption

import java.util.concurrent.Executors

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

import org.json.JSONObject

/**
 * 骑手后台定位服务（location 类型前台服务），由 [RiderLocationModule] 启停。
 *
 * - START：保存配置，立即挂上常驻定位通知进入前台，按 active 选间隔开始定位；
 * - SET_INTERVAL：不停服务，换到另一档间隔；
 * - STOP：停定位、断大厅连接、退出前台并停止服务。
 *
 * 每个定位点：更新 [cachedLocation]，在后台线程上报 baseUrl；401 时用 refreshToken 换 token 后重发一次。
 * 大厅开启时保持一条 WebSocket 下行，新单过了骑手的过滤条件才发新单通知。
 */
class RiderLocationService : Service() {

    companion object {
        private const val TAG = "RiderLocationService"
        private const val LOCATION_CHANNEL = "rider_location"
        private const val LOCATION_NOTIFY_ID = 1
        private const val ORDER_NOTIFY_ID = 2
        // 大厅连接断开后隔多久重连
        private const val HALL_RETRY_MS = 5000L
        private val JSON = "application/json; charset=utf-8".toMediaType()

        /** 服务是否在运行（isRunning 读它）。 */
        @Volatile
        var running = false

        /** 最后一次定位，lat 在前、lng 在后；还没有定位时为 null。 */
        @Volatile
        var cachedLocation: Pair<Double, Double>? = null
    }

    /** START 带来的配置，键与缺省值同 RiderLocationModule。 */
    private class Config(i: Intent) {
        /**
         * Missing extras fall back to these defaults: riderId 0, empty strings, both intervals 0,
         * hall off, sound and vibration on, vehicle type TWO, no distance limit and no mileage
         * ranges.
         */
        val riderId = i.getLongExtra("riderId", 0L)
        val token = i.getStringExtra("token") ?: ""
        val refreshToken = i.getStringExtra("refreshToken") ?: ""
        val baseUrl = i.getStringExtra("baseUrl") ?: ""
        val activeIntervalMs = i.getLongExtra("activeIntervalMs", 0L)
        val idleIntervalMs = i.getLongExtra("idleIntervalMs", 0L)
        val hallWsUrl = i.getStringExtra("hallWsUrl") ?: ""
        val tenant = i.getStringExtra("tenant") ?: ""
        val hallEnabled = i.getBooleanExtra("hallEnabled", false)
        val soundEnabled = i.getBooleanExtra("soundEnabled", true)
        val vibrateEnabled = i.getBooleanExtra("vibrateEnabled", true)
        val vehicleType = i.getStringExtra("vehicleType") ?: "TWO"
        val pickupDistanceKm = i.getIntExtra("pickupDistanceKm", 0)
        val mileageRanges: List<String> = i.getStringArrayListExtra("mileageRanges") ?: emptyList()
    }

    private val http = OkHttpClient()
    // 上报串行执行，401 换 token 不会并发
    private val exec = Executors.newSingleThreadExecutor()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Only start assigns this, and it does so before it creates the client or opens the hall.
     * requestFixes reads it only after finding a client, so it is not read before the first START.
     */
    @Volatile private lateinit var config: Config
    // 当前 token，换新后上报与大厅重连都用新的
    @Volatile private var token = ""
    private var active = false
    private var client: AMapLocationClient? = null
    private var hall: WebSocket? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action does nothing. START_NOT_STICKY keeps the system from
        // restarting the service with a null intent after the service is killed.
        when (intent?.action) {
            "com.beltenex.rider.location.START" -> start(Config(intent), intent.getBooleanExtra("active", false))
            "com.beltenex.rider.location.SET_INTERVAL" -> {
                // Before any START the client is null, so requestFixes returns at once, and start
                // later overwrites this flag with its own active value.
                active = intent.getBooleanExtra("active", false)
                requestFixes()
            }
            "com.beltenex.rider.location.STOP" -> {
                shutdown()
                ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        shutdown()
        // The executor stops taking new work but still runs the reports that are already queued.
        exec.shutdown()
        super.onDestroy()
    }

    private fun start(c: Config, active: Boolean) {
        // startForegroundService 之后须立即进入前台
        ServiceCompat.startForeground(this, LOCATION_NOTIFY_ID, locationNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION)
        config = c
        token = c.token
        this.active = active
        running = true
        // A repeated START keeps the existing client and only applies the new interval to it.
        if (client == null) {
            client = AMapLocationClient(applicationContext).apply { setLocationListener { onFix(it) } }
        }
        requestFixes()
        // 再次 START 时按新配置重连大厅
        closeHall()
        if (c.hallEnabled && c.hallWsUrl.isNotEmpty()) openHall()
    }

    /** 按当前模式的间隔（重新）请求定位；START 之前不做事。 */
    private fun requestFixes() {
        val c = client ?: return
        // For example, active true with activeIntervalMs 3000 passes 3000 to setInterval, and idle
        // passes idleIntervalMs instead. The stop and start that follow restart locating with the
        // new option.
        c.setLocationOption(AMapLocationClientOption().setInterval(if (active) config.activeIntervalMs else config.idleIntervalMs))
        c.stopLocation()
        c.startLocation()
    }

    /** 停定位、断大厅；STOP 与 onDestroy 共用。 */
    private fun shutdown() {
        running = false
        client?.run { stopLocation(); onDestroy() }
        client = null
        closeHall()
    }

    private fun onFix(loc: AMapLocation) {
        cachedLocation = loc.latitude to loc.longitude
        // The config is captured here, so a queued report keeps the riderId and baseUrl of the
        // START in force when the fix arrived. The token, by contrast, is read from the field when
        // the report runs.
        val c = config
        exec.execute { report(c, loc.latitude, loc.longitude) }
    }

    /** POST {baseUrl}/rider/location {riderId,lat,lng}，带 Bearer token；401 时换 token 重发一次。 */
    private fun report(c: Config, lat: Double, lng: Double) {
        try {
            val body = JSONObject().put("riderId", c.riderId).put("lat", lat).put("lng", lng)
            val code = post(c, "/rider/location", body, token).use { it.code }
            // There is only one retry. The second response is closed unread, and a failed refresh
            // leaves the 401 standing until the next fix.
            if (code == 401 && renewToken(c)) post(c, "/rider/location", body, token).close()
        } catch (e: Exception) {
            // Network errors, a malformed baseUrl and JSON errors from the refresh all end here,
            // and that fix's report is dropped.
            Log.w(TAG, "location report failed", e)
        }
    }

    /** POST {baseUrl}/rider/token/refresh {refreshToken}，成功时从 {token} 换上新 token。 */
    private fun renewToken(c: Config): Boolean = post(c, "/rider/token/refresh", JSONObject().put("refreshToken", c.refreshToken), null).use {
        // This return leaves renewToken itself, and use still closes the response on the way out.
        // The refresh call passes no bearer, so it is sent without an Authorization header.
        if (!it.isSuccessful) return false
        token = JSONObject(it.body!!.string()).getString("token")
        true
    }

    private fun post(c: Config, path: String, body: JSONObject, bearer: String?): Response {
        // trimEnd avoids a double slash: a baseUrl of "host/api/" becomes
        // "host/api/rider/location". The body is the JSON object's text with the UTF-8 JSON media
        // type.
        val req = Request.Builder().url(c.baseUrl.trimEnd('/') + path).post(body.toString().toRequestBody(JSON))
        if (bearer != null) req.header("Authorization", "Bearer $bearer")
        return http.newCall(req.build()).execute()
    }

    /** 大厅下行：WebSocket 带 Authorization: Bearer token 与 X-Tenant 头；断开后隔 HALL_RETRY_MS 重连。 */
    private fun openHall() {
        val req = Request.Builder().url(config.hallWsUrl)
            .header("Authorization", "Bearer $token")
            .header("X-Tenant", config.tenant)
            .build()
        hall = http.newWebSocket(req, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) = onHallMessage(text)
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                // This answers the server's close with a normal 1000 close, after which onClosed
                // follows and schedules the reconnect.
                webSocket.close(1000, null)
            }
            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = retryHall(webSocket)
            // Failures and clean closes both reconnect, including the close that closeHall starts
            // itself; the identity check in retryHall drops that case.
            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = retryHall(webSocket)
        })
    }

    private fun retryHall(ws: WebSocket) {
        // 只重连仍是当前的那条连接；STOP 或再次 START 后旧连接不再重连
        handler.postDelayed({ if (hall === ws) openHall() }, HALL_RETRY_MS)
    }

    private fun closeHall() {
        hall?.close(1000, null)
        hall = null
    }

    /**
     * 大厅消息：{"type":"NEW_ORDER","orderId":"..","vehicleType":"TWO","pickupLat":..,"pickupLng":..,"mileageKm":..}，
     * 其他消息忽略。过滤：车型相同；pickupDistanceKm > 0 时取货点在缓存定位该公里数内（无定位不通过）；
     * mileageRanges 非空时里程落在其中一档。
     */
    private fun onHallMessage(text: String) {
        val c = config
        val o = try { JSONObject(text) } catch (_: Exception) { return }
        if (o.optString("type") != "NEW_ORDER" || o.optString("vehicleType") != c.vehicleType) return
        if (c.pickupDistanceKm > 0) {
            val fix = cachedLocation ?: return
            val d = FloatArray(1)
            Location.distanceBetween(fix.first, fix.second, o.optDouble("pickupLat"), o.optDouble("pickupLng"), d)
            // The negated comparison also rejects a NaN distance, which missing pickup coordinates
            // (optDouble gives NaN) can produce. For example, pickupDistanceKm 3 allows up to 3000
            // m, so a pickup 3200 m away is dropped.
            if (!(d[0] <= c.pickupDistanceKm * 1000f)) return
        }
        // A missing mileageKm reads as NaN, which matches no range; when no ranges are configured,
        // the order is still notified.
        val km = o.optDouble("mileageKm")
        if (c.mileageRanges.isNotEmpty() && c.mileageRanges.none { inRange(it, km) }) return
        notifyOrder(c, o.optString("orderId"), km)
    }

    /** 里程档位 "min-max"（公里，含 min 不含 max），max 可空表示不封顶，如 "10-"；写错的档位不匹配。 */
    private fun inRange(range: String, km: Double): Boolean {
        // For example, "3-5" gives min 3 and max 5, so 4.9 matches and 5.0 does not, while "10-"
        // matches 10 and above. A negative bound such as "-1-5" splits into three parts and does
        // not match.
        val parts = range.split('-').map { it.trim() }
        if (parts.size != 2) return false
        val min = parts[0].toDoubleOrNull() ?: return false
        val max = if (parts[1].isEmpty()) Double.POSITIVE_INFINITY else parts[1].toDoubleOrNull() ?: return false
        return km >= min && km < max
    }

    /** 常驻定位通知（低打扰渠道）。 */
    private fun locationNotification(): Notification {
        NotificationManagerCompat.from(this).createNotificationChannel(
            NotificationChannelCompat.Builder(LOCATION_CHANNEL, NotificationManagerCompat.IMPORTANCE_LOW).setName("常驻定位通知").build()
        )
        return NotificationCompat.Builder(this, LOCATION_CHANNEL)
            .setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentTitle("定位服务运行中")
            .setContentText("正在后台上报骑手位置")
            .setOngoing(true)
            .build()
    }

    /** 新单通知，每单一条（tag 为订单号）。 */
    private fun notifyOrder(c: Config, orderId: String, km: Double) {
        // 渠道建好后声音/振动改不了，每种组合各用一个渠道；8.0 以下靠 defaults
        val channel = "rider_order" + (if (c.soundEnabled) "_sound" else "") + (if (c.vibrateEnabled) "_vibrate" else "")
        val sound = if (c.soundEnabled) Settings.System.DEFAULT_NOTIFICATION_URI else null
        val nm = NotificationManagerCompat.from(this)
        nm.createNotificationChannel(
            NotificationChannelCompat.Builder(channel, NotificationManagerCompat.IMPORTANCE_HIGH)
                .setName("大厅新订单")
                .setSound(sound, sound?.let { AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build() })
                .setVibrationEnabled(c.vibrateEnabled)
                .build()
        )
        val n = NotificationCompat.Builder(this, channel)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("大厅新订单")
            .setContentText("订单 $orderId，里程 $km 公里")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setDefaults((if (c.soundEnabled) Notification.DEFAULT_SOUND else 0) or (if (c.vibrateEnabled) Notification.DEFAULT_VIBRATE else 0))
            .setAutoCancel(true)
            .build()
        // The order id is the tag, so a repeat of the same id replaces its notification while
        // different ids stack. The location notification uses id 1 with no tag and is left
        // untouched.
        nm.notify(orderId, ORDER_NOTIFY_ID, n)
    }
}
