package com.beltenex.rider.example

import android.app.Activity
import android.app.Service
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import com.beltenex.rider.AppUpdatePackage
import com.beltenex.rider.MainApplication
import com.beltenex.rider.TextToSpeechPackage
import com.beltenex.rider.amap.AMapNaviPackage
import com.beltenex.rider.location.RiderLocationPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration

/**
 * The example: does React Native's part for the app under Robolectric. It creates the packages that
 * MainApplication registers, their modules and view managers, then carries out the calls file named
 * by -Dcalls (one call a line, as JavaScript would make it):
 *
 *   Module.method [json args]             a module's method; a promise, if it takes one, is the last argument
 *   ViewManager.create                    creates a view of that manager
 *   ViewManager.prop {"name": value}      sets props on the last view it created
 *   ViewManager.command name [json args]  sends a command to that view
 *   grant android.permission.X            the user grants a permission
 *   fix lat lng                           the device's GPS reports a location
 *   wait ms                               lets the main looper and the background work run for ms
 *
 * and prints each promise's result or rejection and each event that the code emits. As Android
 * would, it starts the app (MainApplication) and hands each service intent to its service.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class ExampleRunner {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = HostReactContext(app)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val packages = listOf(RiderLocationPackage(), TextToSpeechPackage(), AppUpdatePackage(), AMapNaviPackage())
    private val modules = packages.flatMap { it.createNativeModules(ctx) }.associateBy { it.name }
    private val managers = packages.flatMap { it.createViewManagers(ctx) }.associateBy { it.name }
    private val views = mutableMapOf<String, View>()
    private val services = mutableMapOf<String, ServiceController<out Service>>()
    private var printedEvents = 0

    @Test
    fun run() {
        ctx.onHostResume(activity)
        modules.values.forEach { it.initialize() }
        File(System.getProperty("calls")).forEachLine { line ->
            val call = line.trim()
            if (call.isEmpty() || call.startsWith("#")) return@forEachLine
            println("> $call")
            try {
                carryOut(call)
            } catch (e: Exception) {
                println("  error ${e.cause ?: e}")
            }
            deliverServiceIntents()
            printEvents()
        }
    }

    /** Android's part: each intent sent to a service reaches it, the service created on the first. */
    @Suppress("UNCHECKED_CAST")
    private fun deliverServiceIntents() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            val service = services.getOrPut(cls.name) { Robolectric.buildService(cls, intent).create() }
            service.withIntent(intent).startCommand(0, 1)
            if (shadowOf(service.get()).isStoppedBySelf) services.remove(cls.name)?.destroy()
        }
    }

    private fun carryOut(call: String) {
        val (head, rest) = headAndRest(call, "")
        when {
            head == "grant" -> shadowOf(app).grantPermissions(rest)
            head == "fix" -> shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
                Location(LocationManager.GPS_PROVIDER).apply {
                    headAndRest(rest, "").let { latitude = it.first.toDouble(); longitude = it.second.toDouble() }
                    time = System.currentTimeMillis()
                    elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                })
            head == "wait" -> idle(rest.toLong())
            else -> {
                val (name, method) = head.split(".", limit = 2)
                val manager = managers[name]
                if (manager != null) viewCall(manager, method, rest)
                else moduleCall(modules[name] ?: error("no module or view manager $name"), method, rest)
            }
        }
    }

    private fun moduleCall(module: NativeModule, name: String, json: String) {
        val method = module.javaClass.methods.single { it.name == name && it.isAnnotationPresent(ReactMethod::class.java) }
        val args = Json.array(json.ifBlank { "[]" })
        val promise = if (method.parameterTypes.lastOrNull() == Promise::class.java) RecordingPromise() else null
        val values = method.parameterTypes.mapIndexed { i, type ->
            if (type == Promise::class.java) promise else Json.value(args.getDynamic(i), type)
        }
        method.invoke(module, *values.toTypedArray())
        if (promise != null) {
            val deadline = System.currentTimeMillis() + 10_000
            while (!promise.settled && System.currentTimeMillis() < deadline) idle(50)
            println("  $promise".takeIf { promise.settled } ?: "  (promise not settled within 10 s)")
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun viewCall(manager: ViewManager<*, *>, what: String, rest: String) {
        val m = manager as ViewManager<View, *>
        when (what) {
            "create" -> {
                val view = m.createView(views.size + 1, ThemedReactContext(ctx, activity), null, null, null)
                views[manager.name] = view
                // React Native adds each view to the screen's hierarchy
                activity.addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                println("  view ${view.id} ${view.javaClass.simpleName}")
            }
            "prop" -> {
                val props = Json.array("[$rest]").getMap(0)!!
                for (key in props.toHashMap().keys) {
                    val setter = m.javaClass.methods.single { it.getAnnotation(ReactProp::class.java)?.name == key }
                    setter.invoke(m, views.getValue(manager.name), Json.value(props.getDynamic(key), setter.parameterTypes[1]))
                }
            }
            else -> {
                val (command, json) = headAndRest(rest, "[]")
                m.receiveCommand(views.getValue(manager.name), command, Json.array(json))
            }
        }
    }

    /** The first word of a line and the rest of it ([default] when there is no rest). */
    private fun headAndRest(line: String, default: String) =
        line.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { default } }

    private fun idle(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(10)
        }
    }

    private fun printEvents() {
        while (printedEvents < ctx.events.size) {
            val (name, payload) = ctx.events[printedEvents++]
            println("  event $name ${Json.of(payload)}")
        }
    }
}
