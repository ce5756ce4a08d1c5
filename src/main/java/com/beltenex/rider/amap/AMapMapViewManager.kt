/*
 * Exposes an AMap map view to React Native as "AMapMapView". Props and commands find a per-view
 * MapHolder through the view's tag. Map listeners send taps, marker clicks and drags, camera moves
 * and reverse-geocode results back to JS as direct events. Polyline and chip markers that arrive
 * before the map has loaded are cached in the holder and drawn once the load callback fires.
 * Initial camera props only take effect if they are set before that first load.
 */
package com.beltenex.rider.amap

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter

class AMapMapViewManager : SimpleViewManager<MapView>() {

  override fun getName() = REACT_CLASS

  /**
   * Throws if React has no current Activity, so the view cannot be built from a plain application
   * context.
   */
  override fun createViewInstance(reactContext: ThemedReactContext): MapView {
    val activity = reactContext.currentActivity
      ?: throw IllegalStateException("AMapMapView 需要 Activity 上下文")

    val mapView = MapView(activity)
    // The lifecycle calls are made right away because the map is used straight after, and nothing
    // else here forwards host lifecycle events to it.
    mapView.onCreate(null)
    mapView.onResume()
    val aMap = mapView.map
    // Props and commands get the holder back with an "as? MapHolder" cast on the tag, and quietly
    // do nothing if the tag is missing.
    val holder = MapHolder(mapView, aMap, reactContext)
    mapView.tag = holder

    // The holder applies the initial camera and any cached drawings before onMapReady is sent, so
    // JS sees a map that is already set up.
    aMap.setOnMapLoadedListener {
      holder.applyInitialIfReady()
      emit(reactContext, mapView.id, "onMapReady", Arguments.createMap())
    }
    aMap.setOnMapClickListener { latLng ->
      val m = Arguments.createMap()
      m.putDouble("lat", latLng.latitude)
      m.putDouble("lng", latLng.longitude)
      emit(reactContext, mapView.id, "onMapClick", m)
      // Every tap also starts a reverse-geocode, so an onRegeocode event follows each onMapClick
      // at some later point.
      holder.regeocode(latLng.latitude, latLng.longitude)
    }
    aMap.setOnMarkerClickListener { marker ->
      val m = Arguments.createMap()
      // Both setMarker markers and chip markers keep their id in the snippet, so a click on either
      // kind reports that id here.
      m.putString("id", marker.snippet ?: "")
      m.putDouble("lat", marker.position.latitude)
      m.putDouble("lng", marker.position.longitude)
      m.putString("title", marker.title ?: "")
      emit(reactContext, mapView.id, "onMarkerClick", m)
      // Returning true tells AMap the click is handled, so it skips its own default marker
      // handling.
      true
    }
    aMap.setOnMarkerDragListener(object : AMap.OnMarkerDragListener {
      override fun onMarkerDragStart(m: Marker?) {}
      override fun onMarkerDrag(m: Marker?) {}
      // Only markers created by setMarker are draggable, so chips never reach this callback.
      override fun onMarkerDragEnd(m: Marker?) {
        m ?: return
        val map = Arguments.createMap()
        map.putString("id", m.snippet ?: "")
        map.putDouble("lat", m.position.latitude)
        map.putDouble("lng", m.position.longitude)
        map.putString("title", m.title ?: "")
        emit(reactContext, mapView.id, "onMarkerDragEnd", map)
      }
    })
    aMap.setOnCameraChangeListener(object : AMap.OnCameraChangeListener {
      override fun onCameraChange(p: CameraPosition?) {}
      // Fires only when a camera move finishes; the empty onCameraChange means no events are sent
      // while the camera is still moving.
      override fun onCameraChangeFinish(p: CameraPosition?) {
        p ?: return
        val m = Arguments.createMap()
        m.putDouble("lat", p.target.latitude)
        m.putDouble("lng", p.target.longitude)
        m.putDouble("zoom", p.zoom.toDouble())
        emit(reactContext, mapView.id, "onCameraChange", m)
      }
    })

    return mapView
  }

  override fun onDropViewInstance(view: MapView) {
    // Errors during teardown are logged and swallowed so that super.onDropViewInstance still runs.
    try { view.onPause(); view.onDestroy() } catch (t: Throwable) { Log.w(TAG, "MapView 销毁异常", t) }
    super.onDropViewInstance(view)
  }

  /**
   * These three values are only read by applyInitialIfReady on the first map load; changing them
   * after that has no effect on the camera.
   */
  @ReactProp(name = "initialLat")
  fun setInitialLat(view: MapView, lat: Double) { (view.tag as? MapHolder)?.initialLat = lat }

  @ReactProp(name = "initialLng")
  fun setInitialLng(view: MapView, lng: Double) { (view.tag as? MapHolder)?.initialLng = lng }

  @ReactProp(name = "initialZoom")
  fun setInitialZoom(view: MapView, zoom: Float) { (view.tag as? MapHolder)?.initialZoom = zoom }

  // 静态导航线: [[lat,lng],...] 数组;传空/清掉字段则清除
  @ReactProp(name = "polylinePoints")
  fun setPolylinePoints(view: MapView, points: ReadableArray?) {
    (view.tag as? MapHolder)?.drawPolyline(points)
  }

  // POI/候选站点气泡: [{id,lat,lng,text,address,color},...]
  @ReactProp(name = "markers")
  fun setChipMarkers(view: MapView, items: ReadableArray?) {
    (view.tag as? MapHolder)?.renderChips(items)
  }

  // 显示/定位我的位置(蓝点)
  @ReactProp(name = "showMyLocation")
  fun setShowMyLocation(view: MapView, show: Boolean) {
    // Turning on the location layer without location permission throws SecurityException, which is
    // logged and otherwise ignored.
    try {
      view.map.isMyLocationEnabled = show
      view.map.uiSettings?.isMyLocationButtonEnabled = show
    } catch (e: SecurityException) {
      Log.w(TAG, "未授予定位权限,无法开启我的位置", e)
    }
  }

  override fun getCommandsMap(): Map<String, Int> = mapOf(
    "setMarker" to 1,
    "removeMarker" to 2,
    "clearMarkers" to 3,
    "moveCamera" to 4,
    "regeocode" to 5,
    "drawPolyline" to 6,
    "clearPolyline" to 7,
  )

  /**
   * Dispatches on command names. For setMarker the args are [id, lat, lng, title?]; a null args or
   * id drops the call.
   */
  override fun receiveCommand(view: MapView, commandId: String?, args: ReadableArray?) {
    val holder = view.tag as? MapHolder ?: return
    when (commandId) {
      "setMarker" -> {
        args ?: return
        val id = args.getString(0) ?: return
        val lat = args.getDouble(1)
        val lng = args.getDouble(2)
        val title = if (args.size() > 3) args.getString(3) else null
        holder.setMarker(id, lat, lng, title)
      }
      "removeMarker" -> args?.getString(0)?.let { holder.removeMarker(it) }
      "clearMarkers" -> holder.clearMarkers()
      "drawPolyline" -> holder.drawPolyline(args?.getArray(0))
      "clearPolyline" -> holder.drawPolyline(null)
      "moveCamera" -> {
        val lat = args!!.getDouble(0)
        val lng = args.getDouble(1)
        // Example: args [31.2, 121.5] have no third element, so the camera animates to zoom 15.
        val zoom = if (args.size() > 2) args.getDouble(2).toFloat() else 15f
        view.map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(lat, lng), zoom))
      }
      "regeocode" -> holder.regeocode(args!!.getDouble(0), args.getDouble(1))
      else -> Log.w(TAG, "未知 command: $commandId")
    }
  }

  /**
   * Every name passed to emit must appear here, or JS will not receive the event.
   */
  override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any> = mapOf(
    "onMapReady" to mapOf("registrationName" to "onMapReady"),
    "onMapClick" to mapOf("registrationName" to "onMapClick"),
    "onMarkerClick" to mapOf("registrationName" to "onMarkerClick"),
    "onMarkerDragEnd" to mapOf("registrationName" to "onMarkerDragEnd"),
    "onCameraChange" to mapOf("registrationName" to "onCameraChange"),
    "onRegeocode" to mapOf("registrationName" to "onRegeocode"),
  )

  /**
   * Sends a direct event to the JS component whose React tag is viewId.
   */
  private fun emit(ctx: ReactContext, viewId: Int, name: String, payload: WritableMap? = null) {
    ctx.getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, name, payload)
  }

  // ── 每个 MapView 的状态: marker 管理 + 逆地理查询 ──
  inner class MapHolder(
    val mapView: MapView,
    val aMap: AMap,
    val reactContext: ReactContext,
  ) {
    /**
     * Defaults used when JS sets no initial position before the map loads.
     */
    var initialLat: Double = 39.908823
    var initialLng: Double = 116.397470
    var initialZoom: Float = 12f
    /**
     * Stops the initial camera and pending redraws from running again if the load callback fires
     * more than once.
     */
    private var initialApplied = false
    private var mapLoaded = false
    /**
     * Holds the latest polyline and chip inputs, set even after load, so they can be replayed when
     * the map becomes ready.
     */
    private var pendingPolyline: ReadableArray? = null
    private var pendingChips: ReadableArray? = null
    private var polyline: Polyline? = null

    /**
     * Pin markers from setMarker and chip markers from renderChips are tracked by id in separate
     * maps, so clearMarkers never removes chips.
     */
    private val markers = mutableMapOf<String, Marker>()
    private val chips = mutableMapOf<String, Marker>()   // POI/候选站点气泡 marker

    private val geocoder = GeocodeSearch(reactContext).apply {
      setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
        // Runs asynchronously after getFromLocationAsyn. It always emits onRegeocode with the
        // result code, adding either the address fields or an error string.
        override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
          val payload = Arguments.createMap()
          payload.putInt("code", code)
          // 1000 为成功
          if (code == 1000 && result != null) {
            payload.putString("address", result.regeocodeAddress.formatAddress ?: "")
            payload.putString("province", result.regeocodeAddress.province ?: "")
            payload.putString("city", result.regeocodeAddress.city ?: "")
            payload.putString("district", result.regeocodeAddress.district ?: "")
            payload.putString("township", result.regeocodeAddress.township ?: "")
            // Only the first nearby POI is reported; if there are none, poiName and poiAddress are
            // left out.
            val poi = result.regeocodeAddress.pois.firstOrNull()
            if (poi != null) {
              payload.putString("poiName", poi.title ?: "")
              payload.putString("poiAddress", poi.snippet ?: "")
            }
          } else {
            payload.putString("error", "逆地理失败 code=$code")
          }
          this@AMapMapViewManager.emit(reactContext, mapView.id, "onRegeocode", payload)
        }
        override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {}
      })
    }

    /**
     * Called from the map-loaded listener; from here on, drawPolyline and renderChips draw at once
     * instead of only caching.
     */
    fun applyInitialIfReady() {
      mapLoaded = true
      if (!initialApplied) {
        initialApplied = true
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(initialLat, initialLng), initialZoom))
        // 地图就绪后再画一次 polyline(覆盖地图加载前到达的 polylinePoints)
        pendingPolyline?.let { drawPolyline(it) }
        // chips 先于地图加载到达时,在此补画
        pendingChips?.let { renderChips(it) }
      }
    }

    fun setMarker(id: String, lat: Double, lng: Double, title: String?) {
      // Removing first makes an existing id a replace rather than a second marker.
      removeMarker(id)
      val opts = MarkerOptions()
        .position(LatLng(lat, lng))
        .draggable(true)
        .snippet(id)
        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        .also { if (!title.isNullOrEmpty()) it.title(title) }
      val m = aMap.addMarker(opts) ?: return
      markers[id] = m
    }

    fun removeMarker(id: String) {
      markers.remove(id)?.remove()
    }

    fun clearMarkers() {
      markers.values.forEach { it.remove() }
      markers.clear()
    }

    /**
     * 按 [[lat,lng], ...] 折线画导航路线(替换旧线,空则清掉),并自适应视野。
     * JS 只传点,这里不碰 URL/不发起请求,只渲染。
     */
    fun drawPolyline(points: ReadableArray?) {
      // The input is cached before the ready check, so a call made before load is kept and drawn
      // later.
      pendingPolyline = points
      if (!mapLoaded) return                  // 地图未就绪先缓存,loaded 后再画
      // The old line is removed before any checks, so null or fewer than two points simply clears
      // the route.
      polyline?.remove(); polyline = null
      if (points == null || points.size() < 2) return

      val latLngs = mutableListOf<LatLng>()
      for (i in 0 until points.size()) {
        // Bad entries are skipped. Example: [[30,120],[31],[32,121]] keeps two points and still
        // draws a line.
        val pair = points.getArray(i) ?: continue
        if (pair.size() < 2) continue
        latLngs.add(LatLng(pair.getDouble(0), pair.getDouble(1)))
      }
      if (latLngs.size < 2) return

      polyline = aMap.addPolyline(
        PolylineOptions().addAll(latLngs).width(14f).color(0xFF2E5BFF.toInt())
      )
      // 自适应视野,失败忽略
      try {
        val b = LatLngBounds.Builder()
        latLngs.forEach { b.include(it) }
        // Fits all points on screen with 90 pixels of padding.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(b.build(), 90))
      } catch (_: Throwable) {}
    }

    /** POI/候选站点气泡: 彩色圆角标签(text) + 灰色副行(address,可空),画进 bitmap 当 marker icon。 */
    fun renderChips(items: ReadableArray?) {
      pendingChips = items
      if (!mapLoaded) return
      // Every call rebuilds the whole chip set; chips missing from the new list disappear.
      chips.values.forEach { it.remove() }
      chips.clear()
      if (items == null) return
      for (i in 0 until items.size()) {
        val m = items.getMap(i) ?: continue
        val id = m.getString("id") ?: continue
        // Entries without an id, lat or lng are skipped without drawing anything.
        if (!m.hasKey("lat") || !m.hasKey("lng")) continue
        val text = m.getString("text") ?: ""
        val address = if (m.hasKey("address")) (m.getString("address") ?: "") else ""
        // A missing color falls back to this default, and an unparseable one falls back through
        // parseColor to the same value.
        val color = if (m.hasKey("color")) (m.getString("color") ?: "#1677FF") else "#1677FF"
        // anchor(0.5, 1f):气泡底边中点贴住坐标点(气泡整体在该点正上方)
        val opts = MarkerOptions()
          .position(LatLng(m.getDouble("lat"), m.getDouble("lng")))
          .icon(BitmapDescriptorFactory.fromBitmap(chipBitmap(text, address, color)))
          .anchor(0.5f, 1f)
          .snippet(id)
        aMap.addMarker(opts)?.let { chips[id] = it }
      }
    }

    /** 构建气泡 bitmap: 上行彩色圆角名,下行灰色地址。 */
    private fun chipBitmap(text: String, address: String, color: String): Bitmap {
      val density = reactContext.resources.displayMetrics.density
      // Rounds to the nearest pixel. Example: density 2.75 and 3dp gives 8.25 + 0.5 = 8.75, which
      // becomes 8.
      fun dp(v: Float) = (v * density + 0.5f).toInt()
      val col = LinearLayout(reactContext).apply {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
      }
      val nameTv = TextView(reactContext).apply {
        paint.isFakeBoldText = true
        setTextColor(Color.WHITE)
        textSize = 12f
        setPadding(dp(8f), dp(3f), dp(8f), dp(3f))
        maxLines = 1
        background = rounded(density, parseColor(color, 0xFF1677FF.toInt()), Color.WHITE, 2)
        this.text = text
      }
      col.addView(nameTv, LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT))
      // The grey second line is only added when an address was given, so the bubble is one row
      // otherwise.
      if (address.isNotEmpty()) {
        val addrTv = TextView(reactContext).apply {
          setTextColor(0xFF333333.toInt())
          textSize = 10f
          setPadding(dp(6f), dp(1f), dp(6f), dp(1f))
          maxLines = 1
          ellipsize = TextUtils.TruncateAt.END
          background = rounded(density, 0xF2FFFFFF.toInt(), 0xFFDDDDDD.toInt(), 1)
          var addr = address
          // Example: a 15-character address shows as its first 12 characters plus "…".
          if (addr.length > 12) addr = addr.substring(0, 12) + "…"
          this.text = addr
        }
        col.addView(addrTv, LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
          topMargin = dp(2f)
        })
      }
      // An UNSPECIFIED spec lets the offscreen layout take its natural size, since it is never
      // attached to a window.
      val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
      col.measure(spec, spec)
      // Bitmap.createBitmap rejects zero width or height, so each size is raised to at least 1.
      val w = col.measuredWidth.coerceAtLeast(1)
      val h = col.measuredHeight.coerceAtLeast(1)
      // A manual layout pass is needed before draw because the view is never attached to a window.
      col.layout(0, 0, w, h)
      val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
      col.draw(Canvas(bmp))
      return bmp
    }

    /**
     * Gives a fixed 10dp corner radius; the border is only drawn when strokeDp is greater than 0.
     */
    private fun rounded(density: Float, fill: Int, stroke: Int, strokeDp: Int) = GradientDrawable().apply {
      cornerRadius = dp(density, 10f).toFloat()
      setColor(fill)
      if (strokeDp > 0) setStroke(dp(density, strokeDp.toFloat()), stroke)
    }

    private fun dp(density: Float, v: Float) = (v * density + 0.5f).toInt()

    /**
     * Any parse failure, such as a bad hex string, returns the fallback instead of throwing.
     */
    private fun parseColor(c: String, fallback: Int) = try { Color.parseColor(c) } catch (e: Throwable) { fallback }

    fun regeocode(lat: Double, lng: Double) {
      // Searches within a 50-metre radius using AMap coordinates; the result arrives later through
      // the listener set up on geocoder.
      val q = RegeocodeQuery(LatLonPoint(lat, lng), 50f, GeocodeSearch.AMAP)
      geocoder.getFromLocationAsyn(q)
    }
  }

  companion object {
    const val REACT_CLASS = "AMapMapView"
    private const val TAG = "AMapMapView"
    private const val WRAP = -2
  }
}
