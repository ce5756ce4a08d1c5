/*
 * Wraps a prebuilt map as a React Native event named topNaviEvent, aimed at the given view id and
 * passed through unchanged.
 */
package com.beltenex.rider.amap

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

internal class NaviRnEvent(viewId: Int, private val data: WritableMap) : Event<NaviRnEvent>(viewId) {
    override fun getEventName(): String = "topNaviEvent"

    override fun getEventData(): WritableMap = data
}
