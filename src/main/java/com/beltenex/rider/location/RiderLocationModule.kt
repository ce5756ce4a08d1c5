/*
 * Lets JavaScript start, reconfigure, stop and query RiderLocationService through Intents. start
 * checks fine and background location first, copies the JS config map into Intent extras with
 * defaults for optional keys, and starts the service in the foreground. setMode and stop send
 * further actions to the same service with plain startService. isRunning and getCurrentLocation
 * read static fields on RiderLocationService directly, so they return whatever that service last
 * stored in this process.
 */
package com.beltenex.rider.location

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap

/**
 * JS 层控制原生位置服务的桥。
 *
 * 关键点：[hasPermissions] 不止查"精确定位"，还查"后台定位（始终允许）"——
 * 只给"精确"时服务能起来，但锁屏就收不到位置。
 */
class RiderLocationModule(private val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JS reaches this module under this exact name.
     */
    override fun getName(): String = "RiderLocation"

    /**
     * Fine location is checked first, so the result is false without it even when background
     * location is granted. Before API 29, fine location alone is enough.
     */
    private fun hasBackgroundLocationPermission(): Boolean {
        val fine = ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        if (!fine) return false
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
    }

    /** "精确 + 始终允许"是否都到位。 */
    @ReactMethod
    fun hasPermissions(promise: Promise) {
        // Resolves a plain Boolean and never rejects.
        promise.resolve(hasBackgroundLocationPermission())
    }

    /**
     * config: { riderId, token, refreshToken, baseUrl, activeIntervalMs, idleIntervalMs, active,
     *           hallWsUrl, tenant, hallEnabled, soundEnabled, vibrateEnabled, vehicleType,
     *           pickupDistanceKm, mileageRanges }
     * 可选键缺省时用默认值，字符串缺省为空串。
     */
    @ReactMethod
    fun start(config: ReadableMap, promise: Promise) {
        // The check runs before any Intent is built, so a rejection sends nothing to the service.
        if (!hasBackgroundLocationPermission()) {
            promise.reject("PERMISSION_DENIED", "缺少精确定位或『始终允许』定位权限")
            return
        }
        val intent = Intent(reactContext, RiderLocationService::class.java).apply {
            action = "com.beltenex.rider.location.START"
            // JS numbers arrive as Double, so 10234.0 becomes 10234L. riderId and both intervals
            // are read without a hasKey check, unlike the optional keys below.
            putExtra("riderId", config.getDouble("riderId").toLong())
            putExtra("token", config.getString("token") ?: "")
            putExtra("refreshToken", config.getString("refreshToken") ?: "")
            putExtra("baseUrl", config.getString("baseUrl") ?: "")
            // Intervals are passed as milliseconds in a Long; 5000.0 becomes 5000L, and a
            // fractional 1500.7 is truncated to 1500.
            putExtra("activeIntervalMs", config.getDouble("activeIntervalMs").toLong())
            putExtra("idleIntervalMs", config.getDouble("idleIntervalMs").toLong())
            putExtra("active", if (config.hasKey("active")) config.getBoolean("active") else false)
            // 大厅下行连接地址与租户
            putExtra("hallWsUrl", config.getString("hallWsUrl") ?: "")
            putExtra("tenant", config.getString("tenant") ?: "")
            // 大厅开关缺键默认关；声音/振动缺键默认开
            putExtra("hallEnabled", if (config.hasKey("hallEnabled")) config.getBoolean("hallEnabled") else false)
            putExtra("soundEnabled", if (config.hasKey("soundEnabled")) config.getBoolean("soundEnabled") else true)
            putExtra("vibrateEnabled", if (config.hasKey("vibrateEnabled")) config.getBoolean("vibrateEnabled") else true)
            // 原生侧接单过滤条件：车型、取货距离、里程档位；缺键兜底防崩
            putExtra("vehicleType", config.getString("vehicleType") ?: "TWO")
            // RN 数字统一以 Double 传入，这里取整为 Int
            putExtra("pickupDistanceKm", if (config.hasKey("pickupDistanceKm")) config.getDouble("pickupDistanceKm").toInt() else 0)
            // 里程档位：跳过空元素
            val mileageRanges = config.getArray("mileageRanges")
            // A list is always attached, and it is empty when the key is missing or null.
            val mileageList = arrayListOf<String>()
            if (mileageRanges != null) {
                for (i in 0 until mileageRanges.size()) {
                    // Null entries are dropped, so ["a", null, "b"] is sent as ["a", "b"].
                    mileageRanges.getString(i)?.let { mileageList.add(it) }
                }
            }
            putStringArrayListExtra("mileageRanges", mileageList)
        }
        // On API 26+ a service started this way must call startForeground soon after starting;
        // ContextCompat falls back to startService on older versions.
        ContextCompat.startForegroundService(reactContext, intent)
        // Resolves true once the start request has been sent, not once the service is running;
        // isRunning reports the latter.
        promise.resolve(true)
    }

    @ReactMethod
    fun setMode(active: Boolean, promise: Promise) {
        // Only the active flag is sent. Unlike start, startService here does not ask for a
        // foreground start.
        val intent = Intent(reactContext, RiderLocationService::class.java).apply {
            action = "com.beltenex.rider.location.SET_INTERVAL"
            putExtra("active", active)
        }
        reactContext.startService(intent)
        promise.resolve(true)
    }

    @ReactMethod
    fun stop(promise: Promise) {
        val intent = Intent(reactContext, RiderLocationService::class.java).apply {
            action = "com.beltenex.rider.location.STOP"
        }
        reactContext.startService(intent)
        promise.resolve(true)
    }

    /** 原生位置服务是否在运行。 */
    @ReactMethod
    fun isRunning(promise: Promise) {
        // Reads a static field in this process; nothing is queried from the system.
        promise.resolve(RiderLocationService.running)
    }

    /**
     * 读原生位置服务缓存的最后一次坐标（{lat,lng}），无则 resolve(null)。
     */
    @ReactMethod
    fun getCurrentLocation(promise: Promise) {
        // first is sent as lat and second as lng; a null cache resolves null instead of rejecting.
        val loc = RiderLocationService.cachedLocation
        if (loc != null) {
            promise.resolve(Arguments.createMap().apply {
                putDouble("lat", loc.first)
                putDouble("lng", loc.second)
            })
        } else {
            promise.resolve(null)
        }
    }
}
