/* Stand-in for the navigation SDK's NaviType: the kinds of navigation startNavi takes. It is a stand-in. */
package com.amap.api.navi.enums;

public class NaviType {
	public static final int GPS = 1;
	public static final int EMULATOR = 2;
}
