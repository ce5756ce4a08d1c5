/*
 * Reports a fixed checklist of six keep-alive items to JavaScript and opens the matching system
 * screen for each one. checkAll reads permission grants, the battery-optimization exemption and a
 * reflective power probe, then resolves an array of maps whose key values are the same strings
 * openSetting switches on. openSetting and the two try*Intent helpers build an Intent, check
 * candidate components through PackageManager before using them, and fall back to generic settings
 * screens. requestIgnoreBatteryOptimizations is a separate path that checks the exemption first
 * and only then shows the system prompt or the list screen. No state is kept between calls, so
 * every result is read fresh from the system.
 */
package com.beltenex.rider.location

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log

import androidx.core.content.ContextCompat

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.util.Locale

/**
 * 骑手端「保活设置向导」原生支撑：检测保活相关权限/设置是否到位，
 * 并能一键跳到对应的系统设置界面。
 *
 * 「自动检测」的边界：Android 没有公开 API 能检测"自启动白名单"——这一项只做"点击跳转 + 用户自行确认"，
 * 不上报"已通过"；"后台高耗电"只能靠反射尽力检测。
 * 能自动检测的：定位权限、通知权限、电池白名单（PowerManager.isIgnoringBatteryOptimizations）。
 */
class KeepAliveSettingsModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * JS reaches this module under this exact name, so renaming it breaks every caller on the JS
     * side.
     */
    override fun getName(): String = "KeepAliveSettings"

    /**
     * True only for PERMISSION_GRANTED; a permission that was never requested or was denied both
     * read as false.
     */
    private fun hasPermission(perm: String): Boolean =
        ContextCompat.checkSelfPermission(reactContext, perm) == PackageManager.PERMISSION_GRANTED

    private fun isIgnoringBatteryOptimizations(): Boolean {
        // A missing PowerManager counts as exempt, so the battery item then shows ok and
        // requestIgnoreBatteryOptimizations answers "already".
        val pm = reactContext.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return true
        return pm.isIgnoringBatteryOptimizations(reactContext.packageName)
    }

    /**
     * vivo/iQOO 系统内置一套独立于原生电池优化的"后台高耗电"守护。
     * 厂商没有公开 API，这里 best-effort：反射拿不到结果时，vivo/iQOO 机型视为未放行，其他机型视为通过。
     */
    private fun isVivoBackgroundPowerAllowed(): Boolean {
        // MANUFACTURER is treated as possibly null and lowercased with Locale.ROOT, so the match
        // does not depend on the device language.
        val manufacturer = (Build.MANUFACTURER ?: "").lowercase(Locale.ROOT)
        // This flag only decides the fallback answer: on these two manufacturer names an
        // unreadable result means not allowed, and on any other device it means allowed.
        val isVivoOrIqoo = manufacturer.contains("vivo") || manufacturer.contains("iqoo")
        return try {
            // getMethod finds only public methods; if PowerManager has no method by this name,
            // NoSuchMethodException goes to the catch below.
            val method = PowerManager::class.java.getMethod("isPowerKeeperAppWhitelist", String::class.java)
            method.isAccessible = true
            val pm = reactContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            val result = method.invoke(pm, reactContext.packageName)
            // A null or non-Boolean return uses the same fallback as a failure; for example, null
            // on a device with an unrelated manufacturer string gives true.
            result as? Boolean ?: !isVivoOrIqoo
        } catch (_: Exception) {
            // Any reflection or invocation error, including an exception thrown inside the invoked
            // method, takes the same manufacturer-based answer.
            !isVivoOrIqoo
        }
    }

    /**
     * 把全部保活项一次性检测出来，返回普通 Map 数组给 JS 渲染清单用。
     * 每项 = { key, title, desc, ok, fixable, guide }
     *
     * `fixable = true` 表示这一项可以交给 [openSetting] 一键跳走。目前所有项都是可修复的。
     *
     * 自启动（autostart）没有标准 API 能自动读到状态，所以 `ok` 不能客观检测——这里硬编码 false，
     * 由用户自行确认，openSetting 那边至少把手机引到对的页面。
     */
    @ReactMethod
    fun checkAll(promise: Promise) {
        // Items are pushed in a fixed order (location, backgroundLocation, notification, battery,
        // autostart, backgroundPower), and JS receives them in that order.
        val result = Arguments.createArray()

        // 1) 精确定位（派单必需）
        val fineLocation = hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        result.pushMap(Arguments.createMap().apply {
            putString("key", "location")
            putString("title", "精确定位权限")
            putString("desc", "接单配送必需，用于上报骑手位置")
            putBoolean("ok", fineLocation)
            putBoolean("fixable", true)
            putString("guide", "")
        })

        // 1b) 后台定位「始终允许」（锁屏/切 App 不停）
        val bgLocation = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else true
        result.pushMap(Arguments.createMap().apply {
            putString("key", "backgroundLocation")
            putString("title", "始终允许定位")
            putString("desc", "锁屏/切到其他 App 时仍持续上报位置（系统设置里选『始终允许』）")
            putBoolean("ok", bgLocation)
            putBoolean("fixable", true)
            putString("guide", "")
        })

        // 2) 通知权限（常驻定位通知 + 新单横幅）
        val notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hasPermission(Manifest.permission.POST_NOTIFICATIONS)
        } else true
        result.pushMap(Arguments.createMap().apply {
            putString("key", "notification")
            putString("title", "通知权限")
            putString("desc", "显示常驻定位通知和新订单横幅提醒")
            putBoolean("ok", notification)
            putBoolean("fixable", true)
            putString("guide", "")
        })

        // 3) 电池白名单（防止系统省电冻结后台）
        val battery = isIgnoringBatteryOptimizations()
        result.pushMap(Arguments.createMap().apply {
            putString("key", "battery")
            putString("title", "电池无限制（省电白名单）")
            putString("desc", "加入电池优化白名单，防止系统省电冻结后台服务")
            putBoolean("ok", battery)
            putBoolean("fixable", true)
            putString("guide", "")
        })

        // 4) 自启动——原生拿不到状态，交给用户自己打勾，openSetting 尝试一键跳到对应机型页面
        result.pushMap(Arguments.createMap().apply {
            putString("key", "autostart")
            putString("title", "开机自启动（厂商设置）")
            putString("desc", "小米/华为等需在系统设置开启自启动，否则重启手机后服务不保活")
            putBoolean("ok", false) // 无法客观检测——由用户确认
            putBoolean("fixable", true)
            // Only this item and backgroundPower carry a non-empty guide; the other four send an
            // empty string.
            putString(
                "guide",
                "打开系统设置 → 应用管理 → 下单骑手 → 开启『自启动』"
            )
        })

        // 5) vivo「后台高耗电」——系统级独立守护，不归原生电池优化管，未放行时锁屏几分钟后会挂起网络
        val bgPowerOk = isVivoBackgroundPowerAllowed()
        result.pushMap(Arguments.createMap().apply {
            putString("key", "backgroundPower")
            putString("title", "允许后台高耗电")
            putString(
                "desc",
                "vivo/OPPO 系锁屏几分钟后会挂起未放行应用的网络（收不到新单语音，亮屏即恢复）。"
                    + "若已手动开启仍显示未通过，属检测能力有限，以系统设置里的实际状态为准"
            )
            putBoolean("ok", bgPowerOk)
            putBoolean("fixable", true)
            putString(
                "guide",
                "设置 → 电池 → 后台耗电管理 → 下单骑手 → 允许后台高耗电"
            )
        })

        // The promise is only ever resolved here, never rejected.
        promise.resolve(result)
    }

    /**
     * 跳到对应的系统设置界面。key 取值与 checkAll 里一致，未知 key 时 resolve(false)。
     * "自启动/后台高耗电"没有标准 Intent，只能尝试已知的厂商页面，都不可用再降级。
     */
    @ReactMethod
    fun openSetting(key: String, promise: Promise) {
        // Any failure while building or starting the Intent, such as ActivityNotFoundException,
        // becomes a rejection with code OPEN_SETTING_FAILED.
        try {
            val intent = when (key) {
                "location", "backgroundLocation" -> {
                    // Both location keys open the app's details page, where the permission grants
                    // are changed.
                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", reactContext.packageName, null)
                    }
                }
                "notification" -> {
                    // EXTRA_APP_PACKAGE selects this app's page inside the notification settings.
                    Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).apply {
                        putExtra(Settings.EXTRA_APP_PACKAGE, reactContext.packageName)
                    }
                }
                "battery" -> {
                    // This opens the exemption list, not the per-app prompt;
                    // requestIgnoreBatteryOptimizations is the path that shows the prompt.
                    Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                }
                "autostart" -> {
                    // 没有标准 Intent，尝试已知的厂商页面，失败降级到应用详情页
                    tryAutoStartIntent() ?: Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                        data = Uri.fromParts("package", reactContext.packageName, null)
                    }
                }
                "backgroundPower" -> {
                    // 厂商页面不可用时 tryBgPowerIntent 退到电量使用页；连它也拿不到才打开系统设置首页
                    tryBgPowerIntent() ?: Intent(Settings.ACTION_SETTINGS)
                }
                else -> null
            }
            // A null intent comes only from an unknown key, which resolves false without starting
            // anything.
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK is required because the ReactApplicationContext is not an
                // Activity context. Setting it again on the helper Intents has no further effect.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                reactContext.startActivity(intent)
                promise.resolve(true)
            } else {
                promise.resolve(false)
            }
        } catch (e: Exception) {
            // Exception messages may be null; in that case the rejection carries "unknown".
            promise.reject("OPEN_SETTING_FAILED", e.message ?: "unknown")
        }
    }

    /**
     * 「后台高耗电」设置页的已知厂商组件——各机型内部类名各不相同，所以逐个试，能查到才用；
     * 都不存在时退到系统电量使用页（POWER_USAGE_SUMMARY）。
     */
    private fun tryBgPowerIntent(): Intent? {
        // Order matters: the first component that resolves wins, so a device that has several of
        // these packages gets the earliest one.
        val candidates = listOf(
            ComponentName("com.vivo.abe", "com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"),
            ComponentName("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.BgActivityManager"),
            ComponentName("com.coloros.festivalservice", "com.oplus.battery.BgPowerActivity"),
            ComponentName("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"),
        )
        for (component in candidates) {
            try {
                val intent = Intent().apply { this.component = component }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 组件不存在时 getActivityInfo 抛异常
                reactContext.packageManager.getActivityInfo(component, 0)
                return intent
            } catch (_: Exception) {
                // 该候选包名/类名在当前机型不存在 → 继续试下一个
            }
        }
        // 全部查不到 → 退到系统电量使用页
        return try {
            // No resolve check is made here, so a device with no handler for this action fails
            // only when openSetting starts the Intent, and that fails as a rejection.
            Intent(Intent.ACTION_POWER_USAGE_SUMMARY).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 厂商「自启动」设置页的已知组件——这些没有标准 Intent，只能逐个试。
     */
    private fun tryAutoStartIntent(): Intent? {
        // This is the same probe as tryBgPowerIntent but without a fallback Intent; null tells
        // openSetting to use the app details page.
        val candidates = listOf(
            ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"),
            ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"),
            ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
            ComponentName("com.meizu.safe", "com.meizu.safe.security.SHOW_APPSEC"),
        )
        // Candidates are tried in list order, and each exception is swallowed, so one missing
        // package does not stop the search.
        for (component in candidates) {
            try {
                val intent = Intent().apply { this.component = component }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // 用 getActivityInfo 查组件是否真实存在，不存在时抛异常
                reactContext.packageManager.getActivityInfo(component, 0)
                return intent
            } catch (_: Exception) {
                // 该候选包名/类名在当前机型不存在 → 继续试下一个
            }
        }
        // 全部试完仍拿不到 → 由调用方降级到通用应用详情页
        return null
    }

    /**
     * 触发系统"电池白名单"授权对话框（ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS），
     * 对话框打不开时降级到白名单列表页。
     * 已经加过白名单（或拿不到 PowerManager）时直接 resolve("already")，不重复弹窗。
     * 结果："dialog" / "list" / "already"。
     */
    @ReactMethod
    fun requestIgnoreBatteryOptimizations(promise: Promise) {
        // Without a PowerManager nothing can be checked, so the method reports "already" and opens
        // nothing.
        val pm = reactContext.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: run {
            promise.resolve("already")
            return
        }
        // The exemption is checked first, so an app that is already exempt never triggers the
        // prompt.
        if (pm.isIgnoringBatteryOptimizations(reactContext.packageName)) {
            promise.resolve("already")
            return
        }
        try {
            // The package URI in data tells the system prompt which app to exempt; if starting it
            // throws, the list screen is tried next.
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                data = Uri.fromParts("package", reactContext.packageName, null)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            reactContext.startActivity(intent)
            // "dialog" only means the prompt was started; whether the user allowed it has to be
            // read again, for example through checkAll.
            promise.resolve("dialog")
        } catch (e: Exception) {
            Log.w("KeepAliveSettings", "电池白名单对话框失败，回退列表页: ${e.message}")
            try {
                val fallback = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                reactContext.startActivity(fallback)
                // "list" means the user still has to find the app in the list and change it by
                // hand.
                promise.resolve("list")
            } catch (e2: Exception) {
                // The promise rejects only when both screens fail to start.
                promise.reject("REQUEST_BATTERY_FAILED", e2.message ?: "unknown")
            }
        }
    }
}
