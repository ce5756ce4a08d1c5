/*
 * Stand-in for the search SDK's GeocodeSearch, answered by the search server stand-in's table
 * (PoiTable), later on the main looper to the listener set by then, with code 1000. An address
 * finds the places whose formatted address or name holds it, in the city if one is given (none: an
 * empty list); an empty address is refused with INVALID_PARAMS. A point is described by the
 * nearest place's address, with the places within the radius, nearest first. It is a stand-in.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiTable;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GeocodeSearch {
	/** coordinate type of a query: the map's own coordinate system */
	public static final String AMAP = "autonavi";
	private static final int INVALID_PARAMS = 1901;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationNameAsyn(GeocodeQuery query) {
		handler.post(() -> {
			if (query.locationName == null || query.locationName.isEmpty()) {
				if (listener != null) {
					listener.onGeocodeSearched(null, INVALID_PARAMS);
				}
				return;
			}
			List<GeocodeAddress> found = new ArrayList<>();
			for (String[] row : PoiTable.rows()) {
				if (PoiTable.inCity(row, query.city) && (PoiTable.formatAddress(row).contains(query.locationName) || row[PoiTable.NAME].contains(query.locationName))) {
					found.add(new GeocodeAddress(row));
				}
			}
			if (listener != null) {
				listener.onGeocodeSearched(new GeocodeResult(found), 1000);
			}
		});
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		handler.post(() -> {
			List<String[]> rows = new ArrayList<>(PoiTable.rows());
			rows.sort(Comparator.comparingDouble(row -> PoiTable.distance(query.point, PoiTable.item(row).getLatLonPoint())));
			List<PoiItem> near = new ArrayList<>();
			for (String[] row : rows) {
				if (PoiTable.distance(query.point, PoiTable.item(row).getLatLonPoint()) <= query.radius) {
					near.add(PoiTable.item(row));
				}
			}
			if (listener != null) {
				listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(rows.get(0), near)), 1000);
			}
		});
	}
}
