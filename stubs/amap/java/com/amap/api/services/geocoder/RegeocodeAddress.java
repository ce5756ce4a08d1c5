/* Stand-in for the search SDK's RegeocodeAddress: the address of the place nearest a point and the places near it. It is a stand-in. */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.PoiTable;

import java.util.List;

public class RegeocodeAddress {
	private final String[] row;
	private final List<PoiItem> pois;

	RegeocodeAddress(String[] row, List<PoiItem> pois) {
		this.row = row;
		this.pois = pois;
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

	public String getDistrict() {
		return row[PoiTable.DISTRICT];
	}

	public String getTownship() {
		return row[PoiTable.TOWNSHIP];
	}

	public List<PoiItem> getPois() {
		return pois;
	}
}
