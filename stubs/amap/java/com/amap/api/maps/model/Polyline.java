/* Stand-in for the map SDK's Polyline: a line kept in its map's line list. It is a stand-in. */
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
	private final List<Polyline> owner;
	final PolylineOptions options;

	public Polyline(PolylineOptions options, List<Polyline> owner) {
		this.options = options;
		this.owner = owner;
		owner.add(this);
	}

	public void remove() {
		owner.remove(this);
	}
}
