package com.beltenex.rider.example

import android.app.Activity
import android.os.Looper
import android.view.View
import com.beltenex.rider.AppUpdatePackage
import com.beltenex.rider.TextToSpeechPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
 *   wait ms                               lets the main looper and the background work run for ms
 *
 * and prints each promise's result or rejection and each event that the code emits.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleRunner {
    private val app = RuntimeEnvironment.getApplication()
    private val ctx = HostReactContext(app)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val packages = listOf(TextToSpeechPackage(), AppUpdatePackage())
    private val modules = packages.flatMap { it.createNativeModules(ctx) }.associateBy { it.name }
    private val managers = packages.flatMap { it.createViewManagers(ctx) }.associateBy { it.name }
    private val views = mutableMapOf<String, View>()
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
            printEvents()
        }
    }

    private fun carryOut(call: String) {
        val (head, rest) = call.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "" } }
        when {
            head == "grant" -> shadowOf(app).grantPermissions(rest)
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
            when (type) {
                Promise::class.java -> promise
                Int::class.java -> args.getDouble(i).toInt()
                Double::class.java -> args.getDouble(i)
                Float::class.java -> args.getDouble(i).toFloat()
                Boolean::class.java -> args.getBoolean(i)
                else -> if (i >= args.size() || args.isNull(i)) null else when (type) {
                    ReadableArray::class.java -> args.getArray(i)
                    String::class.java -> args.getString(i)
                    else -> args.getMap(i)
                }
            }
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
                println("  view ${view.id} ${view.javaClass.simpleName}")
            }
            "prop" -> m.updateProperties(views.getValue(manager.name), ReactStylesDiffMap(Json.array("[$rest]").getMap(0) as JavaOnlyMap))
            else -> {
                val (command, json) = rest.split(Regex("\\s+"), limit = 2).let { it[0] to it.getOrElse(1) { "[]" } }
                m.receiveCommand(views.getValue(manager.name), command, Json.array(json))
            }
        }
    }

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
