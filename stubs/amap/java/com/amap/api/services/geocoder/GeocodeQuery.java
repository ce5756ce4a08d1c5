/* Stand-in for the search SDK's GeocodeQuery: an address to look up, in a city or (empty) anywhere. It is a stand-in. */
package com.amap.api.services.geocoder;

public class GeocodeQuery {
	final String locationName;
	final String city;

	public GeocodeQuery(String locationName, String city) {
		this.locationName = locationName;
		this.city = city;
	}
}
