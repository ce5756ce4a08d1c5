package com.beltenex.rider.example

import android.content.Context
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.uimanager.events.EventDispatcherProvider
import com.facebook.react.uimanager.events.RCTEventEmitter
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

/**
 * React Native's part: the React context that its runtime would give the app's modules and views,
 * with no JavaScript behind it. Each event the app emits is recorded, as JavaScript would get it:
 * device events (RCTDeviceEventEmitter), view events (RCTEventEmitter) and dispatched events.
 */
class HostReactContext(base: Context) : ReactApplicationContext(base), EventDispatcherProvider {
    /** name and payload of each emitted event; view events are named "viewId:name". */
    val events = CopyOnWriteArrayList<Pair<String, Any?>>()
    /** every event given to the event dispatcher */
    val dispatched = CopyOnWriteArrayList<Event<*>>()

    private val eventData = Event::class.java.getDeclaredMethod("getEventData").apply { isAccessible = true }

    private val eventDispatcher = Proxy.newProxyInstance(
        javaClass.classLoader, arrayOf(EventDispatcher::class.java),
    ) { _, method, args ->
        if (method.name == "dispatchEvent") {
            val event = args[0] as Event<*>
            dispatched.add(event)
            events.add("${event.viewTag}:${event.eventName}" to eventData.invoke(event))
        }
        null
    } as EventDispatcher

    override fun getEventDispatcher(): EventDispatcher = eventDispatcher

    @Suppress("UNCHECKED_CAST")
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(jsInterface)) { _, method, args ->
            when {
                jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter::class.java && method.name == "emit" ->
                    events.add(args[0] as String to args.getOrNull(1))
                jsInterface == RCTEventEmitter::class.java && method.name == "receiveEvent" ->
                    events.add("${args[0]}:${args[1]}" to args[2])
            }
            null
        } as T

    override fun <T : NativeModule> hasNativeModule(nativeModuleInterface: Class<T>): Boolean = false
    override fun getNativeModules(): Collection<NativeModule> = emptyList()
    override fun <T : NativeModule> getNativeModule(nativeModuleInterface: Class<T>): T? = null
    override fun getNativeModule(moduleName: String): NativeModule? = null
    override fun getCatalystInstance() = throw UnsupportedOperationException("no JavaScript runtime here")
    override fun hasActiveCatalystInstance(): Boolean = true
    override fun hasActiveReactInstance(): Boolean = true
    override fun hasCatalystInstance(): Boolean = true
    // false: a ThemedReactContext made from this context would otherwise take over its message queues, which
    // only a React instance has
    override fun hasReactInstance(): Boolean = false
    override fun destroy() {}
    override fun handleException(e: Exception) = throw e
    override fun isBridgeless(): Boolean = false
    override fun getJavaScriptContextHolder() = null
    override fun getJSCallInvokerHolder() = null
    override fun getFabricUIManager() = null
    override fun getSourceURL() = null
    override fun registerSegment(segmentId: Int, path: String, callback: com.facebook.react.bridge.Callback) {}
}
