/*
 * Calls AMapMapModule's search and geocoding methods and checks the maps in the settled promises
 * against the expected place ids, names and coordinates. settle idles the main looper after each
 * call, so results posted there have settled the promise before it is read. ids pulls the id of
 * each entry in items, in order.
 */
package com.beltenex.rider.amap

import android.os.Looper
import com.beltenex.rider.example.HostReactContext
import com.beltenex.rider.example.RecordingPromise
import com.facebook.react.bridge.ReadableMap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AMapMapModuleTest {
    private val module = AMapNaviPackage().createNativeModules(HostReactContext(RuntimeEnvironment.getApplication()))
        .filterIsInstance<AMapMapModule>().single()

    private fun settle(call: (RecordingPromise) -> Unit) = RecordingPromise().also {
        call(it)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun ReadableMap.ids() = getArray("items")!!.let { a -> (0 until a.size()).map { a.getMap(it)!!.getString("id") } }

    @Test
    fun searchPOI_pagesMatchesAfterDefaultsAndCap_andRejectsAFailureCode() {
        // A page and page size of 0 fall back to page 1 and size 12.
        val cafes = settle { module.searchPOI("咖啡", "郑州", 0, 0, it) }.value as ReadableMap
        assertEquals(listOf("ZZ0001", "ZZ0008"), cafes.ids())
        assertEquals(listOf(1, 12, 12), listOf(cafes.getInt("page"), cafes.getInt("pageSize"), cafes.getInt("total")))
        val items = cafes.getArray("items")!!.getMap(0)!!
        assertEquals("青禾咖啡(花园路店)", items.getString("name"))
        assertEquals(34.7905, items.getDouble("lat"), 1e-9)

        // A page size of 80 is capped at 50.
        val capped = settle { module.searchPOI("餐饮", null, 80, 1, it) }.value as ReadableMap
        assertEquals(listOf(6, 50, 50), listOf(capped.ids().size, capped.getInt("pageSize"), capped.getInt("total")))
        // The third argument is the page size and the fourth the page: size 2 with page 2 gives
        // the third and fourth of the six restaurant matches.
        val second = settle { module.searchPOI("餐饮", null, 2, 2, it) }.value as ReadableMap
        assertEquals(listOf("ZZ0008", "ZZ0011"), second.ids())
        assertEquals(listOf(2, 6), listOf(second.getInt("page"), second.getInt("total")))

        // An empty keyword rejects with E_AMAP_POI.
        assertEquals("E_AMAP_POI", settle { module.searchPOI("", null, 10, 1, it) }.code)
    }

    @Test
    fun searchAround_keepsOnlyPlacesWithinTheRadius_1000WhenNotPositive() {
        // A radius of 0 is treated as 1000 m, and a radius of 500 m drops ZZ0015, which lies
        // between the two radii.
        val byDefault = settle { module.searchAround(34.777, 113.688, 0, null, null, 0, 0, it) }.value as ReadableMap
        assertEquals(setOf("ZZ0002", "ZZ0003", "ZZ0015"), byDefault.ids().toSet())
        val near = settle { module.searchAround(34.777, 113.688, 500, null, null, 0, 0, it) }.value as ReadableMap
        assertEquals(setOf("ZZ0002", "ZZ0003"), near.ids().toSet())
    }

    @Test
    fun geocode_givesAKnownAddressesPoint_andRejectsNoMatch() {
        val found = settle { module.geocode("花园路118号", "郑州", it) }.value as ReadableMap
        assertEquals(34.7905, found.getDouble("lat"), 1e-9)
        assertEquals(113.6822, found.getDouble("lng"), 1e-9)
        assertEquals("河南省郑州市金水区花园路118号", found.getString("formattedAddress"))

        // An address with no match and an empty address both reject with E_AMAP_GEOCODE.
        assertEquals("E_AMAP_GEOCODE", settle { module.geocode("没有这条路", null, it) }.code)
        assertEquals("E_AMAP_GEOCODE", settle { module.geocode("", "郑州", it) }.code)
    }
}
