/*
 * Converts between JSON text and React Native's Java-only collections for the example runner.
 * array parses a JSON array and fromJson rebuilds it recursively, with push and put picking the
 * typed setter for each converted child, so nested arrays and objects become nested JavaOnlyArray
 * and JavaOnlyMap. value turns one Dynamic element into the type a reflected method parameter
 * declares, and of flattens readable maps and arrays back into plain collections before printing
 * them as JSON.
 */
package com.beltenex.rider.example

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import org.json.JSONArray
import org.json.JSONObject

/** JavaScript values as React Native hands them over: JSON in, Java-only maps and arrays out. */
object Json {
    fun array(json: String): JavaOnlyArray = fromJson(JSONArray(json)) as JavaOnlyArray

    private fun fromJson(v: Any?): Any? = when (v) {
        is JSONArray -> JavaOnlyArray().also { a -> for (i in 0 until v.length()) push(a, fromJson(v.get(i))) }
        is JSONObject -> JavaOnlyMap().also { m -> v.keys().forEach { k -> put(m, k, fromJson(v.get(k))) } }
        JSONObject.NULL -> null
        is Number -> v.toDouble()
        else -> v
    }

    private fun push(a: JavaOnlyArray, v: Any?) = when (v) {
        null -> a.pushNull()
        is Double -> a.pushDouble(v)
        is Boolean -> a.pushBoolean(v)
        is String -> a.pushString(v)
        is JavaOnlyMap -> a.pushMap(v)
        else -> a.pushArray(v as JavaOnlyArray)
    }

    private fun put(m: JavaOnlyMap, k: String, v: Any?) = when (v) {
        null -> m.putNull(k)
        is Double -> m.putDouble(k, v)
        is Boolean -> m.putBoolean(k, v)
        is String -> m.putString(k, v)
        is JavaOnlyMap -> m.putMap(k, v)
        else -> m.putArray(k, v as JavaOnlyArray)
    }

    /** A JavaScript value as a native method's parameter of the given type receives it. */
    fun value(v: Dynamic, type: Class<*>): Any? = when {
        // A JSON null yields null for any parameter type, and it is checked before the type so
        // that asInt and the other converters are never called on a null.
        v.isNull -> null
        type == Int::class.java -> v.asInt()
        type == Double::class.java -> v.asDouble()
        type == Float::class.java -> v.asDouble().toFloat()
        type == Boolean::class.java -> v.asBoolean()
        type == String::class.java -> v.asString()
        type == ReadableArray::class.java -> v.asArray()
        else -> v.asMap()
    }

    /** A value as JavaScript would receive it, written as JSON. */
    fun of(v: Any?): String = JSONObject.wrap(plain(v))?.toString() ?: "null"

    private fun plain(v: Any?): Any? = when (v) {
        is ReadableMap -> v.toHashMap().mapValues { plain(it.value) }
        is ReadableArray -> v.toArrayList().map { plain(it) }
        is Map<*, *> -> v.mapValues { plain(it.value) }
        is List<*> -> v.map { plain(it) }
        else -> v
    }
}
