/* Stand-in for the map SDK's AMapException: the SDK's checked error. It is a stand-in. */
package com.amap.api.maps;

public class AMapException extends Exception {
}
