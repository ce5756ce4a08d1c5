/*
 * Exposes AMap keyword POI search, nearby POI search and address geocoding to React Native as
 * promise-based methods. Each method builds an AMap query from the JS arguments, registers a
 * listener and starts an asynchronous search; the listener turns the SDK result into bridge maps
 * and settles the promise. The two POI searches share the same paging clamps and flatten each
 * PoiItem through poiToMap. Failures arrive either as an exception thrown during setup, which is
 * caught and rejected, or as a result code other than 1000 in the callback; both paths use the
 * same error code string.
 */
package com.beltenex.rider.amap

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.GeocodeQuery
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap

class AMapMapModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * JS reaches this module under the name held in REACT_CLASS.
     */
    override fun getName(): String = REACT_CLASS

    /**
     * 关键词搜索 POI
     * keyword: 搜索词
     * city: 限定城市（可空）
     * pageSize / pageIndex: 分页
     */
    @ReactMethod
    fun searchPOI(
        keyword: String,
        city: String?,
        pageSize: Int,
        pageIndex: Int,
        promise: Promise,
    ) {
        try {
            // A null city becomes an empty string, and the type argument is always empty here.
            val query = PoiSearch.Query(keyword, "", city ?: "")
            // Paging is normalised before the search: a pageSize of 0 or below becomes 12 and
            // anything above 50 becomes 50 (so 80 gives 50), while a pageIndex of 0 or below
            // becomes page 1.
            query.pageSize = if (pageSize <= 0) 12 else pageSize
            query.pageNum = if (pageIndex <= 0) 1 else pageIndex
            if (query.pageSize > 50) {
                query.pageSize = 50
            }
            val search = PoiSearch(reactApplicationContext, query)
            search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, rc: Int) {
                    // A null result or any code other than 1000 rejects; otherwise the promise
                    // resolves below.
                    if (rc != 1000 || result == null) {
                        promise.reject("E_AMAP_POI", "POI 搜索失败 code=$rc")
                        return
                    }
                    val items = result.pois
                    val arr = Arguments.createArray()
                    for (poi in items) {
                        arr.pushMap(poiToMap(poi))
                    }
                    val out = Arguments.createMap()
                    // 用 pageCount * pageSize 近似总数
                    out.putInt("total", result.pageCount * query.pageSize)
                    // page and pageSize echo the clamped values, not the raw arguments, so JS sees
                    // what was actually requested.
                    out.putInt("page", query.pageNum)
                    out.putInt("pageSize", query.pageSize)
                    out.putArray("items", arr)
                    promise.resolve(out)
                }

                override fun onPoiItemSearched(poi: PoiItem?, rc: Int) {
                    // 未调用 searchPOIId，忽略
                }
            })
            // This call returns at once; the promise settles later in onPoiSearched.
            search.searchPOIAsyn()
        } catch (e: Exception) {
            // Only errors thrown while building or starting the search land here; search failures
            // are reported through the listener.
            promise.reject("E_AMAP_POI", e.message, e)
        }
    }

    /** 周边 POI：圆心 + 半径 */
    @ReactMethod
    fun searchAround(
        lat: Double,
        lng: Double,
        radius: Int,
        keyword: String?,
        type: String?,
        pageSize: Int,
        pageIndex: Int,
        promise: Promise,
    ) {
        try {
            val kw = keyword ?: ""
            // Keyword and type default to empty strings and the city is always empty; the area
            // comes from the circle bound set below.
            val query = PoiSearch.Query(kw, type ?: "", "")
            query.pageSize = if (pageSize <= 0) 12 else pageSize
            query.pageNum = if (pageIndex <= 0) 1 else pageIndex
            if (query.pageSize > 50) {
                query.pageSize = 50
            }
            val search = PoiSearch(reactApplicationContext, query)
            // A radius of 0 or below falls back to 1000.
            val bound = PoiSearch.SearchBound(
                LatLonPoint(lat, lng),
                if (radius <= 0) 1000 else radius,
            )
            search.bound = bound
            search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
                override fun onPoiSearched(result: PoiResult?, rc: Int) {
                    if (rc != 1000 || result == null) {
                        promise.reject("E_AMAP_NEARBY", "周边搜索失败 code=$rc")
                        return
                    }
                    val items = result.pois
                    val arr = Arguments.createArray()
                    for (poi in items) {
                        arr.pushMap(poiToMap(poi))
                    }
                    val out = Arguments.createMap()
                    // Uses the same total approximation and clamped paging echo as searchPOI, but
                    // failures carry the E_AMAP_NEARBY code.
                    out.putInt("total", result.pageCount * query.pageSize)
                    out.putInt("page", query.pageNum)
                    out.putInt("pageSize", query.pageSize)
                    out.putArray("items", arr)
                    promise.resolve(out)
                }

                override fun onPoiItemSearched(poi: PoiItem?, rc: Int) {}
            })
            search.searchPOIAsyn()
        } catch (e: Exception) {
            promise.reject("E_AMAP_NEARBY", e.message, e)
        }
    }

    /** 地址→坐标 */
    @ReactMethod
    fun geocode(address: String, city: String?, promise: Promise) {
        try {
            val query = GeocodeQuery(address, city ?: "")
            val search = GeocodeSearch(reactApplicationContext)
            // The lookup runs asynchronously, and its outcome is delivered to onGeocodeSearched.
            search.getFromLocationNameAsyn(query)
            search.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
                override fun onGeocodeSearched(result: GeocodeResult?, rc: Int) {
                    // An empty address list counts as a failure just like a bad code, so index 0
                    // below always exists.
                    if (rc != 1000 || result == null || result.geocodeAddressList.isEmpty()) {
                        promise.reject("E_AMAP_GEOCODE", "地理编码失败 code=$rc")
                        return
                    }
                    // Only the first match is returned; formattedAddress falls back to the
                    // caller's address text, and province and city fall back to empty strings.
                    val addr = result.geocodeAddressList[0]
                    val lp = addr.latLonPoint
                    val m = Arguments.createMap().apply {
                        putDouble("lat", lp.latitude)
                        putDouble("lng", lp.longitude)
                        putString("formattedAddress", addr.formatAddress ?: address)
                        putString("province", addr.province ?: "")
                        putString("city", addr.city ?: "")
                    }
                    promise.resolve(m)
                }

                override fun onRegeocodeSearched(result: RegeocodeResult?, rc: Int) {
                    // 未调用 getFromLocationAsyn，忽略
                }
            })
        } catch (e: Exception) {
            promise.reject("E_AMAP_GEOCODE", e.message, e)
        }
    }

    /**
     * Flattens a PoiItem into the map shape shared by both POI searches; address prefers snippet,
     * then adName, then an empty string, while district always comes from adName.
     */
    private fun poiToMap(poi: PoiItem): WritableMap {
        val m = Arguments.createMap()
        m.putString("id", poi.poiId)
        m.putString("name", poi.title)
        m.putString("address", poi.snippet ?: poi.adName ?: "")
        m.putString("type", poi.typeDes ?: "")
        m.putString("province", poi.provinceName ?: "")
        m.putString("city", poi.cityName ?: "")
        m.putString("district", poi.adName ?: "")
        val lp = poi.latLonPoint
        m.putDouble("lat", lp.latitude)
        m.putDouble("lng", lp.longitude)
        return m
    }

    companion object {
        const val REACT_CLASS = "AMapMapModule"
    }
}
