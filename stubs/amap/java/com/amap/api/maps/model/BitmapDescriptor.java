/* Stand-in for the map SDK's BitmapDescriptor: a marker's icon (a bitmap, or a hue for the default marker). It is a stand-in. */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
	final Bitmap bitmap;
	final float hue;

	BitmapDescriptor(Bitmap bitmap, float hue) {
		this.bitmap = bitmap;
		this.hue = hue;
	}
}
