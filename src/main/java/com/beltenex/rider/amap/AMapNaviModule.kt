/*
 * Provides the AMapNavi React Native module: a test helper that picks random start and end points
 * inside a fixed Zhengzhou box, promise wrappers that forward route calculation and navigation
 * start and stop to AMapNaviViewManager, and a diagnostic that reports the package name with a
 * masked AMap API key. The module has no fields, so any navigation state lives behind
 * AMapNaviViewManager.
 */
package com.beltenex.rider.amap

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import kotlin.math.sqrt
import kotlin.random.Random

class AMapNaviModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String = "AMapNavi"

    /**
     * 在郑州市区随机生成起点与终点。
     * 起点范围：北纬 34.71~34.82，东经 113.60~113.78
     * 终点在南北、东西方向各偏移 3~8 公里，并限制在同一范围内
     */
    @ReactMethod
    fun generateRandomZhengzhouPoints(promise: Promise) {
        val minLat = 34.71
        val maxLat = 34.82
        val minLng = 113.60
        val maxLng = 113.78

        // Each coordinate is uniform over its range; for example, a draw of 0.5 gives latitude
        // 34.765 and longitude 113.69.
        val startLat = Random.nextDouble() * (maxLat - minLat) + minLat
        val startLng = Random.nextDouble() * (maxLng - minLng) + minLng

        // 随机方向：南北+东西分量，各 3~8 km
        val latDeltaKm = Random.nextDouble() * 5.0 + 3.0
        val lngDeltaKm = Random.nextDouble() * 5.0 + 3.0
        // 有概率南北或东西方向反向
        val latSign = if (Random.nextBoolean()) 1 else -1
        val lngSign = if (Random.nextBoolean()) 1 else -1

        // 1度纬度≈111km，1度经度≈91km
        val latDiff = (latDeltaKm / 111.0) * latSign
        val lngDiff = (lngDeltaKm / 91.0) * lngSign

        // Clamping keeps the end point inside the box; for example, a start at 34.80 moved 0.05
        // north ends at 34.82, so near an edge the real offset can shrink below 3 km.
        val endLat = (startLat + latDiff).coerceIn(minLat, maxLat)
        val endLng = (startLng + lngDiff).coerceIn(minLng, maxLng)

        val result = Arguments.createMap()
        val startMap = Arguments.createMap().apply {
            putDouble("lat", startLat)
            putDouble("lng", startLng)
            // The label uses latitude times 100, truncated, so 34.7567 becomes 3475.
            putString("name", "起点(测试-${(startLat*100).toInt()})")
        }
        val endMap = Arguments.createMap().apply {
            putDouble("lat", endLat)
            putDouble("lng", endLng)
            putString("name", "终点(测试-${(endLat*100).toInt()})")
        }
        result.putMap("start", startMap)
        result.putMap("end", endMap)
        // distanceKm comes from the unclamped offsets, ranging from about 4.24 to 11.31 km, and
        // can differ from the gap between the returned points once clamping applies.
        result.putDouble("distanceKm", sqrt(latDeltaKm * latDeltaKm + lngDeltaKm * lngDeltaKm))

        promise.resolve(result)
    }

    @ReactMethod
    fun calculateRoute(sLat: Double, sLng: Double, eLat: Double, eLng: Double, promise: Promise) {
        try {
            // Resolves with whatever AMapNaviViewManager.calculateRoute returns; catching
            // Throwable turns errors as well as exceptions into a rejection, with a fixed message
            // when the throwable has none.
            promise.resolve(AMapNaviViewManager.calculateRoute(reactApplicationContext, sLat, sLng, eLat, eLng))
        } catch (t: Throwable) {
            promise.reject("AMAP_CALC_ERR", t.message ?: "calculateRoute failed", t)
        }
    }

    @ReactMethod
    fun startNavi(promise: Promise) {
        try {
            AMapNaviViewManager.startNavi(reactApplicationContext)
            promise.resolve(true)
        } catch (t: Throwable) {
            promise.reject("AMAP_NAV_ERR", t.message ?: "startNavi failed", t)
        }
    }

    @ReactMethod
    fun stopNavi(promise: Promise) {
        try {
            AMapNaviViewManager.stopNavi(reactApplicationContext)
            promise.resolve(true)
        } catch (t: Throwable) {
            promise.reject("AMAP_STOP_ERR", t.message ?: "stopNavi failed", t)
        }
    }

    /** 查看 Key 与包名对应关系 */
    @ReactMethod
    fun getMapInfo(promise: Promise) {
        val result = Arguments.createMap()
        try {
            val packageName = reactApplicationContext.packageName
            val ai = reactApplicationContext.packageManager
                .getApplicationInfo(packageName, android.content.pm.PackageManager.GET_META_DATA)
            val meta = ai.metaData
            val apiKey = meta?.getString("com.amap.api.v2.apikey") ?: ""
            result.putString("packageName", packageName)
            // The key is masked to its first 8 and last 4 characters, so a 16-character key
            // ABCDEFGHIJKLMNOP shows as ABCDEFGH…MNOP.
            result.putString("apiKey", apiKey.take(8) + "…" + apiKey.takeLast(4))
        } catch (t: Throwable) {
            result.putString("packageName", reactApplicationContext.packageName)
            result.putString("apiKey", "(读取失败)")
        }
        promise.resolve(result)
    }
}
