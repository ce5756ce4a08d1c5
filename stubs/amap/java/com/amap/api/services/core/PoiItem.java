/* Stand-in for the search SDK's PoiItem: one place of the search server stand-in's table. It is a stand-in. */
package com.amap.api.services.core;

public class PoiItem {
	private final String[] row;
	private final LatLonPoint latLonPoint;

	PoiItem(String[] row) {
		this.row = row;
		this.latLonPoint = new LatLonPoint(Double.parseDouble(row[PoiTable.LAT]), Double.parseDouble(row[PoiTable.LNG]));
	}

	public String getPoiId() {
		return row[PoiTable.ID];
	}

	public String getTitle() {
		return row[PoiTable.NAME];
	}

	public String getTypeDes() {
		return row[PoiTable.TYPE];
	}

	public String getProvinceName() {
		return row[PoiTable.PROVINCE];
	}

	public String getCityName() {
		return row[PoiTable.CITY];
	}

	public String getAdName() {
		return row[PoiTable.DISTRICT];
	}

	public String getSnippet() {
		return row[PoiTable.ADDRESS];
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}
}
