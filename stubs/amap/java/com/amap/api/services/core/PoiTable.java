/*
 * Part of the search server stand-in (no class of the SDK): the made-up places in Zhengzhou it
 * answers from, read through the class loader from com/amap/api/services/core/pois.tsv (one place
 * a line, tab-separated columns as below), and the great-circle distance between two points.
 */
package com.amap.api.services.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class PoiTable {
	public static final int ID = 0;
	public static final int NAME = 1;
	public static final int TYPE = 2;
	public static final int PROVINCE = 3;
	public static final int CITY = 4;
	public static final int DISTRICT = 5;
	public static final int TOWNSHIP = 6;
	public static final int ADDRESS = 7;
	public static final int LAT = 8;
	public static final int LNG = 9;
	private static List<String[]> rows;

	public static synchronized List<String[]> rows() {
		if (rows == null) {
			List<String[]> read = new ArrayList<>();
			InputStream in = PoiTable.class.getClassLoader().getResourceAsStream("com/amap/api/services/core/pois.tsv");
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.startsWith("#") && !line.isEmpty()) {
						read.add(line.split("\t"));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			rows = read;
		}
		return rows;
	}

	public static PoiItem item(String[] row) {
		return new PoiItem(row);
	}

	/** Province, city, district and street address in one line. */
	public static String formatAddress(String[] row) {
		return row[PROVINCE] + row[CITY] + row[DISTRICT] + row[ADDRESS];
	}

	/** A city given as "郑州" or "郑州市" holds for the row's city; an empty one for every row. */
	public static boolean inCity(String[] row, String city) {
		return city == null || city.isEmpty() || row[CITY].contains(city);
	}

	/** metres */
	public static double distance(LatLonPoint a, LatLonPoint b) {
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
