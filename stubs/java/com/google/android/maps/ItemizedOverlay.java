/*
 * Stand-in for the Google Maps v1 add-on's ItemizedOverlay: the items that a subclass holds, with
 * one marker. Nothing is drawn, so populate() has nothing to refresh; a tap on an item reaches
 * onTap(int).
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Empty, whereas the real populate() reads size() and createItem(i) to build its item list.
	 */
	protected final void populate() {
	}

	protected boolean onTap(int index) {
		return false;
	}
}
