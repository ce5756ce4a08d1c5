/*
 * Registers the AMap navigation and map view managers plus the AMapNavi and AMapMapModule native
 * modules, making all four reachable from React Native once the host adds this package.
 */
package com.beltenex.rider.amap

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class AMapNaviPackage : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(AMapNaviViewManager(), AMapMapViewManager())

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(AMapNaviModule(reactContext), AMapMapModule(reactContext))
}
