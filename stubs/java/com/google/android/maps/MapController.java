/*
 * Stand-in for the Google Maps v1 add-on's MapController: keeps the centre and zoom it is given.
 */
package com.google.android.maps;

public class MapController {

	private GeoPoint mCenter;
	private int mZoom;

	public void animateTo(GeoPoint point) {
		mCenter = point;
	}

	public int setZoom(int zoomLevel) {
		mZoom = zoomLevel;
		return mZoom;
	}
}
