/* Stand-in for the search SDK's GeocodeAddress: a place found for an address. It is a stand-in. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiTable;

public class GeocodeAddress {
	private final String[] row;

	GeocodeAddress(String[] row) {
		this.row = row;
	}

	public LatLonPoint getLatLonPoint() {
		return PoiTable.item(row).getLatLonPoint();
	}

	public String getFormatAddress() {
		return PoiTable.formatAddress(row);
	}

	public String getProvince() {
		return row[PoiTable.PROVINCE];
	}

	public String getCity() {
		return row[PoiTable.CITY];
	}
}
