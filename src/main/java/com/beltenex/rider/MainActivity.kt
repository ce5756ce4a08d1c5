/*
 * Hosts the React Native UI through the default delegate, with Fabric enabled according to the
 * new-architecture flag.
 */
package com.beltenex.rider

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

class MainActivity : ReactActivity() {

  /**
   * Must equal the component name that the JS bundle registers with AppRegistry.
   */
  override fun getMainComponentName(): String = "XiadanRider"

  override fun createReactActivityDelegate(): ReactActivityDelegate =
      DefaultReactActivityDelegate(this, mainComponentName, DefaultNewArchitectureEntryPoint.fabricEnabled)
}
