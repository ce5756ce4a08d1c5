/*
 * Registers both location bridge modules with React Native and adds no view managers.
 */
package com.beltenex.rider.location

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class RiderLocationPackage : ReactPackage {
    /**
     * Each call builds new module instances that share the given context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(RiderLocationModule(reactContext), KeepAliveSettingsModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
