/*
 * Sets up the process. onCreate records privacy consent for the AMap map, search, location and
 * navigation SDKs and warms the navigation instance, then loads React Native. The React host is
 * built lazily from the autolinked packages plus four added here. Because consent is recorded
 * before loadReactNative, native modules that use AMap find consent already set.
 */
package com.beltenex.rider

import android.app.Application
import android.util.Log

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.MapsInitializer
import com.amap.api.navi.AMapNavi
import com.amap.api.navi.NaviSetting
import com.amap.api.services.core.ServiceSettings
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.defaults.DefaultReactHost.getDefaultReactHost
import com.beltenex.rider.amap.AMapNaviPackage
import com.beltenex.rider.location.RiderLocationPackage

class MainApplication : Application(), ReactApplication {
  /**
   * Built lazily on first access. The four packages added here are not autolinked, so they must be
   * listed by hand.
   */
  override val reactHost: ReactHost by lazy {
    val packages = PackageList(this).packages
    // Each added package exposes its own native modules, and removing one removes them from JS.
    packages.add(RiderLocationPackage())
    packages.add(TextToSpeechPackage())
    packages.add(AppUpdatePackage())
    packages.add(AMapNaviPackage())
    getDefaultReactHost(
      context = applicationContext,
      packageList = packages,
    )
  }

  override fun onCreate() {
    super.onCreate()
    initAMapPrivacy()
    loadReactNative(this)
  }

  /**
   * 高德各 SDK 隐私合规初始化，并预热 AMapNavi。
   */
  private fun initAMapPrivacy() {
    // One try covers all the consent calls, so a throw in one skips those after it but not the
    // pre-warm below.
    try {
      // 地图 SDK
      MapsInitializer.updatePrivacyShow(this, true, true)
      MapsInitializer.updatePrivacyAgree(this, true)
      // 搜索 SDK
      ServiceSettings.updatePrivacyShow(this, true, true)
      ServiceSettings.updatePrivacyAgree(this, true)
      // 定位 SDK
      AMapLocationClient.updatePrivacyShow(this, true, true)
      AMapLocationClient.updatePrivacyAgree(this, true)
      // 导航 SDK
      NaviSetting.updatePrivacyShow(this, true, true)
      NaviSetting.updatePrivacyAgree(this, true)
      Log.i("MainApplication", "AMap privacy compliance initialized (maps/search/location/navi)")
    } catch (throwable: Throwable) {
      Log.w("MainApplication", "AMap privacy init failed", throwable)
    }

    // 预热 AMapNavi 实例
    try {
      // Creates the navigation instance early. Its own try keeps a failure here from stopping
      // startup.
      AMapNavi.getInstance(this)
      Log.i("MainApplication", "AMapNavi pre-warm: getInstance called")
    } catch (throwable: Throwable) {
      Log.w("MainApplication", "AMapNavi pre-warm failed", throwable)
    }
  }
}
