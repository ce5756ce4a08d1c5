/*
 * Exposes an APK self-update flow to React Native JS. A download streams the file with OkHttp on a
 * single background thread into the app's files directory and emits throttled progress events,
 * then records the file in SharedPreferences. The installer is opened through a FileProvider URI.
 * Each download call resets the shared cancel flag and expected size before queueing, and
 * cancelDownload sets the flag so the read loop stops with E_CANCELLED. If auto-install fails, a
 * notification is posted, and tapping it broadcasts to a receiver that is registered in initialize
 * and removed in invalidate, which runs the same install routine.
 */
package com.beltenex.rider

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.os.Build
import android.util.Log

import androidx.core.content.FileProvider

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * 应用内更新原生模块。
 *
 * 提供：
 * - downloadApk(url, fileName)  —— 用原生 OkHttp 流式下载到 files/ 目录
 * - downloadAndInstall(...)      —— 下载后尝试唤起安装器，失败时发通知
 * - cancelDownload()             —— 终止当前下载
 * - installApk(filePath)         —— 用 Intent(ACTION_VIEW) + FileProvider 唤起系统安装器
 *
 * 事件：
 * - AppUpdateProgress  {percent:Int, receivedBytes:Number, totalBytes:Number}
 * - AppUpdateDone      {path, size, versionName}
 */
class AppUpdateModule(private val ctx: ReactApplicationContext) : ReactContextBaseJavaModule(ctx) {

  /**
   * The name JS uses to find this module on the bridge.
   */
  override fun getName(): String = "AppUpdate"

  /**
   * The read timeout limits the gap between socket reads, not the whole transfer, so a slow but
   * steady download of a large APK is not cut off.
   */
  private val client: OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(30, TimeUnit.SECONDS)
    .readTimeout(120, TimeUnit.SECONDS)
    .writeTimeout(60, TimeUnit.SECONDS)
    .retryOnConnectionFailure(true)
    .build()

  /**
   * With one worker thread, queued downloads run one after another and never in parallel. They
   * still share cancelled and expectedSize, which each call resets when it is queued, not when its
   * task starts.
   */
  private val exec: ExecutorService = Executors.newSingleThreadExecutor()
  /**
   * Checked once per 16 KiB chunk in downloadTo, set by cancelDownload and cleared by each
   * download call before it queues work.
   */
  private val cancelled = AtomicBoolean(false)

  /**
   * Fallback total in bytes, supplied by JS, that emitProgress uses when the response has no
   * Content-Length. A value of 0 or less means unknown.
   */
  private var expectedSize: Long = 0

  private fun emitEvent(name: String, map: WritableMap) {
    if (!ctx.hasActiveCatalystInstance()) return
    ctx.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(name, map)
  }

  private fun emitProgress(received: Long, total: Long) {
    if (!ctx.hasActiveCatalystInstance()) return
    // Example: contentLength -1 and expectedSize 5000000 with 1250000 bytes received gives
    // realTotal 5000000 and percent 25. If both are unknown, percent and totalBytes are reported
    // as 0. Percent is not clamped.
    val realTotal = if (total > 0) total else expectedSize
    val pct = if (realTotal > 0) {
      ((received * 100.0) / realTotal).toInt()
    } else {
      0
    }
    val m: WritableMap = Arguments.createMap()
    m.putInt("percent", pct)
    // Byte counts are sent as doubles because the bridge map has no long type and an Int would
    // overflow past about 2 GB.
    m.putDouble("receivedBytes", received.toDouble())
    m.putDouble("totalBytes", realTotal.toDouble())
    emitEvent("AppUpdateProgress", m)
  }

  /* ---------- 下载核心 ---------- */

  private fun downloadTo(url: String, fileName: String): File {
    val request = Request.Builder().url(url).build()
    // execute() is synchronous, and use closes the response on every exit, including thrown
    // cancellation.
    client.newCall(request).execute().use { response ->
      if (!response.isSuccessful) {
        response.close()
        // A non-2xx status becomes an IOException, which the callers report as E_IO.
        throw IOException("HTTP ${response.code}")
      }
      val body = response.body ?: throw IOException("empty body")
      // Returns -1 when the server sends no length, and emitProgress then falls back to
      // expectedSize.
      val total = body.contentLength()
      val outDir = ctx.filesDir
      val outFile = File(outDir, if (fileName.isBlank()) "update.apk" else fileName)
      val tmpFile = File(ctx.filesDir, "${outFile.name}.part")

      body.byteStream().use { ins ->
        FileOutputStream(tmpFile).use { fos ->
          val buf = ByteArray(16 * 1024)
          var rcv = 0L
          var lastEmit = 0L
          while (true) {
            // Callers compare e.message against this exact string to choose the E_CANCELLED reject
            // code, so both sides must change together.
            if (cancelled.get()) throw IOException("E_CANCELLED")
            val n = ins.read(buf)
            if (n == -1) break
            fos.write(buf, 0, n)
            rcv += n
            val now = System.currentTimeMillis()
            // Sends at most one event per 200 ms. The first chunk always emits because lastEmit
            // starts at 0.
            if (now - lastEmit > 200) {
              emitProgress(rcv, total)
              lastEmit = now
            }
          }
          fos.flush()
        }
      }
      // Any older file with the same name is removed first so the rename can take its place.
      if (outFile.exists()) outFile.delete()
      if (!tmpFile.renameTo(outFile)) {
        throw IOException("rename tmp to apk failed")
      }
      // Passing the length as both received and total forces a final 100 percent event. This
      // covers the case where the throttle skipped the last chunk or the length was unknown.
      emitProgress(outFile.length(), outFile.length())
      return outFile
    }
  }

  /**
   * 仅下载到本地，不自动弹系统安装器。
   * 下载完成后返回 path，JS 端再单独调 installApk() 让用户看到系统安装页。
   */
  @ReactMethod
  fun downloadApk(url: String, fileName: String, expected: Double, promise: Promise) {
    // A blank URL is rejected at once on the calling thread, without changing shared state.
    if (url.isBlank()) {
      promise.reject("E_URL", "download url is empty")
      return
    }
    // Reset before queueing so that an earlier cancel does not abort this download.
    cancelled.set(false)
    // JS numbers arrive as Double, and the fraction is dropped here.
    expectedSize = expected.toLong()
    exec.execute {
      try {
        val outFile = downloadTo(url, fileName)
        // 这条路径没有 versionName，版本记为空串。
        saveDownloadedRecord("", outFile)
        val res: WritableMap = Arguments.createMap()
        res.putString("path", outFile.absolutePath)
        res.putDouble("size", outFile.length().toDouble())
        promise.resolve(res)
      } catch (e: IOException) {
        Log.e(TAG, "download failed", e)
        if (e.message == "E_CANCELLED") {
          promise.reject("E_CANCELLED", "download cancelled")
        } else {
          promise.reject("E_IO", e.message ?: "io error", e)
        }
      } catch (e: Throwable) {
        Log.e(TAG, "download failed", e)
        promise.reject("E_UNKNOWN", e.message ?: "unknown error", e)
      }
    }
  }

  /**
   * 下载 + 唤起安装器。
   *
   * 流程：下载 → emit AppUpdateDone → 尝试 startActivity Intent.ACTION_VIEW
   *   - 启动安装器成功时直接进入系统安装页；
   *   - 启动失败（如处于后台）时兜底弹一条通知，点击后由 installReceiver 触发安装。
   *
   * 下载成功时 Promise resolve `{ path, size }`，下载失败时 reject。
   */
  @ReactMethod
  fun downloadAndInstall(url: String, fileName: String, expected: Double, versionName: String, promise: Promise) {
    if (url.isBlank()) {
      promise.reject("E_URL", "download url is empty")
      return
    }
    // Same setup and download as downloadApk, followed by a done event and an install attempt.
    cancelled.set(false)
    expectedSize = expected.toLong()
    exec.execute {
      try {
        val outFile = downloadTo(url, fileName)

        // 保存已下载 apk 的元数据（路径/版本号/大小），以便之后复用。
        saveDownloadedRecord(versionName, outFile)

        val done: WritableMap = Arguments.createMap()
        done.putString("path", outFile.absolutePath)
        done.putDouble("size", outFile.length().toDouble())
        done.putString("versionName", versionName)
        // Emitted before the install attempt so JS gets the path even if both the installer and
        // the notification fail.
        emitEvent("AppUpdateDone", done)

        // 尝试启动安装器。
        try {
          // If startActivity throws here, the notification fallback below takes over.
          doInstall(outFile.absolutePath)
        } catch (installErr: Throwable) {
          Log.w(TAG, "auto install failed (likely background): ${installErr.message}")
          // 兜底：发本地通知，让用户点通知后安装。
          try {
            showInstallNotification(outFile.absolutePath, versionName)
          } catch (_: Throwable) {
            // 通知发送失败时忽略，AppUpdateDone 事件已经发出。
          }
        }

        val res: WritableMap = Arguments.createMap()
        res.putString("path", outFile.absolutePath)
        res.putDouble("size", outFile.length().toDouble())
        // Resolves whatever the install outcome. Only download failures reach the reject branches,
        // because saveDownloadedRecord swallows its own errors.
        promise.resolve(res)
      } catch (e: IOException) {
        Log.e(TAG, "download failed", e)
        if (e.message == "E_CANCELLED") {
          promise.reject("E_CANCELLED", "download cancelled")
        } else {
          promise.reject("E_IO", e.message ?: "io error", e)
        }
      } catch (e: Throwable) {
        Log.e(TAG, "download failed", e)
        promise.reject("E_UNKNOWN", e.message ?: "unknown error", e)
      }
    }
  }

  companion object {
    const val CHANNEL_ID = "app_update"
    /**
     * A fixed id means a later ready notification replaces the earlier one instead of stacking.
     */
    const val NOTIFY_ID = 2001
    /**
     * Must match both the receiver's IntentFilter and the broadcast that the notification sends.
     */
    const val ACTION_INSTALL_APK = "com.beltenex.rider.INSTALL_APK"
    const val TAG = "AppUpdate"
  }

  /**
   * 发布"安装准备就绪"通知，点击后广播到 ACTION_INSTALL_APK，由 installReceiver 触发安装。
   */
  private fun showInstallNotification(filePath: String, versionName: String) {
    val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel(
        CHANNEL_ID,
        "App 更新",
        NotificationManager.IMPORTANCE_HIGH
      )
      // Creating a channel that already exists with the same id does not add a second channel, so
      // repeated calls are fine.
      nm.createNotificationChannel(channel)
    }

    val intent = Intent(ACTION_INSTALL_APK).apply {
      // Restricting the broadcast to this package pairs with the non-exported receiver
      // registration.
      setPackage(ctx.packageName)
      putExtra("path", filePath)
    }
    // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
    // path extra on each call. Android 12 and later require a mutability flag.
    val pi = PendingIntent.getBroadcast(
      ctx,
      1001,
      intent,
      PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    )

    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Notification.Builder(ctx, CHANNEL_ID)
    } else {
      // Before Android O, builders have no channel argument.
      @Suppress("DEPRECATION") Notification.Builder(ctx)
    }
    builder
      .setSmallIcon(ctx.applicationInfo.icon)
      .setContentTitle("踏踏新版本已就绪")
      .setContentText("v$versionName 下载完成，点击安装")
      .setAutoCancel(true)
      .setContentIntent(pi)
    nm.notify(NOTIFY_ID, builder.build())
  }

  /** 动态注册的安装广播接收器 —— 接收通知点击 Intent，拿到 path 直接 doInstall。 */
  private val installReceiver = object : BroadcastReceiver() {
    // Intents without a path extra are ignored. Install errors are only logged because no JS
    // promise waits on this path.
    override fun onReceive(context: Context?, intent: Intent?) {
      val path = intent?.getStringExtra("path") ?: return
      Log.i(TAG, "notification tap → install $path")
      try {
        doInstall(path)
      } catch (e: Throwable) {
        Log.e(TAG, "install failed", e)
      }
    }
  }

  override fun initialize() {
    super.initialize()
    // Android 13+ 显式声明接收器不导出
    val filter = IntentFilter(ACTION_INSTALL_APK)
    // TIRAMISU is API 33, the first level that accepts the export flag.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      ctx.registerReceiver(installReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
    } else {
      ctx.registerReceiver(installReceiver, filter)
    }
  }

  override fun invalidate() {
    try {
      ctx.unregisterReceiver(installReceiver)
    } catch (_: Throwable) {
      // 已经注销过或从未注册
    }
    // Shutdown lets an already queued download finish but refuses new tasks.
    exec.shutdown()
    super.invalidate()
  }

  /** 保存已下载 apk 记录的 SharedPreferences。 */
  private fun prefs(): SharedPreferences =
    ctx.getSharedPreferences("app_update", Context.MODE_PRIVATE)

  /**
   * apply() writes asynchronously. Errors are swallowed so that a failed record never fails the
   * download itself.
   */
  private fun saveDownloadedRecord(version: String, file: File) {
    try {
      prefs().edit()
        .putString("apk_path", file.absolutePath)
        .putString("apk_version", version)
        .putLong("apk_size", file.length())
        .putLong("apk_saved_at", System.currentTimeMillis())
        .apply()
    } catch (_: Throwable) {
      // 记录保存失败时忽略
    }
  }

  /**
   * 查询当前已下载的 apk 元数据。记录的 apk 不存在或为空时清理记录并返回空。
   */
  @ReactMethod
  fun getDownloadedApk(versionName: String, promise: Promise) {
    val prefs = prefs()
    val savedPath = prefs.getString("apk_path", null)
    val savedVersion = prefs.getString("apk_version", "") ?: ""
    // A blank versionName matches any saved record, including the empty version stored by
    // downloadApk. A non-blank one must match exactly, so a saved "" with a query of "1.2.0"
    // resolves null.
    if (savedPath.isNullOrBlank() || (versionName.isNotBlank() && savedVersion != versionName)) {
      promise.resolve(null)
      return
    }
    val file = File(savedPath)
    if (!file.exists() || file.length() <= 0L) {
      // 文件被清或为空，清理脏记录
      prefs.edit().remove("apk_path").remove("apk_version").remove("apk_size").apply()
      promise.resolve(null)
      return
    }
    val res: WritableMap = Arguments.createMap()
    res.putString("path", file.absolutePath)
    res.putDouble("size", file.length().toDouble())
    res.putString("version", savedVersion)
    promise.resolve(res)
  }

  /** 清除已下载记录并删除对应的 apk 文件 */
  @ReactMethod
  fun clearDownloadedApk(promise: Promise) {
    val prefs = prefs()
    val savedPath = prefs.getString("apk_path", null)
    if (!savedPath.isNullOrBlank()) {
      // The delete result is ignored, and the record is cleared even if the file remains.
      try { File(savedPath).delete() } catch (_: Throwable) {}
    }
    prefs.edit().remove("apk_path").remove("apk_version").remove("apk_size").remove("apk_saved_at").apply()
    promise.resolve(null)
  }

  @ReactMethod
  fun cancelDownload() {
    // Takes effect at the next chunk check. A read already blocked on the network first waits for
    // data or the read timeout. With no download running, the flag is simply cleared by the next
    // download call.
    cancelled.set(true)
  }

  /**
   * 手动调用安装器（下载完成后调 installApk 让用户看到系统安装页）。
   */
  @ReactMethod
  fun installApk(filePath: String, promise: Promise) {
    try {
      // Rejects with E_INSTALL when the file is missing or the activity cannot be started.
      doInstall(filePath)
      promise.resolve(null)
    } catch (e: Throwable) {
      Log.e(TAG, "install failed", e)
      promise.reject("E_INSTALL", e.message ?: "install error", e)
    }
  }

  private fun doInstall(filePath: String) {
    val src = File(filePath)
    if (!src.exists()) throw IOException("file not found: $filePath")

    // Must match a FileProvider declared for this package whose paths cover filesDir, or
    // getUriForFile throws IllegalArgumentException.
    val authority = "${ctx.packageName}.fileprovider"
    val apkUri = FileProvider.getUriForFile(ctx, authority, src)

    val intent = Intent(Intent.ACTION_VIEW).apply {
      setDataAndType(apkUri, "application/vnd.android.package-archive")
      // The read grant lets the installer open the content URI without any storage permission.
      addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
      // Required when starting an activity from a non-Activity context such as the application
      // context.
      addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    ctx.startActivity(intent)
  }

  // 事件订阅由 JS 端管理，这里为空实现
  @ReactMethod fun addListener(eventName: String) {}
  @ReactMethod fun removeListeners(count: Int) {}
}
