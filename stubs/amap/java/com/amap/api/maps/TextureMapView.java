/* Stand-in for the map SDK's TextureMapView: the same plain map view as the MapView stand-in. It is a stand-in. */
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

public class TextureMapView extends MapView {
	public TextureMapView(Context context) {
		super(context);
	}

	public TextureMapView(Context context, AMapOptions options) {
		super(context);
	}

	public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context);
	}

	/** The world vector map is not rendered here either. */
	public void loadWorldVectorMap(boolean load) {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle bundle) {
	}
}
