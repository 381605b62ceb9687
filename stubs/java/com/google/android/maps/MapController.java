/*
 * Stand-in for the Google Maps v1 add-on's MapController: no map is drawn, so moving and zooming
 * change nothing.
 */
package com.google.android.maps;

public class MapController {

	public void animateTo(GeoPoint point) {
	}

	/**
	 * Returns the level unclamped; the add-on's returns it held within the zoom range.
	 */
	public int setZoom(int zoomLevel) {
		return zoomLevel;
	}
}
