/* Stand-in for the navigation SDK's AudioOutputMode: where the navigator's announcements go (text: to onGetNavigationText). It is a stand-in. */
package com.amap.api.navi;

public enum AudioOutputMode {
	AMapNaviAudioOutputModeText
}
