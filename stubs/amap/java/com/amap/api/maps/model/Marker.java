/* Stand-in for the map SDK's Marker: a point on the map with a title and snippet, kept in its map's marker list. It is a stand-in. */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
	private final List<Marker> owner;
	private final MarkerOptions options;
	private LatLng position;
	private Object object;

	public Marker(MarkerOptions options, List<Marker> owner) {
		this.options = options;
		this.owner = owner;
		this.position = options.position;
		owner.add(this);
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public boolean isDraggable() {
		return options.draggable;
	}

	public void remove() {
		owner.remove(this);
	}


	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
