/* Stand-in for the navigation SDK's AmapPageType: the page a navigation view shows (route, then navigation). It is a stand-in. */
package com.amap.api.navi;

public enum AmapPageType {
	ROUTE,
	NAVI
}
